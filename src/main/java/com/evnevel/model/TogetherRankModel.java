/*
 * Holds one ranking entry as six String fields with pass-through accessors. The time and distance
 * totals are text, so ranking entries by them requires numeric parsing. Comparing them as strings
 * would order "9" after "10".
 */
package com.evnevel.model;

import java.io.Serializable;

public class TogetherRankModel implements Serializable{

    private String uid;
    private String headurl;
    private String ttime;
    /**
     * Stored as text. Null results when the setter was never called.
     */
    private  String tdistance;
    private String remarks;
    private String username;


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    public void setTdistance(String tdistance) {
        this.tdistance = tdistance;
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

    public String getHeadurl() {
        return headurl;
    }

    public String getTtime() {
        return ttime;
    }

    public String getTdistance() {
        return tdistance;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUsername() {
        return username;
    }
}
