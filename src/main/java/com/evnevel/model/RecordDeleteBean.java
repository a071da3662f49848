/*
 * Carries only an int status, which reads 0 when the answer omits it.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/delete answer
public class RecordDeleteBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
