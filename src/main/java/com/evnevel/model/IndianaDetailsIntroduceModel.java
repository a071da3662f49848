/*
 * Serializable bean with the same distance, num, typeid, id, status and award fields as
 * IndianaModel, plus ttime and the int isjoin. Accessors only store and return values, so nothing
 * links one field to another.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class IndianaDetailsIntroduceModel implements Serializable {
    private String ddistance;

    /**
     * setAward keeps the caller's list object and getAward returns that same object, so edits made
     * through either reference show up in both.
     */
    private List<IndianAwardModel> award;

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    private String ttime;

    public int getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(int isjoin) {
        this.isjoin = isjoin;
    }

    /**
     * isjoin is an int and reads 0 until set, while every String field and the award list read
     * null.
     */
    private int isjoin;
    public List<IndianAwardModel> getAward() {
        return award;
    }

    public void setAward(List<IndianAwardModel> award) {
        this.award = award;
    }

    private String num;

    private String typeid;

    private String tdistance;

    private String id;

    private String status;

    public void setDdistance(String ddistance) {
        this.ddistance = ddistance;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setTdistance(String tdistance) {
        this.tdistance = tdistance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDdistance() {
        return ddistance;
    }

    public String getNum() {
        return num;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTdistance() {
        return tdistance;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
