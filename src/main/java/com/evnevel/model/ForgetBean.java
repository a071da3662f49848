package com.evnevel.model;

import java.io.Serializable;

// user/forgot answer
public class ForgetBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
