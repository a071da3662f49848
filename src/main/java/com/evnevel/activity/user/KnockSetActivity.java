/*
 * Edits one user's alarm: an on/off switch, an "HH:mm" time, an awake value and a string of
 * weekday digits where 1 is Monday and 7 is Sunday, all kept in the store under keys ending in the
 * uid. initViews reads them and keeps startup copies in the temp* fields. The rows change them:
 * the switch and time are written to the store right away, while awake and repeat are reread after
 * their own screens return. The save button turns them into AlarmManager broadcasts to
 * AlarmReceiver, with one weekly alarm per repeat day under request codes 1 to 7 or a single alarm
 * under code 0; switching off cancels codes 0 to 7.
 */
package com.evnevel.activity.user;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.widgets.AlarmPlayMusic;
import com.evnevel.widgets.AlarmReceiver;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.Calendar;

public class KnockSetActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_knock, rl_time, rl_awake, rl_again, rl_time_set;
    private TextView tv_knock_state, tv_time, tv_awake, tv_again, tv_close;
    /**
     * Reused when saving: reset to now, then moved to the chosen hour and minute of today.
     */
    private Calendar calendar;
    private TimePicker tp;
    /**
     * timerepeat is display text built by appending day names to "每"; the temp* fields keep the
     * values read at startup so the back arrow can write them back.
     */
    private String timekey, key, alarm, timerepeat = "每", awakevalue, temptimekey, temprepeat, tempawake, tempkey;
    private View dialogView;
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * Today's weekday as Calendar numbers it, "1" for Sunday to "7" for Saturday, taken when
     * initViews runs rather than when saving.
     */
    private String mWeek;
    private String uid;

    public KnockSetActivity() {
        super(R.layout.act_set_knock);
    }

    @Override
    public void getIntentData() {
        // Only an extra "alarm" equal to "alarm" matters later; it makes initViews show the
        // notification dialog.
        if (getIntent() != null && getIntent().getExtras() != null) {
            alarm = (String) getIntent().getExtras().getSerializable("alarm");
        }
    }

    @Override
    public void findIds() {
        rl_knock = (RelativeLayout) findViewById(R.id.rl_knock);
        tv_knock_state = (TextView) findViewById(R.id.tv_knock_state);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_awake = (RelativeLayout) findViewById(R.id.rl_awake);
        tv_awake = (TextView) findViewById(R.id.tv_awake);
        rl_again = (RelativeLayout) findViewById(R.id.rl_again);
        tv_again = (TextView) findViewById(R.id.tv_again);
        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        tp = (TimePicker) findViewById(R.id.tp);
        inflater = LayoutInflater.from(this);
        // The dialog's view is inflated once and handed to getDialog in initViews; tv_close comes
        // from that view, not from the activity layout.
        dialogView = inflater.inflate(R.layout.dia_show_notification, null);
        tv_close = (TextView) dialogView.findViewById(R.id.tv_close);
    }

    @Override
    public void initViews() {
        uid = ProtocolBill.getInstance().getUid();
        calendar = Calendar.getInstance();
        mWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        initTitle(R.string.ui_knock_set);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back arrow writes the startup values back, undoing switch, time,
                // awake and repeat changes stored during this visit; a value that was missing at
                // startup is written back as null.
                SPUtil.saveObjectToShare("key_knock" + uid, tempkey);
                SPUtil.saveObjectToShare("key_time" + uid, temptimekey);
                SPUtil.saveObjectToShare("key_awaketime" + uid, tempawake);
                SPUtil.saveObjectToShare("key_repeat" + uid, temprepeat);
                finish();
            }
        });
        title.setRightText(R.string.ui_my_information_save);
        title.getRightText().setOnClickListener(this);
        rl_knock.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_awake.setOnClickListener(this);
        rl_again.setOnClickListener(this);
        rl_time_set.setOnClickListener(this);
        // With no stored switch the alarm starts off and "0" is saved; the four setting rows are
        // clickable only while the switch is on, here and in the rl_knock branch.
        if (SPUtil.getObjectFromShare("key_knock" + uid) == null) {
            key = "0";
            tempkey = "0";
            SPUtil.saveObjectToShare("key_knock" + uid, key);
            tv_knock_state.setBackgroundResource(R.drawable.ic_off);
            rl_time.setClickable(false);
            rl_awake.setClickable(false);
            rl_again.setClickable(false);
            rl_time_set.setClickable(false);
        } else {
            key = (String) SPUtil.getObjectFromShare("key_knock" + uid);
            tempkey = key;
            if ("0".equals(key)) {
                rl_time.setClickable(false);
                rl_awake.setClickable(false);
                rl_again.setClickable(false);
                rl_time_set.setClickable(false);
                tv_knock_state.setBackgroundResource(R.drawable.ic_off);
            } else {
                rl_time.setClickable(true);
                rl_awake.setClickable(true);
                rl_again.setClickable(true);
                rl_time_set.setClickable(true);
                tv_knock_state.setBackgroundResource(R.drawable.ic_on);
            }
        }
        // With no stored time, timekey is "", which checkTime refuses, so saving needs a time
        // picked first.
        if (SPUtil.getObjectFromShare("key_time" + uid) != null) {
            timekey = (String) SPUtil.getObjectFromShare("key_time" + uid);
            temptimekey = timekey;
            tv_time.setText(timekey);
        } else {
            timekey = "";
            temptimekey = null;
            tv_time.setText("");
        }
        // An empty stored repeat counts as none; otherwise the digits become day names, and all
        // seven together show as "每天".
        if (SPUtil.getObjectFromShare("key_repeat" + uid) != null && !"".equals(SPUtil.getObjectFromShare("key_repeat" + uid))) {
            temprepeat = (String) SPUtil.getObjectFromShare("key_repeat" + uid);
            showTime(temprepeat);
            tv_again.setText(timerepeat.equals("每周一周二周三周四周五周六周日") ? "每天" : timerepeat);
        } else {
            temprepeat = null;
            tv_again.setText("");
        }
        if (SPUtil.getObjectFromShare("key_awaketime" + uid) != null) {
            tempawake = (String) SPUtil.getObjectFromShare("key_awaketime" + uid);
            awakevalue = tempawake;
            tv_awake.setText(tempawake);
        } else {
            tempawake = null;
            awakevalue = null;
            tv_awake.setText("");
        }
        dialog = getDialog(this, dialogView);
        tv_close.setOnClickListener(this);
        // The dialog cannot be cancelled, so tv_close, which also stops AlarmPlayMusic, is its
        // only way out.
        if (alarm != null && alarm.equals("alarm")) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_right:
                // The stored switch decides this branch, and rl_knock keeps it equal to key; an
                // invalid time shows a toast and leaves the screen open.
                if ("1".equals(SPUtil.getObjectFromShare("key_knock" + uid))) {
                    if (checkTime()) {
                        SPUtil.saveObjectToShare("key_time" + uid, timekey);
                        Intent intent = new Intent(KnockSetActivity.this, AlarmReceiver.class);
                        // Request code 0 is the single non-repeating alarm; the weekday alarms use
                        // codes 1 to 7 with the same intent.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
                        AlarmManager[] amr = new AlarmManager[7];
                        String repeatweekday = (String) SPUtil.getObjectFromShare("key_repeat" + uid);
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // timekey has getTime's "HH:mm" layout, so "07:05" gives hour 7 and minute
                        // 5; the alarm time becomes today at that minute with seconds cleared.
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timekey.substring(0, 2)));
                        calendar.set(Calendar.MINUTE, Integer.valueOf(timekey.substring(3, 5)));
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (repeatweekday != null && !TextUtils.isEmpty(repeatweekday)) { //判断有没有设置周重复
                            PendingIntent sender;
                            // Before the weekly alarms are set, the single alarm under code 0 is
                            // cancelled, so only one mode stays scheduled.
                            int k = -1;
                            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
                            // k becomes today's weekday in the repeat string's numbering:
                            // Calendar's Sunday 1 maps to 7 and Monday 2 to 1, so Wednesday gives
                            // 3; amr[i] is filled only for days whose digit i+1 is in the repeat
                            // string.
                            for (int i = 0; i < 7; i++) {
                                if (mWeek.equals("" + (i + 1))) {
                                    k = ((i == 0) ? 7 : i);
                                }
                                if (repeatweekday.contains("" + (i + 1))) {
                                    amr[i] = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                }
                            }

                            for (int j = 0; j < 7; j++) {
                                // A chosen day gets a weekly alarm; a day not chosen has any alarm
                                // left under its code cancelled.
                                if (amr[j] != null) {
                                    // One PendingIntent per day: an equal one would replace the day set before.
                                    sender = PendingIntent.getBroadcast(KnockSetActivity.this, j + 1, intent, 0);
                                    // Other days start a whole number of days from today: with k 3
                                    // (Wednesday), Monday is 1-3+7 = 5 days ahead and Friday is
                                    // 5-3 = 2 days ahead; each then repeats every 7 days.
                                    if (j + 1 != k) {
                                        if ((j + 1) < k) {
                                            amr[j].setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + ((j + 1) - k + 7) * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7, sender);
                                        } else {
                                            amr[j].setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + ((j + 1) - k) * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY * 7, sender);
                                        }
                                    } else {
                                        // Today's weekday uses today's time, or the same time next
                                        // week if that time has already passed.
                                        amr[j].setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (calendar.getTimeInMillis() < System.currentTimeMillis() ? AlarmManager.INTERVAL_DAY * 7 : 0), AlarmManager.INTERVAL_DAY * 7, sender);
                                    }
                                } else {
                                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(KnockSetActivity.this, j + 1, intent, 0));
                                }
                            }
                        } else {
                            // With no repeat days, a single alarm is set at the next occurrence of
                            // the chosen time.
                            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            AlarmManager am0 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            // Weekly alarms left from an earlier repeat setting are cancelled.
                            for (int j = 1; j <= 7; j++) {
                                am0.cancel(PendingIntent.getBroadcast(KnockSetActivity.this, j, intent, 0));
                            }
                            // The single alarm fires once at the chosen time under request code 0.
                            am0.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        }
                        // Finishing here leaves the stored values as they are, because the back
                        // arrow's write-back is not run.
                        finish();
                    }
                } else {
                    // With the switch off, codes 0 to 7 are cancelled, covering the single alarm
                    // and every weekday alarm.
                    Intent intent = new Intent(KnockSetActivity.this, AlarmReceiver.class);
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    for (int j = 0; j <= 7; j++) {
                        am.cancel(PendingIntent.getBroadcast(KnockSetActivity.this, j, intent, 0));
                    }
                    finish();
                }
                break;
            case R.id.rl_knock:
                // The switch value is saved at once, so the save branch reads it from the store;
                // the rows' clickability follows it.
                if ("0".equals(key)) {
                    key = "1";
                    SPUtil.saveObjectToShare("key_knock" + uid, key);
                    tv_knock_state.setBackgroundResource(R.drawable.ic_on);
                    rl_time.setClickable(true);
                    rl_awake.setClickable(true);
                    rl_again.setClickable(true);
                    rl_time_set.setClickable(true);
                } else {
                    key = "0";
                    SPUtil.saveObjectToShare("key_knock" + uid, key);
                    tv_knock_state.setBackgroundResource(R.drawable.ic_off);
                    rl_time.setClickable(false);
                    rl_awake.setClickable(false);
                    rl_again.setClickable(false);
                    rl_time_set.setClickable(false);
                }
                break;
            case R.id.rl_time:
                // The picker's value is read as soon as it opens and again on each change, so
                // timekey and tv_time always show its time.
                tp.setVisibility(View.VISIBLE);
                getTime();
                tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        getTime();
                    }
                });
                break;
            case R.id.rl_awake:
                // Request codes 1 and 2 pick the branch in onActivityResult.
                startActivityForResult(AwakeActivity.class, null, 1);
                break;
            case R.id.rl_again:
                startActivityForResult(RepeatActivity.class, null, 2);
                break;
            case R.id.rl_time_set:
                // Hiding the picker also stores the picked time, so a later visit shows it even
                // without pressing save.
                tp.setVisibility(View.INVISIBLE);
                SPUtil.saveObjectToShare("key_time" + uid, timekey);
                break;
            case R.id.tv_close:
                Intent intent1 = new Intent(KnockSetActivity.this, AlarmPlayMusic.class);
                stopService(intent1);
                dialog.dismiss();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the screen unchanged; both branches reread the store
        // rather than the returned Intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (SPUtil.getObjectFromShare("key_awaketime" + uid) != null) {
                        awakevalue = (String) SPUtil.getObjectFromShare("key_awaketime" + uid);
                        tv_awake.setText("");
                        tv_awake.setText(awakevalue);
                    }
                    break;
                case 2:
                    if (SPUtil.getObjectFromShare("key_repeat" + uid) != null && !"".equals(SPUtil.getObjectFromShare("key_repeat" + uid))) {
                        // timerepeat is reset to "每" because showTime appends to it; e.g. "135"
                        // gives "每周一周三周五".
                        timerepeat = "每";
                        showTime((String) SPUtil.getObjectFromShare("key_repeat" + uid));
                        if (timerepeat.equals("每周一周二周三周四周五周六周日")) {
                            tv_again.setText("每天");
                        } else {
                            tv_again.setText(timerepeat);
                        }
                    } else {
                        timerepeat = "每";
                        tv_again.setText("");
                    }
                    break;

            }
        }
    }

    /**
     * Pads hour and minute to two digits, so hour 7 and minute 5 give "07:05" and 14 and 30 give
     * "14:30"; the save step reads this fixed layout by position.
     */
    private void getTime() {
        if (tp.getCurrentMinute() < 10) {
            if (tp.getCurrentHour() < 10) {
                timekey = "0" + tp.getCurrentHour() + ":0" + tp.getCurrentMinute();
            } else {
                timekey = tp.getCurrentHour() + ":0" + tp.getCurrentMinute();
            }
            tv_time.setText(timekey);
        } else {
            if (tp.getCurrentHour() < 10) {
                timekey = "0" + tp.getCurrentHour() + ":" + tp.getCurrentMinute();
            } else {
                timekey = tp.getCurrentHour() + ":" + tp.getCurrentMinute();
            }
            tv_time.setText(timekey);
        }
    }

    /**
     * Uses contains, so the order of digits and any repeats don't matter and the text always runs
     * Monday to Sunday; characters other than 1 to 7 are ignored.
     */
    private void showTime(String week) {
        if (week.contains("1")) {
            timerepeat += "周一";
        }
        if (week.contains("2")) {
            timerepeat += "周二";
        }
        if (week.contains("3")) {
            timerepeat += "周三";
        }
        if (week.contains("4")) {
            timerepeat += "周四";
        }
        if (week.contains("5")) {
            timerepeat += "周五";
        }
        if (week.contains("6")) {
            timerepeat += "周六";
        }
        if (week.contains("7")) {
            timerepeat += "周日";
        }
    }

    /**
     * Builds a non-cancellable centred dialog 0.8 times the device width, e.g. 864 pixels on a
     * 1080-pixel screen, with its height fitting the content.
     */
    public static Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (0.8 * ApplicationEx.getInstance().getDeviceWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Only an empty time fails, with a toast; the caller then schedules nothing and stays on this
     * screen.
     */
    private boolean checkTime() {
        boolean valid = true;
        if (timekey.equals("")) {
            showToast(R.string.ui_set_time);
            valid = false;
        }
        return valid;
    }

}
