/*
 * Holds one group's fid and name as strings with plain accessors; GroupGetBean.DataBean extends it
 * without adding fields.
 */
package com.evnevel.model;

import java.io.Serializable;

// group/get element: 跑团
public class GroupTeamModel implements Serializable {
    private String fid;
    private String name;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
