/*
 * Counts steps by feeding accelerometer readings to a StepDetector and reporting a running total.
 * start registers this object with the sensor service at the fastest rate and with a new detector;
 * each accelerometer event goes to updateAccel, and each detected step raises the count and passes
 * it to the listener. stop only unregisters from the sensor service.
 */
package com.ralverel.lib.sensor.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ralverel.lib.sensor.step.lib.StepDetector;
import com.ralverel.lib.sensor.step.lib.StepListener;

public class StepCountManager implements SensorEventListener, StepListener {
    private static final String KEY_TAG = "StepCountManager";
    private StepDetector simpleStepDetector;
    private SensorManager sensorManager;
    private Sensor accel;
    /**
     * Not reset by start or stop, so the total keeps growing across sessions.
     */
    private long mStepCount = 0;

    private OnCurrentStepListener mOnCurrentStepListener;

    /**
     * stop relies on this having run first, since sensorManager is set only here.
     */
    public void start(Context context, OnCurrentStepListener listener) {
        // A null listener keeps any listener from an earlier start.
        if (listener != null) {
            mOnCurrentStepListener = listener;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_FASTEST);

        simpleStepDetector = new StepDetector();
        simpleStepDetector.registerListener(this);
    }

    public void stop(){
        //注销传感器监听
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            simpleStepDetector.updateAccel(
                    sensorEvent.timestamp, sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void step(long timeNs) {
        if (mOnCurrentStepListener != null) {
            // Pre-increment means the first step is reported as 1. With no listener set, steps are
            // not counted at all.
            mOnCurrentStepListener.onCurrentStep(timeNs, ++mStepCount);
        }
    }

    public interface OnCurrentStepListener {

        void onCurrentStep(long timeNs, long stepCount);
    }
}
