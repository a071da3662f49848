/*
 * Holds only an int status, which reads 0 if absent.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/unbind answer
public class UserUnbindBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
