/*
 * Holds one int switch per discover-page section, each with a plain getter and setter, as the
 * class comment lists. Nothing here fixes which value means shown; every switch defaults to 0
 * until set, so callers decide how to read zero and non-zero.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 * "near": 是否显示附近 "feed": 是否显示朋友圈 "duobao": 是否显示随机红包 "saishi":
 * 是否显示赛事 "group": 是否显示跑团 "bbs": 是否显示跑星社区
 * "running": 是否显示即时跑
 */
public class FindShowModel implements Serializable {

    private int near;
    private int feed;
    private int duobao;
    private int saishi;
    /**
     * An int, not a boolean, so any value, not just 0 or 1, is stored as given.
     */
    private int group;
    private int bbs;
    private int running;

    public int getRunning() {
        return running;
    }

    public void setRunning(int running) {
        this.running = running;
    }

    public int getBbs() {
        return bbs;
    }

    public void setBbs(int bbs) {
        this.bbs = bbs;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getSaishi() {
        return saishi;
    }

    public void setSaishi(int saishi) {
        this.saishi = saishi;
    }

    public int getDuobao() {
        return duobao;
    }

    public void setDuobao(int duobao) {
        this.duobao = duobao;
    }

    public int getNear() {
        return near;
    }

    public void setNear(int near) {
        this.near = near;
    }

    public int getFeed() {
        return feed;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }
}
