/*
 * Gathers String totals (tdistance, tconsume, truntime, times), a TimeModel longtime, a
 * DistanceModel longdistance, the TimeModel entries km5, km10, km21 and km43, a PaceModel bestpace
 * and an int uid in a Serializable bean. Each field is set and read on its own; no setter fills or
 * checks another.
 */
package com.evnevel.model;

import java.io.Serializable;

public class MyRunModel implements Serializable {


    public TimeModel getLongtime() {
        return longtime;
    }

    public void setLongtime(TimeModel longtime) {
        this.longtime = longtime;
    }

    private TimeModel longtime;
    private DistanceModel longdistance;
    private String truntime;

    public DistanceModel getLongdistance() {
        return longdistance;
    }

    public void setLongdistance(DistanceModel longdistance) {
        this.longdistance = longdistance;
    }

    private String tdistance;
    private String tconsume;
    /**
     * Each kmN field is a separate reference that stays null until its own setter runs, so readers
     * must null-check each one.
     */
    private TimeModel km5;
    private TimeModel km10;
    private TimeModel km21;
    private TimeModel km43;

    /**
     * bestpace is a PaceModel whose own fields are all Strings, so its pace value still needs
     * parsing.
     */
    private PaceModel bestpace;
    /**
     * uid is an int here, unlike the String uid in FuserModel and RunHistoryModel, and it reads 0
     * until set.
     */
    private int uid;
    private String times;

    public PaceModel getBestpace() {
        return bestpace;
    }

    public void setBestpace(PaceModel bestpace) {
        this.bestpace = bestpace;
    }

    public TimeModel getKm10() {
        return km10;
    }

    public void setKm10(TimeModel km10) {
        this.km10 = km10;
    }

    public TimeModel getKm21() {
        return km21;
    }

    public void setKm21(TimeModel km21) {
        this.km21 = km21;
    }

    public TimeModel getKm43() {
        return km43;
    }

    public void setKm43(TimeModel km43) {
        this.km43 = km43;
    }

    public TimeModel getKm5() {
        return km5;
    }

    public void setKm5(TimeModel km5) {
        this.km5 = km5;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setTimes(String times) {
        this.times = times;
    }
    public void setTconsume(String tconsume) {
        this.tconsume = tconsume;
    }
    public void setTdistance(String tdistance) {
        this.tdistance = tdistance;
    }
    public void setTruntime(String truntime) {
        this.truntime = truntime;
    }
    public int getUid() {
        return uid;
    }
    public String getTimes() {
        return times;
    }
    public String getTconsume() {
        return tconsume;
    }
    public String getTdistance() {
        return tdistance;
    }
    public String getTruntime() {
        return truntime;
    }
}
