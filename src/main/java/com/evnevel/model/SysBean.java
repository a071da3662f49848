/*
 * Wraps a list of system messages with an int status. Each element is a DataBean that adds nothing
 * to SysMessageModel, so its note and dateline come from there.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// request/sys answer
public class SysBean implements Serializable {
    private int status;
    /**
     * Null until set, and null is not the same as an empty list, so check both before iterating.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends SysMessageModel {
    }
}
