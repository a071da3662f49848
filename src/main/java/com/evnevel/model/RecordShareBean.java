/*
 * Wraps an int status and one DataBean payload.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/share answer
public class RecordShareBean implements Serializable {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Adds nothing to ShareModel; it only names the payload type inside this answer.
     */
    public static class DataBean extends ShareModel {
    }
}
