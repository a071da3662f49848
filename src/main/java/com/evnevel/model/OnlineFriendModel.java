/*
 * Serializable holder for one user entry: an id, a name, an avatar address and an int friend flag,
 * each behind a plain getter and setter.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/online element
public class OnlineFriendModel implements Serializable {
    private String uid;
    /**
     * Being an int, it reads 0 when never set; nothing here gives a meaning to other values.
     */
    private int isfriend;
    private String username;
    private String avatarurl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }
}
