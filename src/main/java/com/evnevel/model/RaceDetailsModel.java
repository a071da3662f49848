/*
 * Holds the full record of one event: ids, name, author and avatar, two time strings, a state
 * string, a remaining count and a content body. It repeats RaceModel's sid, name, time, state and
 * surplus fields but does not extend it, so a change to one class is not carried over to the
 * other.
 */
package com.evnevel.model;

import java.io.Serializable;

// saishi/view answer; state 1..4
public class RaceDetailsModel implements Serializable {
    private String sid;
    private String tid;
    private String name;
    private String author;
    private String avatarurl;
    private String dateline;
    private String time;
    /**
     * A string, so state checks compare text such as "1" rather than numbers; null when absent.
     */
    private String state;
    /**
     * An int that reads 0 when the answer omits it, the same as a real count of zero.
     */
    private int surplus;
    private String content;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
