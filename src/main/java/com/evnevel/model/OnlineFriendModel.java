package com.evnevel.model;

import java.io.Serializable;

// user/online element
public class OnlineFriendModel implements Serializable {
    private String uid;
    private int isfriend;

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
