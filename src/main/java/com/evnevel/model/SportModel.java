/*
 * Holds two strings, id and msg, each stored and returned unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/synchro answer: id of the stored record
public class SportModel implements Serializable {
    /**
     * A string, not a number, and it reads null until set.
     */
    private String id;
    private String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
