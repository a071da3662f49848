/*
 * Carries one row of String values with paired getters and setters that pass values through
 * untouched. Counts such as replies, likes and views are held as text, not numbers. Code that sums
 * or sorts them must parse them itself and cope with null or non-digit values. Serialization
 * covers every field by default because all of them are Strings.
 */
package com.evnevel.model;

import java.io.Serializable;

public class RunTeamTieziModel implements Serializable{

    /**
     * Stored as text rather than a boolean, so this class accepts any value, including null.
     */
    private  String isrecommend;
    private String fid;
    private String name;
    private String replies;
    private String dateline;
    private String subject;
    private String  author; //作者
    private String  recommends; //点赞数
    private String authorid;
    private String tid;
    /**
     * The count is a String, so comparing two values as text orders "9" after "10". Numeric use
     * needs an explicit parse.
     */
    private String views; //浏览数
    /**
     * Kept as an opaque string. The setter does not check its form.
     */
    private String avatarurl;

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getReplies() {
        return replies;
    }

    public String getDateline() {
        return dateline;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getRecommends() {
        return recommends;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getTid() {
        return tid;
    }

    public String getViews() {
        return views;
    }
}
