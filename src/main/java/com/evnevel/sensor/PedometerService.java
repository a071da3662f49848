package com.evnevel.sensor;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

/**
 * Counts steps from the accelerometer (through SensorChangeListener) and broadcasts
 * "me.ACTION_PEDOMETER" with a CalorieInfo under "data" at every counted step, and once with the
 * still state when no step has come for STILL_DELAY_MS. Can be started and bound.
 */
public class PedometerService extends Service implements SensorChangeListener.OnStepListener {
    private static final long STILL_DELAY_MS = 2000;

    private SensorManager sensorManager;
    private SensorChangeListener sensorListener;
    private final Handler handler = new Handler();
    private int stepCount;
    private boolean paused;

    private final Runnable stillRunnable = new Runnable() {
        @Override
        public void run() {
            report(CalorieInfo.STATE_STILL);
        }
    };

    public class PedometerBinder extends Binder {
        public PedometerService getService() {
            return PedometerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new SensorChangeListener(this);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PedometerBinder();
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(sensorListener);
        handler.removeCallbacks(stillRunnable);
        super.onDestroy();
    }

    /** While paused, steps are not counted. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Continues the count from the given number of steps. */
    public void setInitialSteps(int steps) {
        stepCount = steps;
    }

    public int getStepCount() {
        return stepCount;
    }

    @Override
    public void onSteps(int steps, int state) {
        if (paused) {
            return;
        }
        stepCount += steps;
        report(state);
        handler.removeCallbacks(stillRunnable);
        handler.postDelayed(stillRunnable, STILL_DELAY_MS);
    }

    private void report(int state) {
        Intent intent = new Intent("me.ACTION_PEDOMETER");
        intent.putExtra("data", new CalorieInfo(stepCount, state));
        sendBroadcast(intent);
    }
}
