/*
 * Holds one String joinid in a Serializable bean; it reads null until setJoinid is called.
 */
package com.evnevel.model;

import java.io.Serializable;

public class JoinidModel implements Serializable {
    private String joinid;

    public String getJoinid() {
        return joinid;
    }

    public void setJoinid(String joinid) {
        this.joinid = joinid;
    }
}
