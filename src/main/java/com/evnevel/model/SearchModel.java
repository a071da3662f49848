/*
 * Holds one user entry from a search, with every field a string except the int isfriend.
 * UserSearchBean.DataBean uses it as its base, and each field is stored and returned unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/search element
public class SearchModel implements Serializable {
    private String uid;
    private String username;
    private String comment;
    private String avatarurl;
    /**
     * tdistance and tconsume are strings, so summing or sorting them needs parsing; as text, "10"
     * sorts before "3.2".
     */
    private String tdistance;
    private String tconsume;
    /**
     * An int, so an absent value reads as 0; nothing here gives meaning to any other value.
     */
    private int isfriend;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getTdistance() {
        return tdistance;
    }

    public void setTdistance(String tdistance) {
        this.tdistance = tdistance;
    }

    public String getTconsume() {
        return tconsume;
    }

    public void setTconsume(String tconsume) {
        this.tconsume = tconsume;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }
}
