/*
 * Holds one distance data-analysis entry (数据分析_距离) as a serializable bean whose six fields are all
 * Strings with plain getters and setters. No conversion or validation happens here, so whoever
 * reads a numeric value such as distances must parse it.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 * 数据分析_距离
 */
public class DisDataAnalysisModel implements Serializable {
    private String dateline;
    private String time;
    private String supei;
    /**
     * A single String despite the plural name; this class neither splits nor parses it.
     */
    private String distances;
    private String fast;
    private String uid;

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSupei() {
        return supei;
    }

    public void setSupei(String supei) {
        this.supei = supei;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getFast() {
        return fast;
    }

    public void setFast(String fast) {
        this.fast = fast;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
