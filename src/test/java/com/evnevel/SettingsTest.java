/*
 * Checks that voice-reminder and push choices made on the older and the newer settings screens
 * reach the server's users row and the shared preferences, and show again when the screens reopen.
 * It also checks that the person-centre rows open their screens, and that the sensor test screen
 * reports strides fed through a fake accelerometer. The older screens are opened directly by
 * intent; the newer ones are reached by signing in again and moving through MainAct's tabs. After
 * each tap, Host.run lets the request and the screen update finish before the stored values and
 * the widget states are compared.
 */
package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.activity.MainAct;
import com.evnevel.activity.PushSettingAct;
import com.evnevel.activity.SettingAct;
import com.evnevel.activity.VoiceRemindSettingAct;
import com.evnevel.activity.find.MyCommunityActivity;
import com.evnevel.activity.user.CheckSensorActivity;
import com.evnevel.activity.user.JpushSetActivity;
import com.evnevel.activity.user.MyMessageActivity;
import com.evnevel.activity.user.SysMessageActivity;
import com.evnevel.activity.user.VoiceRemindActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.sensor.PedometerService;
import com.suke.widget.SwitchButton;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The person centre and the user's settings: voice reminders, push messages and the phone test, on the screens of both generations. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void voiceAndPushChoicesAreStoredAndShownAgain() throws Exception {
        Activity home = Host.signIn("runner");
        String uid = ProtocolBill.getInstance().getUid();
        // The row is read again after each change and shows the server's updates, so it stands for
        // what the server holds.
        JSONObject me = backend.server.store.find("users", "uid", uid);
        // The login took the server's settings: a voice reminder every kilometre, every push on.
        assertEquals("1公里", SPUtil.getObjectFromShare("key_voice_remind" + uid));

        // The old generation's screens (in the manifest only): the voice choice is what the run screens read.
        Activity voice = Host.open(new Intent(home, VoiceRemindActivity.class));
        // Only the second of the four rows is selected, matching the 1 km the login stored.
        assertEquals(Arrays.asList(false, true, false, false), selected(voice, R.id.rl_talk_remind_1, R.id.rl_talk_remind_2,
                R.id.rl_talk_remind_3, R.id.rl_talk_remind_4));
        // The fourth row stores voice "5" on the server and 5公里 locally, closes the screen and
        // shows a success toast.
        voice.findViewById(R.id.rl_talk_remind_4).performClick();
        Host.run(voice, 1000);
        assertTrue(voice.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", me.getString("voice"));
        assertEquals("5公里", SPUtil.getObjectFromShare("key_voice_remind" + uid));
        voice = Host.open(new Intent(home, VoiceRemindActivity.class));
        assertEquals(Arrays.asList(false, false, false, true), selected(voice, R.id.rl_talk_remind_1, R.id.rl_talk_remind_2,
                R.id.rl_talk_remind_3, R.id.rl_talk_remind_4));

        // The push switches run in the order system, posts, friends; tapping the system row turns
        // only that one off on the screen and in the stored 0|1|1.
        Activity push = Host.open(new Intent(home, JpushSetActivity.class));
        assertEquals(Arrays.asList(true, true, true), on(push));
        push.findViewById(R.id.rl_sys_state).performClick();
        Host.run(push, 1000);
        assertEquals(Arrays.asList(false, true, true), on(push));
        assertEquals("0|1|1", me.getString("push_sys") + "|" + me.getString("push_bbs") + "|" + me.getString("push_friend"));
        // A freshly opened push screen shows the stored state again.
        assertEquals(Arrays.asList(false, true, true), on(Host.open(new Intent(home, JpushSetActivity.class))));

        // The new generation's screens (its own login, then 我的 → 设置) show what the server holds.
        Activity main = Host.signInAgain(home, "runner", "secret1");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainAct.TAG_ME_FRAG);
        // The tab is set directly because Robolectric's TabHost does not react to taps on its tab
        // views.
        Host.run(main, 300).findViewById(R.id.rl_setting_mefrag).performClick();
        Activity settings = Host.run(main, 1000);
        settings.findViewById(R.id.rl_voice_settingact).performClick();
        Activity voice2 = Host.run(settings, 1000);
        assertEquals(VoiceRemindSettingAct.class, voice2.getClass());
        // The images run in the order half, 1, 2 and 5 km, so index 3 selected means the 5 km
        // chosen on the older screen.
        int[] kilometres = {R.id.img_kmhalf_voiceremindsettingact, R.id.img_km1_voiceremindsettingact,
                R.id.img_km2_voiceremindsettingact, R.id.img_km5_voiceremindsettingact};
        assertEquals(Arrays.asList(false, false, false, true), selected(voice2, kilometres));
        // Tapping the 2 km label stores voice "2".
        voice2.findViewById(R.id.tv_km2_voiceremindsettingact).performClick();
        Host.run(voice2, 500);
        assertEquals("2", me.getString("voice"));
        // Going back and reopening checks that the screen reads the new value again instead of
        // keeping its own state.
        voice2.findViewById(R.id.img_back_voiceremindsettingact).performClick();
        Host.run(voice2, 300).findViewById(R.id.rl_voice_settingact).performClick();
        assertEquals(Arrays.asList(false, false, true, false), selected(Host.run(settings, 1000), kilometres));

        settings.findViewById(R.id.rl_push_settingact).performClick();
        Activity push2 = Host.run(settings, 1000);
        assertEquals(PushSettingAct.class, push2.getClass());
        int[] switches = {R.id.sb_systemmsg_pushsettingact, R.id.sb_bbsmsg_pushsettingact, R.id.sb_friendmsg_pushsettingact};
        // The system switch is still off from the older screen, so both generations read the same
        // server row.
        assertEquals(Arrays.asList(false, true, true), checked(push2, switches));
        // Turning the friends switch off leaves the stored flags at 0|1|0.
        push2.findViewById(R.id.tv_friendmsg_pushsettingact).performClick();
        Host.run(push2, 500);
        assertEquals("0|1|0", me.getString("push_sys") + "|" + me.getString("push_bbs") + "|" + me.getString("push_friend"));
        push2.findViewById(R.id.img_back_pushsettingact).performClick();
        Host.run(push2, 300).findViewById(R.id.rl_push_settingact).performClick();
        assertEquals(Arrays.asList(false, true, false), checked(Host.run(settings, 1000), switches));
    }

    @Test
    public void personCentreRowsAreShownAndOpenTheirScreens() throws Exception {
        // ll_menu5 on the home screen opens the person centre.
        Activity centre = Host.tap(Host.signIn("runner"), R.id.ll_menu5);
        String[] rows = {"我的消息", "我的帖子", "系统消息", "设置"};
        assertTrue(Host.texts(centre).containsAll(Arrays.asList(rows)));
        List<Class<?>> opened = new ArrayList<>();
        for (String row : rows) {
            // Each row must be found and tapped; finishing its screen and running the looper
            // brings the centre back in front before the next tap.
            assertTrue(Host.tapText(centre.getWindow().getDecorView(), row));
            Activity screen = Host.run(centre, 1000);
            opened.add(screen.getClass());
            screen.finish();
            Host.run(screen, 300);
        }
        assertEquals(Arrays.asList(MyMessageActivity.class, MyCommunityActivity.class, SysMessageActivity.class, SettingAct.class), opened);
    }

    @Test
    public void phoneTestInTheSettingsCountsTheStrides() throws Exception {
        // The settings screen is reached from the person centre's set view.
        Activity settings = Host.tap(Host.tap(Host.signIn("runner"), R.id.ll_menu5), R.id.tv_person_center_set);
        // The fake accelerometer is installed before the check screen opens and before the
        // pedometer service starts.
        Accelerometer.install();
        Activity check = Host.tap(settings, R.id.rl_sensortest_settingact);
        assertEquals(CheckSensorActivity.class, check.getClass());
        // Services.start takes the recorded start request for PedometerService and creates and
        // starts the service.
        Services.start(PedometerService.class);
        // The screen goes off, the runner takes no strides, then eight: the screen coming on shows the result.
        List<Integer> results = new ArrayList<>();
        // Each round turns the screen off, feeds that many strides 333 ms apart, turns the screen
        // on, and records the background drawable the result sets.
        for (int strides : new int[]{0, 8}) {
            check.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            Host.run(check, 100);
            Accelerometer.strides(strides, 333);
            check.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            Host.run(check, 300);
            results.add(shadowOf(((ImageView) check.findViewById(R.id.iv_bg)).getDrawable()).getCreatedFromResId());
        }
        // No strides give bg_sensor3 and eight strides give bg_sensor2.
        assertEquals(Arrays.asList(R.drawable.bg_sensor3, R.drawable.bg_sensor2), results);
    }

    /**
     * Reads isSelected for each id in order.
     */
    private static List<Boolean> selected(Activity screen, int... ids) {
        List<Boolean> out = new ArrayList<>();
        for (int id : ids) {
            out.add(screen.findViewById(id).isSelected());
        }
        return out;
    }

    /**
     * Reads isChecked of the SwitchButton for each id in order.
     */
    private static List<Boolean> checked(Activity screen, int... ids) {
        List<Boolean> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((SwitchButton) screen.findViewById(id)).isChecked());
        }
        return out;
    }

    /** The old push screen's switches (system, posts, friends) showing "on". */
    private static List<Boolean> on(Activity push) {
        List<Boolean> out = new ArrayList<>();
        for (int id : new int[]{R.id.tv_jpush_state, R.id.tv_tiezi_state, R.id.tv_friend_state}) {
            // A switch counts as on when its background was made from ic_on.
            out.add(shadowOf(push.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.ic_on);
        }
        return out;
    }
}
