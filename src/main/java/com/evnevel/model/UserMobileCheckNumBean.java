/*
 * Pairs an int status with a CheckPhoneModel in data, both stored and returned unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/mobile/check/num answer
public class UserMobileCheckNumBean implements Serializable {
    private int status;
    /**
     * Null until set, so check getData() before reading its fields.
     */
    private CheckPhoneModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CheckPhoneModel getData() {
        return data;
    }

    public void setData(CheckPhoneModel data) {
        this.data = data;
    }
}
