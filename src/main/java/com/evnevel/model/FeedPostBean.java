/*
 * Holds the single integer status of the post answer, 0 until set.
 */
package com.evnevel.model;

import java.io.Serializable;

// feed/post answer
public class FeedPostBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
