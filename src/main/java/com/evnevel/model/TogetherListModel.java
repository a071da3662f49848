/*
 * Holds one entry of the run-together list, with every field a string: ids, username, remarks,
 * motto, distance, num, isjoin and three times. Nothing here parses or checks any of them, so the
 * caller must convert a value before doing arithmetic with it.
 */
package com.evnevel.model;

import java.io.Serializable;

// running element: 一起跑 list entry; times are unix seconds
public class TogetherListModel implements Serializable {
    /**
     * id and uid are separate strings, and nothing here ties one to the other.
     */
    private String id;
    private String uid;
    private String username;
    private String remarks;
    private String motto;
    /**
     * distance and num are strings, and as text "10" sorts before "9", so parse them before
     * comparing.
     */
    private String distance;
    private String num;
    /**
     * A string, not a boolean, so test its value with equals, since == on strings compares
     * references.
     */
    private String isjoin;
    /**
     * With starttime "1000" and endtime "4600", Long.parseLong(endtime) -
     * Long.parseLong(starttime) gives 3600 seconds, one hour. Multiply by 1000 for Java
     * millisecond APIs such as Date.
     */
    private String starttime;
    private String endtime;
    /**
     * Also a time string; comparing it with starttime, for example 900 against 1000, needs both
     * parsed as long, because text order differs from numeric order.
     */
    private String servicetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getServicetime() {
        return servicetime;
    }

    public void setServicetime(String servicetime) {
        this.servicetime = servicetime;
    }
}
