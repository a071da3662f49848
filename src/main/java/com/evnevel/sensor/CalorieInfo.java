package com.evnevel.sensor;

import java.io.Serializable;

/**
 * What PedometerService broadcasts with "me.ACTION_PEDOMETER": the steps counted so far and the
 * gait of the last step.
 */
public class CalorieInfo implements Serializable {
    public static final int STATE_STILL = 0;
    public static final int STATE_WALKING = 1;
    public static final int STATE_RUNNING = 2;

    /** Steps counted since the pedometer started. */
    private final int frequency;
    private final int state;

    public CalorieInfo(int frequency, int state) {
        this.frequency = frequency;
        this.state = state;
    }

    public int getFrequency() {
        return frequency;
    }

    /** STATE_STILL, STATE_WALKING or STATE_RUNNING. */
    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "CalorieInfo{frequency=" + frequency + ", state=" + state + "}";
    }
}
