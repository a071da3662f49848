/*
 * Holds one detail record of String fields plus a list of strings, with plain getters and setters
 * and no validation. The image list is shared by reference: the setter keeps the caller's list and
 * the getter hands that same list back. Edits made through either side change what this object
 * holds. Default serialization includes the list, so it only succeeds when the stored List
 * instance is itself serializable.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class TieziDetailsModel implements Serializable{

    private String recommends;
    private String avatarurl;
    private String isrecommend;
    /**
     * Text flag like isrecommend. Any string or null is accepted.
     */
    private  String isfriend;


    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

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

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    private String dateline;//时间


    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Keeps the caller's list object itself, not a copy. Passing null leaves the field null.
     */
    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    private String attachment;

    private String subject;//标题
    private String author;//作者
    /**
     * The field type is List, which is not Serializable. Whether writing this object succeeds
     * depends on the runtime list class, for example ArrayList works.
     */
    private List<String> imagelist;//图片数组
    private String authorid;//作者id
    private String message;//内容
    private String tid;//帖子id

    public String getDateline() {
        return dateline;
    }

    public String getAttachment() {
        return attachment;
    }


    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns the stored list directly, so adding or removing entries through it alters this
     * model.
     */
    public List<String> getImagelist() {
        return imagelist;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getMessage() {
        return message;
    }

    public String getTid() {
        return tid;
    }
}
