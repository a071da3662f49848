/*
 * Holds four integer counters, feed, my, friend and comment, plus a comment avatar URL string, as
 * a serializable value holder; unset counters read as 0 and the URL as null.
 */
package com.evnevel.model;

import java.io.Serializable;

public class HeartbeatModel implements Serializable{
    private int feed;
    private int my;
    private int friend;
    private int comment;

    public int getComment() {
        return comment;
    }

    public String getComment_avatarurl() {
        return comment_avatarurl;
    }

    /**
     * Declared after its getter, which Java allows; its position does not affect the toString
     * order.
     */
    private String comment_avatarurl;

    public int getFeed() {
        return feed;
    }

    public int getFriend() {
        return friend;
    }

    public int getMy() {
        return my;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setComment_avatarurl(String comment_avatarurl) {
        this.comment_avatarurl = comment_avatarurl;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public void setMy(int my) {
        this.my = my;
    }

    @Override
    public String toString() {
        // Counters print unquoted and the URL inside single quotes, e.g. comment=2,
        // comment_avatarurl='null' when the URL was never set.
        return "HeartbeatModel{" +
                "feed=" + feed +
                ", my=" + my +
                ", friend=" + friend +
                ", comment=" + comment +
                ", comment_avatarurl='" + comment_avatarurl + '\'' +
                '}';
    }
}
