/*
 * Checks which screen each start path lands on and what the home and run screens show, launching
 * through Host.launch and letting Host.run advance for a set time. Each test first prepares state,
 * such as the first-start flag, a GPS fix, a signed-in or signed-out user, an uploaded run or a
 * raised server version. It then launches and checks the screen or dialog on top.
 */
package com.evnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.evnevel.activity.BeginGuideActivity;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.activity.startrun.RoomRunningActivity;
import com.evnevel.activity.user.LoginActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;


/** The program's start paths, from the launcher through the real Application against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Backend backend = new Backend();


    @Test
    public void firstStartShowsTheGuide() throws Exception {
        // Nothing is prepared, so the first-start flag is unset and the guide comes up.
        assertEquals(BeginGuideActivity.class, Host.run(Host.launch(), 1000).getClass());
    }

    @Test
    public void newUserLandsOnLogin() throws Exception {
        SPUtil.saveObjectToShare("key_is_first", true);
        Host.gpsFix(39.9, 116.4);
        assertEquals(LoginActivity.class, Host.run(Host.launch(), 5000).getClass());
    }

    @Test
    public void loggedInUserLandsOnHome() throws Exception {
        Host.register("runner", "secret1");
        // Logging in through the UI stores the session that the relaunch below picks up.
        assertEquals(HomeActivity.class, Host.login("runner", "secret1").getClass());

        Activity home = Host.run(Host.launch(), 6000);
        assertEquals(HomeActivity.class, home.getClass());
        // Home shows the user name, and the run count below reads 0次 because this account has no
        // runs yet.
        assertEquals("runner", ((TextView) home.findViewById(R.id.tv_typenum)).getText().toString());
        assertEquals("北京市-晴", ((TextView) home.findViewById(R.id.tv_city_wea)).getText().toString());
        assertEquals("0次", ((TextView) home.findViewById(R.id.tv_run_num)).getText().toString());
    }

    /** Lhasa has no weather on the server; the home screen still loads the runs, not the cached ones. */
    @Test
    public void homeShowsRunsWhenTheCityHasNoWeather() throws Exception {
        Host.signIn("runner");
        // The run is stamped 600 seconds ago, counted in seconds since the epoch, so home counts
        // it as one run.
        Host.upload("runner", "5.00", System.currentTimeMillis() / 1000 - 600);
        Host.gpsFix(29.65, 91.13, "西藏自治区", "拉萨市");
        Activity home = Host.run(Host.launch(), 6000);
        // The weather label keeps its loading text while the run count shows the uploaded run.
        assertEquals(Arrays.asList("获取中...", "1次"), Host.texts(home, R.id.tv_city_wea, R.id.tv_run_num));
    }

    @Test
    public void signedOutUserLandsOnLogin() throws Exception {
        // Signing out after signing in clears the session, so the relaunch stops at login.
        Host.signOut(Host.signIn("runner"));
        assertEquals(LoginActivity.class, Host.run(Host.launch(), 6000).getClass());
    }

    @Test
    public void newerVersionOnTheServerIsOffered() throws Exception {
        SPUtil.saveObjectToShare("key_is_first", true);
        // Setting the server's version to 2.0 makes the start-up check show an update dialog.
        backend.server.store.seed.getJSONObject("version").put("version", "2.0");
        Host.run(Host.launch(), 1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    /** After a boot the app unlocks the screen and opens the indoor run. */
    @Test
    public void deviceBootOpensTheRunScreen() throws Exception {
        Activity home = Host.signIn("runner");
        // The boot broadcast is sent from the signed-in home screen, and its handling opens the
        // indoor run screen.
        home.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Activity run = Host.run(home, 1500);
        assertEquals(RoomRunningActivity.class, run.getClass());
        // A fresh run shows zero distance, pace and calories.
        assertEquals(Arrays.asList("0.00", "0'00\"/km", "0.00大卡"), Host.texts(run, R.id.tv_run_distance, R.id.tv_peisu, R.id.tv_kcal));
        // The left button closes the run screen and returns to home.
        assertEquals(home, Host.tap(run, R.id.im_left));
    }
}
