/*
 * Holds the single integer status read from the delete answer; it is 0 until the setter runs.
 */
package com.evnevel.model;

import java.io.Serializable;

// feed/delete_doing_reply answer
public class FeedDeleteDoingReplyBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
