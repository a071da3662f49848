/*
 * Wraps the single String avatarsrc in a Serializable bean; it reads null until setAvatarsrc is
 * called.
 */
package com.evnevel.model;

import java.io.Serializable;

public class HeadImgModel implements Serializable {
    private String avatarsrc;

    public String getAvatarsrc() {
        return avatarsrc;
    }

    public void setAvatarsrc(String avatarsrc) {
        this.avatarsrc = avatarsrc;
    }
}
