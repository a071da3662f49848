/*
 * Holds one contact entry: the friend's id and name, a note, an avatar, a number and the letter
 * and pinyin fields used to group and order the list. All fields are strings.
 */
package com.evnevel.model;

import java.io.Serializable;

// 通讯录联系人, built from ConnectPeopleModel and sorted by pinyin
public class ContactsModel implements Serializable {
    private String fuid;
    private String fusername;
    private String note;
    private String head;
    private String num;
    /**
     * letter and pinyin are set by whoever builds the entry; nothing here derives them from the
     * name.
     */
    private String letter;
    private String pinyin;

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getFusername() {
        return fusername;
    }

    public void setFusername(String fusername) {
        this.fusername = fusername;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
