package com.evnevel.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener of PedometerService. A step is a peak of the acceleration magnitude
 * above PEAK_THRESHOLD at least MIN_STEP_GAP_NS after the last one. Steps count only once
 * checkStep of them come in a row (no gap over MAX_STEP_GAP_NS), which keeps shaking and single
 * jolts out of the count. Steps closer than RUN_STEP_GAP_NS are running, the others walking.
 * This detector keeps its own count: it leaves StepDetector.CURRENT_SETP, which the run screens
 * read from StepService, alone.
 */
public class SensorChangeListener implements SensorEventListener {
    /** Steps in a row needed before they count; the server may set it (its "dvalue"). */
    public static int checkStep = 10;
    private static final float PEAK_THRESHOLD = 11.5f;
    private static final long MIN_STEP_GAP_NS = 250000000L;
    private static final long MAX_STEP_GAP_NS = 2000000000L;
    private static final long RUN_STEP_GAP_NS = 400000000L;

    private final OnStepListener listener;
    private float lastMagnitude = SensorManager.GRAVITY_EARTH;
    private boolean rising;
    private long lastStepNs;
    /** Steps of the current row not counted yet; -1 once the row counts. */
    private int pending;

    public SensorChangeListener(OnStepListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        if (magnitude > lastMagnitude) {
            rising = true;
        } else if (rising) {
            rising = false;
            long gap = event.timestamp - lastStepNs;
            if (lastMagnitude > PEAK_THRESHOLD && gap > MIN_STEP_GAP_NS) {
                lastStepNs = event.timestamp;
                step(gap);
            }
        }
        lastMagnitude = magnitude;
    }

    private void step(long gap) {
        int state = gap < RUN_STEP_GAP_NS ? CalorieInfo.STATE_RUNNING : CalorieInfo.STATE_WALKING;
        if (gap > MAX_STEP_GAP_NS) {
            pending = 0;
        }
        if (pending < 0) {
            listener.onSteps(1, state);
        } else if (++pending >= checkStep) {
            listener.onSteps(pending, state);
            pending = -1;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnStepListener {
        void onSteps(int steps, int state);
    }
}
