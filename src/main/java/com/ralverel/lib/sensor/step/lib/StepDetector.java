/*
 * Counts steps from accelerometer readings, which arrive either from the sensor framework through
 * onSensorChanged or directly through updateAccel. Each reading's magnitude is compared with the
 * previous one. When a rise turns into a fall, the previous reading was a peak, and it counts as a
 * step if it exceeded the threshold and more than the minimum delay has passed since the last
 * step. Each step raises the shared static counter and then notifies the listener.
 */
package com.ralverel.lib.sensor.step.lib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 功能描述：<br> 加速度计计步：加速度模的一个波峰超过阈值、且距上一步超过最短间隔时记为一步。
 * 可直接注册为加速度传感器的监听，也可由外部通过 updateAccel 喂入读数。
 */
public class StepDetector implements SensorEventListener {
    /**所有检测器累计的步数，由使用方在开始计步时清零*/
    public static int CURRENT_SETP = 0;
    /**波峰阈值(m/s²)，约为重力加速度加 1.7*/
    private static final float STEP_THRESHOLD = 11.5f;
    /**两步之间的最短间隔(纳秒)，即每秒最多4步*/
    private static final long STEP_DELAY_NS = 250000000L;

    private float mLastMagnitude = SensorManager.GRAVITY_EARTH;
    private boolean mIsRising = false;
    private long mLastStepTimeNs = 0;
    private StepListener mStepListener;

    public void registerListener(StepListener listener) {
        mStepListener = listener;
    }

    /**喂入一次加速度读数(m/s²)，timeNs 为传感器时间戳*/
    public void updateAccel(long timeNs, float x, float y, float z) {
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        if (magnitude > mLastMagnitude) {
            mIsRising = true;
        } else if (mIsRising) {
            // 由升转降：上一个读数是波峰
            mIsRising = false;
            // For readings 10, 12, 11 the peak is 12, which is above 11.5, so a step counts if
            // more than 250 ms have passed. The time recorded is that of the falling reading, not
            // the peak.
            if (mLastMagnitude > STEP_THRESHOLD && timeNs - mLastStepTimeNs > STEP_DELAY_NS) {
                mLastStepTimeNs = timeNs;
                CURRENT_SETP++;
                if (mStepListener != null) {
                    mStepListener.step(timeNs);
                }
            }
        }
        mLastMagnitude = magnitude;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            updateAccel(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
