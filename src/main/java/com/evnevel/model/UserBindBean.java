/*
 * Holds only an int status, which reads 0 when the answer carries none.
 */
package com.evnevel.model;

import java.io.Serializable;

// user/bind answer
public class UserBindBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
