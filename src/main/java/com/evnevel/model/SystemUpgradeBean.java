/*
 * Pairs an int status with an UpdateVersionModel in data; both are stored and returned unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;

// system/upgrade answer
public class SystemUpgradeBean implements Serializable {
    private int status;
    /**
     * Null until setData is called, so check getData() before reading the version fields.
     */
    private UpdateVersionModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UpdateVersionModel getData() {
        return data;
    }

    public void setData(UpdateVersionModel data) {
        this.data = data;
    }
}
