/*
 * Holds one prize as an id and a name, both strings, and is Serializable so it can be passed
 * whole.
 */
package com.evnevel.model;

import java.io.Serializable;

// 夺宝中奖奖品 (duobao/iscomplete list element)
public class AwardModel implements Serializable {
    private String awardid;
    private String name;

    public String getAwardid() {
        return awardid;
    }

    public void setAwardid(String awardid) {
        this.awardid = awardid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
