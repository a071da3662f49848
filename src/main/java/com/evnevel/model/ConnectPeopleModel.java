/*
 * Carries one contact (联系人) as a serializable bean of String fields with plain accessors and no
 * logic. It stores both uid and fuid, with letter and headurl beside them, and every field stays
 * null until its setter runs.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 * 联系人
 */
public class ConnectPeopleModel implements Serializable {
    private String uid;
    private String fusername;
    private String note;
    private String gid;
    /**
     * Kept as raw text; this class does no date parsing and no format check.
     */
    private String dateline;
    private String num;
    private String fuid;
    /**
     * Stored as a String, not a char, so it can be null or longer than one character; nothing here
     * checks it.
     */
    private String letter;
    private String  headurl;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFusername(String fusername) {
        this.fusername = fusername;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getUid() {

        return uid;
    }

    public String getFusername() {
        return fusername;
    }

    public String getNote() {
        return note;
    }

    public String getGid() {
        return gid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getNum() {
        return num;
    }

    public String getFuid() {
        return fuid;
    }
}
