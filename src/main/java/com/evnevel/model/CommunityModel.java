/*
 * Holds one forum section (版块) as a serializable bean of String fields with plain getters and
 * setters, and no logic or validation. Every counter, including the thread, post and today's-post
 * totals, is kept as a String, so callers must parse it before doing arithmetic.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 * 版块
 */
public class CommunityModel implements Serializable {
    private String fid;//版块ID
    private String name;
    private String icon;// 头像地址
    /**
     * Kept as text, not a number; Integer.parseInt throws NumberFormatException on a null or
     * non-numeric value.
     */
    private String threads;// 主题总数
    private String description;
    private String todayposts;// 今日新帖
    private String posts;// 总帖子数

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTodayposts(String todayposts) {
        this.todayposts = todayposts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getThreads() {
        return threads;
    }

    public String getDescription() {
        return description;
    }

    public String getTodayposts() {
        return todayposts;
    }

    public String getPosts() {
        return posts;
    }
}
