package com.evnevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/** The device's accelerometer, under Robolectric: the sensor is offered, and a runner's strides shake it. */
public final class Accelerometer {
    private static long clockNanos = TimeUnit.SECONDS.toNanos(1);

    private Accelerometer() {
    }

    private static SensorManager manager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    public static void install() {
        shadowOf(manager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Strides, each periodMillis after the one before: each a 13 m/s² footfall, its bounce 100 ms later and a sway under 11.5 m/s². */
    public static void strides(int count, long periodMillis) {
        float[] magnitudes = {9.8f, 13f, 9.8f, 12.5f, 9.8f, 11f, 9.8f};
        for (int i = 0; i < count; i++) {
            clockNanos += TimeUnit.MILLISECONDS.toNanos(periodMillis);
            for (int j = 0; j < magnitudes.length; j++) {
                send(clockNanos + TimeUnit.MILLISECONDS.toNanos(50 * j), magnitudes[j]);
            }
        }
    }

    /** The runner stands still for a while. */
    public static void rest(long millis) {
        clockNanos += TimeUnit.MILLISECONDS.toNanos(millis);
    }

    private static void send(long timestamp, float magnitude) {
        Sensor sensor = manager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0, 0, magnitude}).setTimestamp(timestamp).build());
    }
}
