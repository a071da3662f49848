/*
 * Holds one sampled point as five strings, so callers parse the numeric fields before any
 * arithmetic on them.
 */
package com.evnevel.model;

import java.io.Serializable;

// 轨迹点: dis km, rt seconds, lng, lat; start "1" marks a restart after a pause
public class PointModel implements Serializable {
    private String dis;
    private String rt;
    private String lng;
    private String lat;
    /**
     * Null when unset; "1".equals(start) returns false in that case, while start.equals("1") would
     * throw a NullPointerException.
     */
    private String start;

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
