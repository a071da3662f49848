/*
 * Holds one record as a Serializable bean of eight Strings (ispay, price, project, dorm, from, id,
 * realname and teamname), each with a plain getter and setter.
 */
package com.evnevel.model;

import java.io.Serializable;

public class MyRaceSignModel implements Serializable {

    private String ispay;
    private String project;
    private String dorm;
    private String from;
    private String id;
    private String realname;
    private String teamname;

    /**
     * price is a String like every other field here, so amounts must be parsed before arithmetic,
     * and ispay is compared as text rather than as a number or boolean.
     */
    private String price;


    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setDorm(String dorm) {
        this.dorm = dorm;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getIspay() {
        return ispay;
    }

    public String getPrice() {
        return price;
    }

    public String getProject() {
        return project;
    }

    public String getDorm() {
        return dorm;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getTeamname() {
        return teamname;
    }
}
