package com.evnevel.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evnevel.Accelerometer;
import com.evnevel.Backend;
import com.evnevel.Host;
import com.evnevel.R;
import com.evnevel.Services;
import com.evnevel.activity.startrun.RoomRunActivity;
import com.evnevel.activity.startrun.RoomRunningActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;


/** Step counting of the indoor run: RoomRunningActivity starts StepService and shows the distance of the steps it counts. */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    @Rule
    public final Backend backend = new Backend();
    private ActivityController<RoomRunningActivity> screen;
    private ServiceController<StepService> service;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Signs in and starts an indoor run from its start screen. */
    public static ActivityController<RoomRunningActivity> startIndoorRun(String runner) throws Exception {
        Host.signIn(runner);
        Accelerometer.install();
        Application app = RuntimeEnvironment.getApplication();
        Activity start = Host.open(new Intent(app, RoomRunActivity.class));
        start.findViewById(R.id.tv_room_run_start).performClick();
        return Robolectric.buildActivity(RoomRunningActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    public static String distance(Activity run) {
        return ((TextView) run.findViewById(R.id.tv_run_distance)).getText().toString();
    }

    @Test
    public void indoorRunCountsStepsOnlyWhileRunning() throws Exception {
        screen = startIndoorRun("walker");
        service = Services.start(StepService.class);
        RoomRunningActivity run = screen.get();
        // 120 steps of 70 cm (no height set): 60 pairs of three strides, 126 m
        Accelerometer.strides(120, 400);
        Host.await(() -> "0.13".equals(distance(run)));
        assertEquals("0.13", distance(run));

        run.findViewById(R.id.tv_pause).performClick();
        Accelerometer.strides(50, 400);
        run.findViewById(R.id.tv_pause).performClick();
        Accelerometer.strides(20, 400);
        // 140 steps: 147 m; the 50 taken while paused are not counted
        Host.await(() -> "0.15".equals(distance(run)));
        assertEquals("0.15", distance(run));
    }

    @Test
    public void firstStepsOfUnderTenMetresShowNoPace() throws Exception {
        screen = startIndoorRun("walker");
        service = Services.start(StepService.class);
        RoomRunningActivity run = screen.get();
        // 4 steps of 70 cm: two pairs of three strides, 4.2 m, shown as 0.00 km while the clock runs
        Accelerometer.strides(4, 400);
        Host.nextTick(run, R.id.cm_knock);
        Host.nextTick(run, R.id.cm_knock);
        assertEquals("0.00", distance(run));
        assertEquals("0'00\"/km", ((TextView) run.findViewById(R.id.tv_peisu)).getText().toString());
    }
}
