/*
 * Wraps a status and one SportModel payload, which stays null until set; status reads 0 when
 * absent.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/synchro answer
public class RecordSynchroBean implements Serializable {
    private int status;
    private SportModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SportModel getData() {
        return data;
    }

    public void setData(SportModel data) {
        this.data = data;
    }
}
