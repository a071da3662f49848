/*
 * Holds one entry as a Serializable bean: uid, username, dateline, comment and avatarurl as
 * Strings, tdistance as a double, and near and isfriend as ints.
 */
package com.evnevel.model;

import java.io.Serializable;

public class NearFriendModel implements Serializable {
    private String uid;



    private String username;
    /**
     * tdistance is a double here, unlike the String tdistance in FuserModel, so it reads 0.0 when
     * unset and needs no parsing.
     */
    private double tdistance;

    public double getTdistance() {
        return tdistance;
    }

    public void setTdistance(double tdistance) {
        this.tdistance = tdistance;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNear(int near) {
        this.near = near;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * near and isfriend are ints that read 0 until set, and their setters accept any value without
     * range checks.
     */
    private int near;
    private String dateline;
    private String comment;
    private String avatarurl;
    private int isfriend;

    public int getNear() {
        return near;
    }

    public String getDateline() {
        return dateline;
    }

    public String getComment() {
        return comment;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public int getIsfriend() {
        return isfriend;
    }

}
