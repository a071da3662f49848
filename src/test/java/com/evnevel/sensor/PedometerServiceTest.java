package com.evnevel.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnevel.Accelerometer;
import com.evnevel.OutdoorRunningService;
import com.evnevel.Services;
import com.evnevel.Backend;
import com.evnevel.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;


/** The outdoor run's step count: OutdoorRunningService starts PedometerService and adds up the steps it broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {
    @Rule
    public final Backend backend = new Backend();
    private ServiceController<OutdoorRunningService> run;
    private ServiceController<PedometerService> pedometer;

    @After
    public void stop() {
        pedometer.destroy();
        run.destroy();
    }

    private void strides(int count, long periodMillis) {
        Accelerometer.strides(count, periodMillis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsCountInRowsOfTenAndMeasureByGait() throws Exception {
        Host.signIn("jogger");
        // the default row; an outdoor run screen takes the server's value into this static
        SensorChangeListener.checkStep = 10;
        Accelerometer.install();
        run = Robolectric.buildService(OutdoorRunningService.class).create();
        pedometer = Services.start(PedometerService.class);
        OutdoorRunningService service = run.get();

        strides(9, 350);
        assertEquals(0, service.getTotal_step());
        // the tenth step in a row counts the row; running steps (under 400 ms) are 1.5 strides of 74 cm
        strides(3, 350);
        assertEquals(12, service.getTotal_step());
        assertEquals(12 * 1.11, service.getDistance(), 1e-9);
        // walking steps are 0.67 strides
        strides(4, 500);
        assertEquals(16, service.getTotal_step());
        assertEquals(12 * 1.11 + 4 * 0.4958, service.getDistance(), 1e-9);
        // after a stop of over 2 s a new row has to reach ten again
        Accelerometer.rest(3000);
        strides(5, 350);
        assertEquals(16, service.getTotal_step());
    }
}
