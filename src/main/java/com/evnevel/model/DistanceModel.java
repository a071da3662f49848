/*
 * Holds one run-team distance record (跑团距离): a record id, a dateline and a distance, all kept as
 * Strings with plain accessors and no parsing or validation.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 * 跑团距离 model
 */
public class DistanceModel implements Serializable {
    private String recordid;
    private String dateline;
    private String distance;

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRecordid() {

        return recordid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getDistance() {
        return distance;
    }
}
