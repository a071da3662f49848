/*
 * Holds one record as plain String fields, each with a getter and a setter that store and return
 * the value unchanged. Nothing validates, trims or converts input, so any field that was never set
 * reads back as null. Because every field is a String, Java's default serialization can write the
 * whole object through its Serializable marker.
 */
package com.evnevel.model;

import java.io.Serializable;

public class RunTeamModel implements Serializable{

    private String  users;
    /**
     * Kept as text rather than a boolean, so nothing here limits which values it may hold.
     */
    private String  isjoin;
    private String posts;


    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public void setJoindateline(String joindateline) {
        this.joindateline = joindateline;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * These fields are declared below the setters that assign them, which is legal because Java
     * resolves fields across the whole class body.
     */
    private String fid;
    private String replies; //回复
    private String icon;
    private String name;
    private String threads; //主题
    private String joindateline;
    private String description;

    public String getFid() {
        return fid;
    }

    public String getReplies() {
        return replies;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getThreads() {
        return threads;
    }

    public String getJoindateline() {
        return joindateline;
    }

    public String getDescription() {
        return description;
    }
}
