/*
 * Holds the short form of one event in five fields, each behind a plain getter and setter;
 * RaceDetailsModel carries the same five plus more.
 */
package com.evnevel.model;

import java.io.Serializable;

// saishi element; state 1..4
public class RaceModel implements Serializable {
    private String sid;
    private String name;
    private String time;
    private String state;
    /**
     * Being an int, a missing value reads 0, which looks the same as a real count of zero.
     */
    private int surplus;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }
}
