package com.evnevel.utils;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.ralverel.lib.sensor.step.lib.StepDetector;

/**
 * Step counting of the run screens: feeds the accelerometer to a StepDetector, which counts into
 * StepDetector.CURRENT_SETP. The count starts at 0 when the service is created and only moves
 * while flag is true.
 */
public class StepService extends Service implements SensorEventListener {
    /** Steps count only while this is true; the run screens clear it to pause. */
    public static boolean flag = false;

    private SensorManager sensorManager;
    private final StepDetector detector = new StepDetector();

    @Override
    public void onCreate() {
        super.onCreate();
        StepDetector.CURRENT_SETP = 0;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (flag) {
            detector.onSensorChanged(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
