/*
 * Robolectric tests drive the indoor run screens by clicks and typed text, against a per-test
 * backend whose stored rows the assertions read. The main test signs in, starts a run from the
 * main screen's start tab, feeds accelerometer strides while the run clock ticks, pauses, resumes
 * and completes. It then checks the uploaded row, the history list and the detail screen. The
 * other two tests check that leaving the menu's indoor run starts nothing later, and that the
 * running summary retries at a bounded rate while the server is stopped.
 */
package com.evnevel;

import static com.evnevel.Host.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.MainAct;
import com.evnevel.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The new generation's indoor run, from its main screen: steps counted from the accelerometer, uploaded, then found in the history; the old one's, from the menu; the main screen's running summary while the server is down. */
@RunWith(RobolectricTestRunner.class)
public class IndoorRunTest {
    /**
     * Each test gets a fresh backend; tests change its store directly (the runner's weight) and
     * read uploaded rows back from it.
     */
    @Rule
    public final Backend backend = new Backend();

    /** The runner strides three times a second (one stride of 70 cm each) while the run's clock, in real seconds, ticks. */
    private static void stride(Activity run, int seconds) throws Exception {
        // One iteration is one second of running: three strides 333 ms apart, then one tick of the
        // runtime view, so stride(run, 5) gives 15 steps.
        for (int i = 0; i < seconds; i++) {
            Accelerometer.strides(3, 333);
            Host.nextTick(run, R.id.tv_runtime_roomrunningact);
        }
    }

    /**
     * The expected figures come from the runtime the server stored, because the tick count alone
     * does not fix the recorded seconds.
     */
    @Test
    public void indoorRunIsUploadedAndShownInTheHistory() throws Exception {
        Activity login = Host.signOut(Host.signIn("runner"));
        // The weight is set before signing in again so that the calorie figure uses 65 kg: 65 ×
        // 0.021 km × 1.036 = 1.414, shown as "1.41kcal".
        backend.server.store.find("users", "username", "runner").put("weight", "65");
        Host.type(login, R.id.et_username_loginact, "runner");
        Host.type(login, R.id.et_password_loginact, "secret1");
        login.findViewById(R.id.btn_login_loginact).performClick();
        Activity main = Host.run(login, 1000);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MainAct.TAG_STARTRUNNING_FRAG);
        Host.run(main, 300).findViewById(R.id.tv_roomrun_startrunningfrag).performClick();
        Activity start = Host.run(main, 500);
        assertEquals(asList("取消", "模式: 普通跑步", "开始"), Host.texts(start));
        // The accelerometer is installed before start is pressed, so the run screen's step counter
        // sees the strides fed below.
        Accelerometer.install();
        start.findViewById(R.id.btn_start_roomrunact).performClick();
        Activity run = Host.run(start, 500);

        // 15 strides, 10 while paused that do not count, then 15 more: 30 steps, 21 m.
        stride(run, 5);
        run.findViewById(R.id.btn_pause_roomrunningact).performClick();
        // The runtime is read 100 ms after pausing, so the later check can show the clock stood
        // still through the 1.5 s pause.
        String paused = text(Host.run(run, 100), R.id.tv_runtime_roomrunningact);
        Accelerometer.strides(10, 333);
        Host.run(run, 1500);
        // Only the first 15 steps count: 15 × 0.7 m = 10.5 m, shown as "0.01" km; the 10 paused
        // strides would have made it 0.0175 km and "0.02".
        assertEquals(asList(paused, "0.01"), asList(text(run, R.id.tv_runtime_roomrunningact), text(run, R.id.tv_distance_roomrunningact)));
        run.findViewById(R.id.btn_pause_roomrunningact).performClick();
        stride(run, 5);
        // 30 steps × 0.7 m = 21 m gives "0.02" km.
        assertEquals(asList("0.02", "1.41kcal"), asList(text(run, R.id.tv_distance_roomrunningact), text(run, R.id.tv_consume_roomrunningact)));

