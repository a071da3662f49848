/*
 * Holds the settings answer: a uid plus voice, secret and three push options, all stored as
 * strings with plain accessors.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/getset answer
public class MoRenSet implements Serializable {
    private String uid;
    /**
     * Settings are strings, not booleans, so switch code must compare text values; an unset field
     * is null rather than off.
     */
    private String voice;
    private String secret;
    /**
     * push_sys, push_friend and push_bbs are stored separately; changing one leaves the others as
     * they are.
     */
    private String push_sys;
    private String push_friend;
    private String push_bbs;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPush_sys() {
        return push_sys;
    }

    public void setPush_sys(String push_sys) {
        this.push_sys = push_sys;
    }

    public String getPush_friend() {
        return push_friend;
    }

    public void setPush_friend(String push_friend) {
        this.push_friend = push_friend;
    }

    public String getPush_bbs() {
        return push_bbs;
    }

    public void setPush_bbs(String push_bbs) {
        this.push_bbs = push_bbs;
    }
}
