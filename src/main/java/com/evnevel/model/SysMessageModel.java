/*
 * Holds one message as a note text and a dateline, both strings stored and returned as set;
 * SysBean.DataBean extends it.
 */
package com.evnevel.model;

import java.io.Serializable;

// request/sys element
public class SysMessageModel implements Serializable {
    private String note;
    /**
     * A string, so sorting by it compares text unless it is parsed first.
     */
    private String dateline;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
