/*
 * Feeds synthetic accelerometer readings through Robolectric's shadow SensorManager into
 * StepCountManager and collects each count its callback reports. record makes 50 Hz samples with
 * seeded noise and advances one shared timestamp, so successive calls form a single continuous
 * series. The test expects no reports for five seconds of standing, then twenty reports for ten
 * seconds of walking at two steps a second.
 */
package com.ralverel.lib.sensor.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Step counting from recorded accelerometer series, through StepCountManager as the second generation's run screens use it. */
@RunWith(RobolectricTestRunner.class)
public class StepCountManagerTest {
    private static final float G = SensorManager.GRAVITY_EARTH;
    /**
     * Seed 7 makes the noise, and so the counts, the same on every run.
     */
    private final Random random = new Random(7);
    /**
     * The timestamp is carried in a field so it keeps rising across calls to record.
     */
    private long timeNs = 600_000_000_000L;

    /** 50 Hz readings of a phone held upright: y swings with each step, x sways with each stride, plus sensor noise. */
    private void record(SensorManager manager, Sensor accel, double seconds, double stepsPerSecond, double swing) {
        // seconds * 50 samples, for example 10 s gives 500 readings.
        for (int i = 0; i < seconds * 50; i++) {
            double t = i / 50.0;
            double phase = 2 * Math.PI * stepsPerSecond * t;
            // The half phase makes x swing once per two steps, that is once per stride.
            float x = (float) (0.3 * swing * Math.sin(phase / 2) + noise());
            // y rests at gravity and swings by swing with each step; a swing of 0 leaves only
            // gravity and noise.
            float y = (float) (G + swing * Math.sin(phase) + noise());
            float z = (float) (0.3 * swing * Math.cos(phase) + 0.5 + noise());
            timeNs += 20_000_000L;
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accel).setTimestamp(timeNs).setValues(new float[]{x, y, z}).build());
        }
    }

    private double noise() {
        // Uniform noise between -0.25 and 0.25 m/s².
        return (random.nextDouble() - 0.5) * 0.5;
    }

    @Test
    public void walkingCountsEachStepAndStandingNone() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accel);
        List<Long> counts = new ArrayList<>();
        StepCountManager steps = new StepCountManager();
        steps.start(app, (time, count) -> counts.add(count));
        record(manager, accel, 5, 0, 0);
        assertEquals(0, counts.size());
        // Two steps a second for ten seconds is 20 steps, each reported once.
        record(manager, accel, 10, 2, 3.5);
        assertEquals(20, counts.size());
        // Each report carries the running total, so the last of the 20 reports is 20.
        assertEquals(Long.valueOf(20), counts.get(19));
    }
}
