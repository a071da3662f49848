/*
 * Holds three String values as a record, each set and read back unchanged. Fields never set stay
 * null.
 */
package com.evnevel.model;

import java.io.Serializable;

public class TimeModel implements Serializable{

    private String recordid;
    private String dateline;
    private String runtime;

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getRecordid() {
        return recordid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getRuntime() {
        return runtime;
    }
}
