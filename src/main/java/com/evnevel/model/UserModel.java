package com.evnevel.model;

// user/info answer (the FuserModel shape), kept under key_userinfo; joinid is set locally
public class UserModel extends FuserModel {
    private String joinid;

    public String getJoinid() {
        return joinid;
    }

    public void setJoinid(String joinid) {
        this.joinid = joinid;
    }
}
