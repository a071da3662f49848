/*
 * Wraps an int status and one DataBean payload.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/total answer
public class RecordTotalBean implements Serializable {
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
     * An empty subclass of MyRunModel, so every field it holds comes from that class.
     */
    public static class DataBean extends MyRunModel {
    }
}
