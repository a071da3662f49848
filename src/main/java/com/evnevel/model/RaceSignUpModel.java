/*
 * Collects one sign-up entry as twenty-one string fields covering the event, the entrant's
 * details, team and dorm choices, id card data, a second person with a mobile number, and payment
 * fields. Nothing is validated or derived here: each setter stores its argument as given, and
 * every field left unset stays null. Checks for empty or malformed input therefore belong to the
 * code that fills this object.
 */
package com.evnevel.model;

import java.io.Serializable;

// 赛事报名表 sent to saishi/add
public class RaceSignUpModel implements Serializable {
    private String sid;
    private String from;
    private String realname;
    private String gender;
    private String mobile;
    private String size;
    private String email;
    private String teamid;
    /**
     * dorm and dorm_remarks are independent; setting one neither clears nor fills the other.
     */
    private String dorm;
    private String dorm_remarks;
    private String projectid;
    private String payfrom;
    /**
     * OrderidModel.getOrderid returns a String, so its value fits setOrderid unchanged.
     */
    private String orderid;
    /**
     * Held as a string here, unlike the double price in OnlineRunGoodsDetailModel, so moving a
     * value between the two needs explicit conversion and formatting.
     */
    private String price;
    private String paytime;
    private String idcardtype;
    /**
     * idcard and the mobile fields hold personal data as plain strings, and since the class is
     * Serializable they are written out in full whenever an instance is serialized.
     */
    private String idcard;
    private String address;
    private String important_person;
    private String important_mobile;
    /**
     * A string like every other field here, so it reads null rather than false when never set.
     */
    private String ispay;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public String getDorm() {
        return dorm;
    }

    public void setDorm(String dorm) {
        this.dorm = dorm;
    }

    public String getDorm_remarks() {
        return dorm_remarks;
    }

    public void setDorm_remarks(String dorm_remarks) {
        this.dorm_remarks = dorm_remarks;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getPayfrom() {
        return payfrom;
    }

    public void setPayfrom(String payfrom) {
        this.payfrom = payfrom;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getIdcardtype() {
        return idcardtype;
    }

    public void setIdcardtype(String idcardtype) {
        this.idcardtype = idcardtype;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImportant_person() {
        return important_person;
    }

    public void setImportant_person(String important_person) {
        this.important_person = important_person;
    }

    public String getImportant_mobile() {
        return important_mobile;
    }

    public void setImportant_mobile(String important_mobile) {
        this.important_mobile = important_mobile;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }
}
