/*
 * Holds an int status and an errormsg string, with no data payload.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/update answer
public class UserUpdateBean implements Serializable {
    private int status;
    /**
     * Null until set, while status reads 0 when missing.
     */
    private String errormsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
