package com.evnevel;

import static com.evnevel.Host.tap;
import static com.evnevel.Host.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.db.dao.RecordHistoryDao;
import com.evnevel.db.dao.RecordHistoryDaoTest;
import com.evnevel.model.RunHistoryModel;
import com.evnevel.model.Track;
import com.evnevel.net.ApiClient;
import com.evnevel.sensor.PedometerService;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.utils.DateUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The old generation's outdoor run, from the menu: a run along GPS fixes, saved, uploaded, then in the history and its analysis; or left at once. */
@RunWith(RobolectricTestRunner.class)
public class OutdoorRunTest {
    @Rule
    public final Backend backend = new Backend();
    private ServiceController<OutdoorRunningService> service;
    private ServiceController<PedometerService> pedometer;

    @After
    public void stop() {
        if (pedometer != null) {
            pedometer.destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    private static String km(double metres) {
        return String.format("%.2f", metres / 1000);
    }

    @Test
    public void runAlongFixesIsSavedUploadedAndAnalysed() throws Exception {
        ApplicationEx.getInstance().getDatabase().delete("record_history", null, null);
        Activity home = Host.signIn("runner");
        Accelerometer.install();
        Activity start = tap(home, R.id.ll_menu3);
        Activity outdoor = tap(start, R.id.iv_outdoor_run);
        assertEquals(asList("开始跑步", "跑步模式：自由跑", "取消", "定位中"), Host.texts(outdoor));
        LatLng[] path = new LatLng[12];
        path[0] = new LatLng(39.9, 116.4);
        Host.gpsFix(path[0].latitude, path[0].longitude);
        assertEquals("开始", text(outdoor, R.id.tv_gps));

        // The runner picks a 3 km target, then goes back to a free run.
        assertEquals(outdoor, tap(tap(tap(outdoor, R.id.tv_outdoor_run_mode), R.id.rl_room_run_mode2), R.id.rl_distance_type2));
        assertEquals("跑步模式：3公里训练", text(outdoor, R.id.tv_outdoor_run_mode));
        assertEquals(outdoor, tap(tap(outdoor, R.id.tv_outdoor_run_mode), R.id.rl_room_run_mode1));
        assertEquals("跑步模式：自由跑", text(outdoor, R.id.tv_outdoor_run_mode));

        // Starting asks to make the app a device admin (for the locked screen); the runner agrees.
        service = Services.bindable(OutdoorRunningService.class);
        outdoor.findViewById(R.id.tv_gps).performClick();
        shadowOf(outdoor).receiveResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN), Activity.RESULT_OK, null);
        Activity run = Host.run(outdoor, 1000);
        pedometer = Services.start(PedometerService.class);

        // Around a block, north, east and south, 7.8 m between fixes; the runner strides 8 s (the fixes' interval) to each,
        // while the run's clock ticks. The distance is the one between the fixes.
        double metres = 0;
        List<String> dis = new ArrayList<>(asList("0.00"));
        for (int i = 1; i < path.length; i++) {
            path[i] = new LatLng(path[i - 1].latitude + (i <= 4 ? 0.00007 : i <= 8 ? 0 : -0.00007),
                    path[i - 1].longitude + (i > 4 && i <= 8 ? 0.00009 : 0));
            for (int j = 0; j < 5; j++) {
                Accelerometer.strides(5, 320);
                ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
            }
            Host.nextTick(run, R.id.cm_time);
            Host.gpsFix(path[i].latitude, path[i].longitude);
            metres += AMapUtils.calculateLineDistance(path[i - 1], path[i]);
            dis.add(km(metres));
        }
        Host.nextTick(run, R.id.cm_time);
        Host.nextTick(run, R.id.cm_time);
        assertEquals(km(metres), text(run, R.id.tv_run_distance));

        // Locked while running, unlocked with the slider, then finished: the figures follow the clock shown.
        run.findViewById(R.id.iv_lock).performClick();
        Host.run(run, 600);
        assertEquals(asList(View.GONE, View.VISIBLE), asList(run.findViewById(R.id.rl_slide_no).getVisibility(),
                run.findViewById(R.id.rl_slide_out).getVisibility()));
        slide(run.findViewById(R.id.rl_slide_out), run.findViewById(R.id.iv_slide_icon));
        assertEquals(View.VISIBLE, Host.run(run, 100).findViewById(R.id.rl_slide_no).getVisibility());
        run.findViewById(R.id.tv_complete).performClick();
        String[] time = text(Host.run(run, 100), R.id.cm_time).split(":  ");
        long seconds = Long.parseLong(time[0]) * 3600 + Long.parseLong(time[1]) * 60 + Long.parseLong(time[2]);
        String pace = String.valueOf((int) (seconds / Double.parseDouble(km(metres))));
        String speed = String.format("%.2f", Double.parseDouble(String.format("%.2f", metres)) / seconds * 3.6);
        String kcal = String.format("%.2f", 60 * Double.parseDouble(km(metres)) * 1.036);
        assertEquals(asList(km(metres), DateUtil.TimeStampToTime2(pace) + "/km", speed + "km/h", kcal + "大卡"),
                asList(text(run, R.id.tv_run_distance), text(run, R.id.tv_peisu), text(run, R.id.tv_sudu), text(run, R.id.tv_kcal)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        assertEquals(start, Host.run(run, 1000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The server has the run and its track, a point per fix, the last one smoothed towards the one before;
        // the device keeps it, marked as uploaded.
        JSONObject stored = backend.server.store.table("runs").get(0);
        assertEquals(asList("1", "1", km(metres), String.valueOf(seconds), pace, speed, kcal),
                asList(stored.getString("type"), stored.getString("mode"), stored.getString("distance"), stored.getString("runtime"),
                        stored.getString("pace"), stored.getString("speed"), stored.getString("consume")));
        JSONArray track = stored.getJSONArray("track");
        List<String> storedDis = new ArrayList<>();
        for (int i = 0; i < track.size(); i++) {
            JSONObject point = track.getJSONObject(i);
            storedDis.add(point.getString("dis"));
            assertTrue(i == 11 || path[i].equals(new LatLng(point.getDoubleValue("lat"), point.getDoubleValue("lng"))));
        }
        assertEquals(dis, storedDis);
        double last = track.getJSONObject(11).getDoubleValue("lat");
        assertTrue(last + " between the last fixes", path[10].latitude > last && last > path[11].latitude);
        RunHistoryModel saved = RecordHistoryDao.getInstance().getList(ApplicationEx.getInstance().getDatabase(), stored.getString("uid")).get(0);
        assertEquals(asList("0", km(metres), "12"), asList(saved.getIs_sycn(), saved.getDistance(), saved.getData_length()));

        // The history lists and shows it; its analysis by kilometre has no whole kilometre to show.
        Activity history = tap(tap(start, R.id.tv_run_cancel), R.id.ll_run_history);
        assertEquals(km(metres), RecordHistoryDaoTest.rows(history));
        RecordHistoryDaoTest.open(history);
        Activity details = Host.run(history, 1500);
        assertEquals(asList(km(metres) + "km", DateUtil.getCostTime(seconds), DateUtil.TimeStampToTime2(pace) + "/km"),
                asList(text(details, R.id.tv_distance), text(details, R.id.tv_time), text(details, R.id.tv_pei_v)));
        Activity analysis = tap(details, R.id.im_amap_menu);
        assertEquals(asList("0'00\"", View.GONE), asList(text(analysis, R.id.tv_speed), analysis.findViewById(R.id.ll_data_sum).getVisibility()));
    }

    @Test
    public void joinedGroupRunIsStartedAndSaved() throws Exception {
        Activity together = Host.run(tap(Host.discover(Host.signIn("runner"), 6), R.id.ll_offical), 1000);
        Host.list(together).performItemClick(null, 0, 0);
        Activity details = Host.run(together, 1000);
        Activity outdoor = tap(tap(details, R.id.tv_add), R.id.tv_start_run);
        assertEquals(asList("开始跑步", "跑步模式：自由跑", "取消", "定位中"), Host.texts(outdoor));
        Host.gpsFix(39.9, 116.4);
        service = Services.bindable(OutdoorRunningService.class);
        outdoor.findViewById(R.id.tv_gps).performClick();
        shadowOf(outdoor).receiveResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN), Activity.RESULT_OK, null);
        Activity run = Host.run(outdoor, 1000);
        for (int i = 1; i <= 4; i++) { // a fix each 8 s
            ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
            Host.nextTick(run, R.id.cm_time);
            Host.gpsFix(39.9 + i * 0.00004, 116.4);
        }
        run.findViewById(R.id.tv_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        assertEquals(details, Host.run(run, 1000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runOfWholeKilometresIsAnalysedByKilometre() throws Exception {
        // A run of 2.30 km uploaded by the app, through 1.05 km at 330 s and 2.10 km at 690 s.
        Activity analysis = analyse(new String[][]{{"0.00", "0"}, {"1.05", "330"}, {"2.10", "690"}, {"2.30", "760"}}, "2.30", "142.97", "330", "10.89", "760");
        assertEquals("5'14\"", text(analysis, R.id.tv_speed));
        assertEquals(asList("1", "5'14\"", "00:05:14", "2", "5'41\"", "00:10:55"), Host.texts(analysis.findViewById(R.id.ll_item_list)));
    }

    @Test
    public void kilometreAfterAFixSkippingTwoIsTimedFromTheSecond() throws Exception {
        // A run of 3.05 km uploaded by the app whose fixes jump from the start to 2.10 km at 600 s, then 3.05 km at 900 s:
        // the first two kilometres share the 600 s, the third runs from 2 km (570 s) to 3.05 km, 330 s for 1.05 km.
        Activity analysis = analyse(new String[][]{{"0.00", "0"}, {"2.10", "600"}, {"3.05", "900"}}, "3.05", "189.59", "295", "12.20", "900");
        assertEquals(asList("1", "4'45\"", "00:04:45", "2", "4'45\"", "00:09:30", "3", "5'14\"", "00:14:44"),
                Host.texts(analysis.findViewById(R.id.ll_item_list)));
    }

    /** Signs in, uploads a run through the app with fixes of {distance, seconds}, and opens its analysis from the history. */
    private static Activity analyse(String[][] points, String distance, String calorie, String pace, String speed, String time) throws Exception {
        ApplicationEx.getInstance().getDatabase().delete("record_history", null, null);
        Activity home = Host.signIn("runner");
        List<Track> track = new ArrayList<>();
        for (String[] point : points) {
            Track fix = new Track();
            fix.setDis(point[0]);
            fix.setRt(point[1]);
            fix.setLng("116.4");
            fix.setLat("39.9");
            track.add(fix);
        }
        Host.call(callback -> ApiClient.getInstance().requestRecordSynchro(ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),
                "1", null, distance, calorie, pace, speed, time, "1", "", "0", track, System.currentTimeMillis() / 1000 + "", callback));
        Activity history = tap(home, R.id.ll_run_history);
        RecordHistoryDaoTest.open(history);
        return tap(Host.run(history, 1500), R.id.im_amap_menu);
    }

    @Test
    public void runFlaggedForAFastStretchIsUploadedWithItsValidDistance() throws Exception {
        backend.server.store.seed.getJSONObject("run_check").put("cheatCheck", 1); // the club checks runs for unusual stretches
        Activity home = Host.signIn("runner");
        Accelerometer.install();
        Activity outdoor = tap(tap(home, R.id.ll_menu3), R.id.iv_outdoor_run);
        Host.gpsFix(39.9, 116.4);
        service = Services.bindable(OutdoorRunningService.class);
        outdoor.findViewById(R.id.tv_gps).performClick();
        shadowOf(outdoor).receiveResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN), Activity.RESULT_OK, null);
        Activity run = Host.run(outdoor, 1000);
        pedometer = Services.start(PedometerService.class);
        // North, a fix at the fixes' interval, the runner striding on: two at a jog, 24 m each 8 s of the run's clock,
        // then eight 30 m each 4 s (27 km/h: faster than the club's max pace).
        Accelerometer.strides(10, 320);
        double latitude = 39.9;
        for (int i = 1; i <= 10; i++) {
            for (int j = 0; j < 5; j++) {
                Accelerometer.strides(1, 320);
                ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
            }
            for (int tick = 0; tick < (i <= 2 ? 8 : 4); tick++) {
                Host.nextTick(run, R.id.cm_time);
            }
            latitude += i <= 2 ? 0.000216 : 0.00027;
            Host.gpsFix(latitude, 116.4);
        }
        Host.nextTick(run, R.id.cm_time);
        run.findViewById(R.id.tv_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();

        // Saving tells the valid and the invalid distance; once the runner has read it, the valid one is uploaded.
        Dialog unusual = ShadowDialog.getLatestDialog();
        String tips = text(unusual.getWindow().getDecorView(), R.id.tv_unuausl_tips);
        assertTrue(tips, tips.matches("有效距离：\\d\\.\\d\\d公里\n无效距离：0\\.\\d\\d公里"));
        unusual.findViewById(R.id.tv_unuausl_know).performClick();
        Host.run(run, 1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = backend.server.store.table("runs").get(0);
        assertEquals(asList("1", tips.substring(5, tips.indexOf("公里"))), asList(stored.getString("unusual"), stored.getString("distance")));
    }

    /** The runner leaves a run just started: no minute alarm is left to wake the device for it. */
    @Test
    public void leftRunLeavesNoAlarm() throws Exception {
        Activity outdoor = tap(tap(Host.signIn("runner"), R.id.ll_menu3), R.id.iv_outdoor_run);
        Host.gpsFix(39.9, 116.4);
        service = Services.bindable(OutdoorRunningService.class);
        outdoor.findViewById(R.id.tv_gps).performClick();
        shadowOf(outdoor).receiveResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN), Activity.RESULT_OK, null);
        Activity run = Host.run(outdoor, 1000);
        run.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(run, 1000);
        assertNull(shadowOf((AlarmManager) run.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    /** The runner drags the slider's icon to the right edge of the screen. */
    private static void slide(View slider, View icon) {
        long now = SystemClock.uptimeMillis();
        int edge = slider.getResources().getDisplayMetrics().widthPixels;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.getLeft() + 1, icon.getTop() + 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, edge, icon.getTop() + 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, edge, icon.getTop() + 1, 0));
    }
}
