/*
 * Sets the wake-up alarm through its screens, then checks the alarms scheduled with AlarmManager
 * and what happens when one fires. The test chooses 06:05, a ten-minute snooze, and Monday and
 * Friday. It computes the expected trigger times from today's date, fires the first alarm, and
 * follows the ringing service, the notification and the close dialog. Robolectric's shadows stand
 * in for the alarm, media and notification managers, and field reads the service's player by
 * reflection.
 */
package com.evnevel;

import static com.evnevel.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TimePicker;

import com.evnevel.activity.user.AwakeActivity;
import com.evnevel.activity.user.KnockSetActivity;
import com.evnevel.activity.user.RepeatActivity;
import com.evnevel.widgets.AlarmPlayMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The wake-up alarm (闹钟设置, a screen in the manifest only): time, snooze and repeat days, the alarm and its ringing. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpAlarmTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void alarmRingsOnTheChosenDaysUntilClosed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = Host.signIn("runner");
        // The alarm screen is opened directly from the signed-in home screen.
        Activity knock = Host.open(new Intent(home, KnockSetActivity.class));
        knock.findViewById(R.id.rl_knock).performClick();
        knock.findViewById(R.id.rl_time).performClick();
        TimePicker picker = knock.findViewById(R.id.tp);
        picker.setHour(6);
        picker.setMinute(5);
        // Confirming the time hides the picker again.
        knock.findViewById(R.id.rl_time_set).performClick();
        assertEquals(View.INVISIBLE, picker.getVisibility());

        knock.findViewById(R.id.rl_awake).performClick();
        Activity awake = Host.run(knock, 300);
        assertEquals(AwakeActivity.class, awake.getClass());
        awake.findViewById(R.id.rl_awake_ten).performClick();
        // Picking a snooze length closes that screen, and the screen then on top is asked for the
        // repeat days.
        Host.run(awake, 300).findViewById(R.id.rl_again).performClick();
        Activity repeat = Host.run(knock, 300);
        assertEquals(RepeatActivity.class, repeat.getClass());
        repeat.findViewById(R.id.rl_repeat_one).performClick();
        repeat.findViewById(R.id.rl_repeat_five).performClick();
        // The right title button confirms the days and closes the repeat screen.
        repeat.findViewById(R.id.tv_right).performClick();
        assertEquals(knock, Host.run(repeat, 300));
        assertEquals(Arrays.asList("06:05", "10分钟", "每周一周五"), Arrays.asList(text(knock, R.id.tv_time),
                text(knock, R.id.tv_awake), text(knock, R.id.tv_again)));

        // Saving sets a weekly alarm for each chosen day (Monday, Friday) at its next 06:05, today's counting
        // while its 06:05 is still ahead.
        knock.findViewById(R.id.tv_right).performClick();
        // Saving with the right title button closes the alarm screen.
        assertTrue(knock.isFinishing());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 6);
        today.set(Calendar.MINUTE, 5);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Calendar counts Sunday as 1 to Saturday as 7, and this maps it to Monday 1 to Sunday 7:
        // Monday 2 gives (2+5)%7+1 = 1, and Sunday 1 gives 7.
        int weekday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<Long> expected = new ArrayList<>();
        for (int day : new int[]{1, 5}) {
            // This counts the days ahead to the chosen weekday: on a Wednesday (3), Monday is
            // (1-3+7)%7 = 5 days ahead and Friday is 2.
            long next = today.getTimeInMillis() + (day - weekday + 7) % 7 * AlarmManager.INTERVAL_DAY;
            // When the chosen day is today and 06:05 has already passed, the alarm moves a week
            // on.
            expected.add(next < System.currentTimeMillis() ? next + 7 * AlarmManager.INTERVAL_DAY : next);
        }
        // Sorting both lists makes the check independent of the order in which the app set the
        // alarms.
        expected.sort(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<Long> scheduled = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Each alarm wakes the device and repeats every seven days.
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            scheduled.add(alarm.getTriggerAtMs());
        }
        scheduled.sort(null);
        assertEquals(expected, scheduled);

        // When it goes off the alarm sound rings over and over, and a notification leads back to the screen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Firing the first alarm delivers its intent, and running home's looper lets that intent
        // be handled.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        Host.run(home, 100);
        AlarmPlayMusic ringing = Services.start(AlarmPlayMusic.class).get();
        // The service's player is read from its private field to check that it is playing and
        // looping.
        MediaPlayer player = field(ringing);
        assertTrue(player.isPlaying() && player.isLooping());
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("晨光运动|闹钟时间到了！", notice.extras.getString(Notification.EXTRA_TITLE) + "|" + notice.extras.getString(Notification.EXTRA_TEXT));
        // Opening the notification's saved intent brings back the alarm screen with its close
        // dialog.
        Activity again = Host.open(shadowOf(notice.contentIntent).getSavedIntent());
        assertEquals(KnockSetActivity.class, again.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog stops the ringing service.
        assertEquals(AlarmPlayMusic.class.getName(), shadowOf((android.app.Application) app).getNextStoppedService().getComponent().getClassName());
    }

    private static MediaPlayer field(AlarmPlayMusic service) throws Exception {
        // Reads the service's private mPlayer field by reflection, so the lookup throws if no
        // field has that name.
        java.lang.reflect.Field player = AlarmPlayMusic.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(service);
    }
}
