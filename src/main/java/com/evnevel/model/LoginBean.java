/*
 * Holds the login answer's integer status and a DataBean, null until set.
 */
package com.evnevel.model;

import java.io.Serializable;

// login answer (third-party sign-in); status 0 when the account is refused
public class LoginBean implements Serializable {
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
     * Adds nothing to TokenModel, so the data carries only TokenModel's fields; check status
     * before reading it, since data may be null.
     */
    public static class DataBean extends TokenModel {
    }
}
