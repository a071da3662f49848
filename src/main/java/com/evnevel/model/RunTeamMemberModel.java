/*
 * Holds one member as seven strings: id, name, note, head image, level and two totals; none are
 * parsed or checked here.
 */
package com.evnevel.model;

import java.io.Serializable;

// group/users element; level 1 or 2 are the team's managers
public class RunTeamMemberModel implements Serializable {
    private String uid;
    private String username;
    private String note;
    private String headurl;
    /**
     * A string, so a manager test compares text, as in "1".equals(level) || "2".equals(level),
     * which also returns false on null.
     */
    private String level;
    /**
     * distance and consume arrive as strings, so summing them over members needs parsing, and null
     * values must be skipped first because parsing null throws.
     */
    private String distance;
    private String consume;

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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }
}
