/*
 * Holds one reply with the ids id, pid and tid, author name, id and avatar, a note, a position
 * string, the message, a time string, an isnew int and an optional nested ReplyUserModel. Each
 * field except isnew is a reference that stays null when absent; isnew reads 0 instead.
 * Reply2Model holds a subset of these fields as a separate class.
 */
package com.evnevel.model;

import java.io.Serializable;

// thread/replylist element; reply is set when it answers another reply
public class ReplyModel implements Serializable {
    private String id;
    private String pid;
    private String tid;
    private String author;
    private String authorid;
    private String avatarurl;
    private String note;
    /**
     * A string, so any ordering by position compares text unless it is parsed first: "10" sorts
     * before "9" as text.
     */
    private String position;
    private String message;
    private String dateline;
    /**
     * An int flag; nothing here gives a meaning to values beyond its default of 0.
     */
    private int isnew;
    private ReplyUserModel reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public ReplyUserModel getReply() {
        return reply;
    }

    public void setReply(ReplyUserModel reply) {
        this.reply = reply;
    }
}
