/*
 * Holds five strings: nums, points, an explain text, an icon and a url, each stored and returned
 * as set.
 */
package com.evnevel.model;

import java.io.Serializable;

// spread answer
public class TuiGuangModel implements Serializable {
    /**
     * nums and points are strings, so a value such as "12" must be parsed before arithmetic, and a
     * non-numeric one makes Integer.parseInt throw NumberFormatException.
     */
    private String nums;
    private String points;
    private String explain;
    private String icon;
    private String url;

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
