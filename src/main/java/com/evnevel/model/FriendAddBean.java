/*
 * Holds the single integer status of the add answer, 0 until set.
 */
package com.evnevel.model;

import java.io.Serializable;

// friend/add answer
public class FriendAddBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
