/*
 * Holds one ranking entry: uid, username, note, avatar url, province, city and distance, all
 * strings with plain accessors and no checks.
 */
package com.evnevel.model;

import java.io.Serializable;

// duobao/rank element
public class IndianaDetailsRankModel implements Serializable {
    private String uid;
    private String username;
    private String note;
    private String avatarurl;
    /**
     * province and city are separate fields; joining them for display is left to callers, and
     * either may be null.
     */
    private String province;
    private String city;
    /**
     * A string, so ranking by it needs parsing; sorting the text directly puts "10" before "9".
     */
    private String distance;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