        run.findViewById(R.id.btn_complete_roomrunningact).performClick();
        Host.run(run, 1000);
        JSONObject stored = backend.server.store.table("runs").get(0);
        long seconds = stored.getLongValue("runtime");
        // The derived figures follow the stored runtime. For 10 s: speed 21 / 10 × 3.6 = "7.56"
        // km/h, and pace 1000 / 2.1 rounded gives "476" s per km.
        double metres = 30 * 0.7;
        String speed = String.format("%.2f", metres / seconds * 3.6);
        String pace = String.valueOf(Math.round(1000 / (metres / seconds)));
        // String.valueOf of the full double must match the uploaded string exactly, so the formula
        // has to keep the app's order of operations.
        String consume = String.valueOf(65 * (metres / 1000) * 1.036);
        // The track holds a start point at "0.00" and a second point at "0.02".
        assertEquals(asList("2", "1", "0.02", "30", consume, speed, pace, "0", "0.00", "0.02"), asList(stored.getString("type"),
                stored.getString("mode"), stored.getString("distance"), stored.getString("steps"), stored.getString("consume"),
                stored.getString("speed"), stored.getString("pace"),
                stored.getString("unusual"), stored.getJSONArray("track").getJSONObject(0).getString("dis"),
                stored.getJSONArray("track").getJSONObject(1).getString("dis")));
        // The completion dialog is found by its fragment tag; confirming it returns to the same
        // main activity, not a new one.
        DialogFragment done = (DialogFragment) ((FragmentActivity) run).getSupportFragmentManager().findFragmentByTag("RunningCompleteDialog");
        done.getDialog().findViewById(R.id.btn_complete_runningcompletedialog).performClick();
        assertEquals(main, Host.run(run, 500));

        tabs.setCurrentTabByTag(MainAct.TAG_MYRUNNING_FRAG);
        Host.run(main, 300).findViewById(R.id.rl_history_myrunningfrag).performClick();
        Activity history = Host.run(main, 1000);
        String dateline = stored.getString("dateline");
        // Every date and time string in the history row is built with the same DateUtils
        // formatters from the stored dateline and runtime, so the check does not depend on when
        // the test runs.
        assertEquals(asList(DateUtils.formatTime2YM(dateline), consume, "0.02", DateUtils.formatTime2DHM(dateline),
                DateUtils.D2RuntimeForDigitTime(seconds + ""), "0.02公里", DateUtils.D2TotalTime(seconds + "")), Host.texts(history));
        ((RecyclerView) history.findViewById(R.id.rv_historyrecordact)).getChildAt(0)
                .findViewById(R.id.ll_body_historyrecorditem).performClick();
        Activity details = Host.run(history, 1000);
        assertEquals(asList("用时:  " + DateUtils.D2Runtime(seconds + ""), "时速:  " + speed + "km/h", "配速:  " + DateUtils.D2Pace(pace) + "/km",
                "距离:  0.02km", "步数:  30"), asList(text(details, R.id.tv_runtime_historydetailact), text(details, R.id.tv_speed_historydetailact),
                text(details, R.id.tv_bestpace_historydetailact), text(details, R.id.tv_distance_historydetailact), text(details, R.id.tv_steps_historydetailact)));
    }

    /** The runner leaves the old generation's indoor run at once: nothing is opened after the screen has gone (no device-admin request). */
    @Test
    public void leftIndoorRunOpensNothingAfter() throws Exception {
        Activity home = Host.signIn("runner");
        Activity run = Host.tap(Host.tap(Host.tap(home, R.id.ll_menu3), R.id.iv_room_run), R.id.tv_room_run_start);
        run.findViewById(R.id.im_left).performClick();
        Host.run(run, 100);
        // The looper is idled one more second so any delayed task posted by the run screen would
        // fire and start an activity before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** With the server gone as the main screen opens, its running summary keeps one retry of its two requests every 3 s. */
    @Test
    public void runningSummaryRetriesOnceEveryThreeSecondsWhileTheServerIsDown() throws Exception {
        Activity login = Host.signOut(Host.signIn("runner"));
        Host.type(login, R.id.et_username_loginact, "runner");
        Host.type(login, R.id.et_password_loginact, "secret1");
        login.findViewById(R.id.btn_login_loginact).performClick();
        // The server is stopped only once the main screen's start is queued, so login succeeds and
        // only the main screen's requests fail.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        backend.stopServer();
        Host.run(Host.run(login, 100), 7500);
        // Only requestUserInfo errors are counted. One attempt every 3 s gives attempts at about
        // 0, 3 and 6 s in the roughly 7.6 s run, so a count above 3 would mean retries stacking
        // up.
        assertEquals(3, ShadowLog.getLogsForTag("MyRunningFrag").stream().filter(item -> item.msg.startsWith("requestUserInfo : onError")).count());
    }
}
