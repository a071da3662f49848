/*
 * Describes a team that is waiting for review by its logo, name, creation time and description,
 * all kept as strings.
 */
package com.evnevel.model;

import java.io.Serializable;

// 待审核的跑团 (MyCreateTeamModel.examine element)
public class ExamineModel implements Serializable {
    private String logo;
    private String name;
    /**
     * Kept as text as received; callers format or parse it themselves.
     */
    private String dateline;
    private String description;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
