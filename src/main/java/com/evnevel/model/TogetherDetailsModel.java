/*
 * Bundles the String fields of one detail record with accessors that store and return values as
 * given. Identifiers, counts, times and the join flag are all text. No setter checks that the
 * start time precedes the end time or that the count is numeric. Fields are declared first, while
 * setters and getters come in separate blocks, and an unset field reads back as null. Java's
 * default serialization covers every field because all are Strings.
 */
package com.evnevel.model;

import java.io.Serializable;

public class TogetherDetailsModel implements Serializable{

    private  String motto;
    private String  distance;
    private String joinid;
    private String servicetime;
    private String uid;
    private String address;
    /**
     * Held as a String, so a caller needing a number must parse it and handle null.
     */
    private String num;
    private String isjoin;
    /**
     * Both times are free text. Ordering or duration checks must parse them elsewhere.
     */
    private String endtime;
    private String id;
    private String starttime;
    private String remarks;
    private String username;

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

    public String getJoinid() {
        return joinid;
    }

    public void setJoinid(String joinid) {
        this.joinid = joinid;
    }

    public String getServicetime() {
        return servicetime;
    }

    public void setServicetime(String servicetime) {
        this.servicetime = servicetime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public String getAddress() {
        return address;
    }

    public String getNum() {
        return num;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUsername() {
        return username;
    }
}
