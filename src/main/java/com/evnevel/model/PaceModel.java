/*
 * Holds recordid, dateline and pace as Strings in a Serializable bean; MyRunModel keeps one of
 * these as bestpace. All three read null until set.
 */
package com.evnevel.model;

import java.io.Serializable;

public class PaceModel implements Serializable {

    private String recordid;

    private String dateline;

    private String pace;

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }
    public String getRecordid() {
        return recordid;
    }
    public String getDateline() {
        return dateline;
    }
    public String getPace() {
        return pace;
    }
}
