/*
 * Describes one post as a Serializable bean: subject, author, authorid, tid, fid, forumname,
 * dateline, the replies, views and recommends values, and a list of ReplyModel entries. Getters
 * and setters only store and return, so the replies value need not match the size of replylist.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class MyCommunityTieziModel implements Serializable {
    /**
     * replies, views, recommends and dateline are Strings, so sorting them as text puts "10"
     * before "9"; parse them before ordering or adding.
     */
    private String replies;
    private String dateline;
    private String subject;
    private String author;
    private String recommends;
    private String authorid;
    private String tid;
    private String views;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    private String fid;
    private String forumname;

    public String getForumname() {
        return forumname;
    }

    public void setForumname(String forumname) {
        this.forumname = forumname;
    }

    public List<ReplyModel> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<ReplyModel> replylist) {
        this.replylist = replylist;
    }

    /**
     * replylist is kept by reference: getReplylist returns the list given to setReplylist, or null
     * if none was set.
     */
    private List<ReplyModel> replylist;
    public void setReplies(String replies){
        this.replies = replies;
    }
    public void setDateline(String dateline){
        this.dateline = dateline;
    }
    public void setSubject(String subject){
        this.subject = subject;
    }
    public void setAuthor(String author){
        this.author = author;
    }
    public void setRecommends(String recommends){
        this.recommends = recommends;
    }
    public void setAuthorid(String authorid){
        this.authorid = authorid;
    }
    public void setTid(String tid){
        this.tid = tid;
    }
    public void setViews(String views){
        this.views = views;
    }
    public String getReplies(){
        return this.replies;
    }
    public String getDateline(){
        return this.dateline;
    }
    public String getSubject(){
        return this.subject;
    }
    public String getAuthor(){
        return this.author;
    }
    public String getRecommends(){
        return this.recommends;
    }
    public String getAuthorid(){
        return this.authorid;
    }
    public String getTid(){
        return this.tid;
    }
    public String getViews(){
        return this.views;
    }
}
