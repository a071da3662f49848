/*
 * Holds only an int error code, which reads 0 until set.
 */
package com.evnevel.model;

import java.io.Serializable;

public class ErrorBean implements Serializable {
    private int error;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
