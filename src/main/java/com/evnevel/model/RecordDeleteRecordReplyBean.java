/*
 * Carries a single int status and matches RecordDeleteBean field for field, though the two are
 * separate types.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/delete_record_reply answer
public class RecordDeleteRecordReplyBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
