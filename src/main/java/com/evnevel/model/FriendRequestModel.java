/*
 * Holds one friend request: the author, a head url, a note and an int add state, each with plain
 * accessors.
 */
package com.evnevel.model;

import java.io.Serializable;

// request/friend element; add: 0 pending, 1 agreed, 2 refused
public class FriendRequestModel implements Serializable {
    private String author;
    private String fheadurl;
    private String note;
    /**
     * Defaults to 0, which is the pending value, so a request whose add was never set reads as
     * pending.
     */
    private int add;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFheadurl() {
        return fheadurl;
    }

    public void setFheadurl(String fheadurl) {
        this.fheadurl = fheadurl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }
}
