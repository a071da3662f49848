/*
 * Holds the values of one record as Strings with plain accessors. No unit, format or range is
 * enforced on any field. Derived figures such as pace or speed are stored as given, not computed
 * from the distance and runtime held beside them, so they can disagree if set separately.
 */
package com.evnevel.model;

import java.io.Serializable;

public class RunningModel implements Serializable {


    private String dateline;

    public String getUnusual() {
        return unusual;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    /**
     * Declared between accessor pairs. Its position in the class body has no effect on behavior.
     */
    private String unusual;

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    /**
     * All of these measures stay unparsed text, so arithmetic on them requires conversion by the
     * caller.
     */
    private String mode;
    private String runtime;
    private String speed;
    private String pace;
    private String consume;
    private String distance;
    private String train;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTrain() {
        return train;
    }

    public void setTrain(String train) {
        this.train = train;
    }

}
