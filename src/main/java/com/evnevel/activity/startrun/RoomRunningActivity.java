/*
 * Runs a step-counted run screen. It starts StepService, turns the shared
 * StepDetector.CURRENT_SETP count into distance, calories, speed and pace, and redraws these
 * figures from a Handler that two background tickers feed once a second. The Timer task advances
 * the elapsed-seconds counter only while StepService.flag is true, so that static flag is the
 * shared pause switch that the buttons, the goal checks and the dialogs all flip. A distance or
 * time goal read from SharedPreferences ends the run. Spoken prompts are queued as asset MP3 paths
 * in mp3List and played one after another by a single MediaPlayer. Saving writes a local
 * RunHistoryModel first and then posts the run through ProtocolBill, while token renewal and the
 * replay of the last request run through onTaskSuccess and onTaskFail.
 */
package com.evnevel.activity.startrun;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evnevel.R;
import com.evnevel.activity.find.HTML5Activity;
import com.evnevel.activity.home.HistoryDetailsActivity;
import com.evnevel.activity.onekeyshare.OnekeyShare;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.db.dao.RecordHistoryDao;
import com.evnevel.model.MaxPaceModel;
import com.evnevel.model.PointModel;
import com.evnevel.model.RunHistoryModel;
import com.evnevel.model.ShareModel;
import com.evnevel.model.SportModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.model.WeatherModel;
import com.ralverel.lib.sensor.step.lib.StepDetector;
import com.evnevel.utils.StepService;
import com.evnevel.widgets.AdminReceiver;
import com.evnevel.widgets.SliderRelativeLayout;
import com.mob.tools.utils.UIHandler;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PlatformActionListener for share results and Handler.Callback, so those results,
 * posted through UIHandler, come back in handleMessage(Message).
 */
public class RoomRunningActivity extends BaseProtocolActivity implements View.OnClickListener, PlatformActionListener,
        Handler.Callback {

    private ImageView im_left, iv_lock;
    private TextView tv_right, tv_complete, tv_pause, tv_run_distance, tv_peisu, tv_sudu, tv_kcal, tv_wendu, tv_pm, cm_knock;
    private View v1, v2, v3;
    private LayoutInflater inflater;
    private TextView tv_share, tv_delete, tv_save;
    private TextView tv_cancel, tv_ok;
    private TextView tv_unuausl_know;
    /**
     * Sent with the run as "0" by default; the handler's pace check sets it to "1" once a pace
     * faster than the server maximum is seen.
     */
    private String unusual = "0";
    /**
     * Set once a goal is reached or a mode "1" run is saved. It keeps the goal checks in init from
     * firing twice and makes the pause button refuse to restart the run.
     */
    private boolean isComplete = false;
    /**
     * dia holds the share, delete and save choices from v1, and dia1 holds the delete confirmation
     * from v2.
     */
    private Dialog dia = null,
            dia1 = null;
    private Dialog diaUnusual;
    /**
     * Run mode read per user from SharedPreferences: "2" carries a distance goal and "3" a time
     * goal, while "1" only matters when saving.
     */
    private String type;
    /**
     * Distance goal as text ending in a two-character unit, which every reader strips with
     * substring(0, length - 2); null means there is no distance goal.
     */
    private String distance_value = null;
    private String uid;
    private UserModel user;
    /**
     * Time goal in seconds, as text. "-1" means no time goal, and init tests for it explicitly
     * because the elapsed counter also starts at -1.
     */
    private String timer_value = "-1";
    private RelativeLayout rl_slide_no;
    private SliderRelativeLayout rl_slide;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    // ==== 锁屏专用 ====
    private DevicePolicyManager policyManager;
    private ComponentName componentName;
    // True while the device-admin screen that activeManage opened has not answered.
    private boolean isAskingAdmin = false;


    /**
     * True while the slide-to-unlock overlay is showing; onBackPressed ignores back during that
     * time.
     */
    private boolean isSuoping = false;
    private static final int MY_REQUEST_CODE = 9999;
    private double distance = 0;
    private double calories = 0;
    private double velocity = 0;
    /**
     * Pace text of the form minutes'seconds", split on the apostrophe by the handler's pace check
     * and by playerAudio_middle.
     */
    private String peisu = "0'00\"";
    /**
     * Step length in hundredths of a metre: countDistance multiplies it by 0.01 and divides by
     * 1000 to get kilometres. initViews replaces it from the user's height.
     */
    private int step_length = 70;
    private int weight = 60;
    /**
     * Elapsed seconds. It starts at -1 so that the Timer's immediate first tick makes it 0, and it
     * grows only while StepService.flag is true.
     */
    private long timer = -1;
    /**
     * Step count rounded up to an even number by countStep.
     */
    private int total_step = 0;
    /**
     * Track points sampled from distance and time. point is the latest one and point_k is its
     * insert index, which stays equal to the list size because points are only appended.
     */
    private List<PointModel> list_point = new ArrayList<>();
    private PointModel point = new PointModel();
    private int point_k = 0;
    /**
     * Local save time in Unix seconds. It stays 0 until saveInLocation runs, and onTaskFail uses
     * that to tell a saved run from an unsaved one.
     */
    private long now_time = 0;
    /**
     * Server id of the run, set from the save reply and passed to the synchronisation and share
     * requests.
     */
    private String sportId;
    /**
     * Message code that the handler treats as the unlock signal from the slider.
     */
    public static int MSG_LOCK_SUCESS = 1;
    private OnekeyShare oks = null;
    /**
     * Share image and link from the share-history reply; a non-empty url lets a later share skip
     * that request.
     */
    public String icon = null;
    public String url = null;
    /**
     * Text taken from the launching intent's "data" map and sent with every save; findIds leaves
     * it non-null.
     */
    private String extra;

    /**
     * Main-thread sink for every tick: the Timer task sends what 2, mThread sends what 3 and the
     * slider sends MSG_LOCK_SUCESS. Each of them ends in init(), so the display refreshes about
     * twice a second while the run is counting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Unlocking vibrates, swaps the slider back for the normal bar and makes the back and
            // music buttons clickable again.
            if (MSG_LOCK_SUCESS == msg.what) {
                virbate();
                isSuoping = false;
                rl_slide_no.setVisibility(View.VISIBLE);
                rl_slide.setVisibility(View.GONE);
                im_left.setClickable(true);
                tv_right.setClickable(true);
            }
            init();
            // Pace check against the server maximum, which is divided by 60 and compared with the
            // whole-minute part of the pace. With maxpace "300" the limit is 5, so a pace of 4'30"
            // (4 < 5) shows the warning and marks the run unusual. A minute part of 0 is ignored
            // because it is also the reset value.
            if (!TextUtils.isEmpty
                    (maxpace)) {
                if (Integer.parseInt(peisu.substring(0, peisu.indexOf
                        ("'"))) < Integer
                        .parseInt
                                (maxpace) / 60 && Integer.parseInt(peisu.substring
                        (0, peisu.indexOf("'"))) != 0) {
                    diaUnusual.show();
                    unusual = "1";
                }
            }
            Log.i("distance", "" + save_four(distance));
            // A track point is added only on an even step count and only when the two-decimal
            // distance has grown past the last point. Points are therefore at least 0.01 km apart
            // and never repeat a distance.
            if (StepDetector.CURRENT_SETP % 2 == 0) {
                if (Double.parseDouble(save_four(distance)) > Double.valueOf
                        (point.getDis())) {
                    PointModel newPoint = new PointModel();
                    newPoint.setDis("" + save_four(distance));
                    // rt holds the elapsed seconds at that distance, and lng and lat are fixed at
                    // "0".
                    newPoint.setRt("" + timer);
                    newPoint.setLng("0");
                    newPoint.setLat("0");
                    point = newPoint;
                    list_point.add(point_k, newPoint);
                    point_k++;
                }
            }

            // Voice prompt at each multiple of the reminder interval. With a 1000 m interval, 2.00
            // km gives 2000, which is at least 1000 and divides evenly, so the summary plays.
            // isVoice is false while a prompt plays, and distance2 keeps the same 2.00, which
            // lasts over many ticks, from being announced again.
            if ((int) (Double.parseDouble(save_four(distance)) * 1000) >= voice_remaind_value && (int)
                    (Double.parseDouble
                            (save_four((distance))) * 1000) % voice_remaind_value == 0 && isVoice && distance2
                    != Double.parseDouble(save_four(distance))) {
                distance2 = Double.parseDouble(save_four(distance));
                playerAudio_middle();
            }
        }
    };

    /**
     * Keeps mThread's loop alive; onDestroy clears it.
     */
    private boolean ui_flag = true;
    /**
     * Always true here, so initViews always takes the wake lock.
     */
    private boolean iswakeLock = true;
    /**
     * Server maximum pace, divided by 60 in the handler's check. It stays null until the max-pace
     * reply arrives, and the check is skipped until then.
     */
    private String maxpace;
    /**
     * Cleared while a mid-run prompt plays and set again by MyPlayerListener when the last file of
     * the queue ends.
     */
    private boolean isVoice = true;
    /**
     * Last distance announced, used to stop the same distance being announced twice.
     */
    private double distance2;
    private String share_content;
    private Timer time;
    private TimerTask timerTask;
    private Thread thread;


    public RoomRunningActivity() {
        super(R.layout.act_room_running);
    }


    /**
     * Binds the screen's views and inflates the three dialog layouts up front, so that initViews
     * can wire their buttons and build the dialogs.
     */
    @Override
    public void findIds() {
        im_left = (ImageView) findViewById(R.id.im_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_run_distance = (TextView) findViewById(R.id.tv_run_distance);
        tv_wendu = (TextView) findViewById(R.id.tv_wendu);
        tv_pm = (TextView) findViewById(R.id.tv_pm);
        cm_knock = (TextView) findViewById(R.id.cm_knock);
        tv_peisu = (TextView) findViewById(R.id.tv_peisu);
        tv_sudu = (TextView) findViewById(R.id.tv_sudu);
        tv_kcal = (TextView) findViewById(R.id.tv_kcal);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_pause = (TextView) findViewById(R.id.tv_pause);
        rl_slide_no = (RelativeLayout) findViewById(R.id.rl_slide_no);
        iv_lock = (ImageView) findViewById(R.id.iv_lock);
        rl_slide = (SliderRelativeLayout) findViewById(R.id.rl_slide);

        // 获取LayoutInflater实例
        inflater = LayoutInflater.from(this);
        v1 = inflater.inflate(R.layout.dia_show_complete, null);
        tv_share = (TextView) v1.findViewById(R.id.tv_share);
        tv_delete = (TextView) v1.findViewById(R.id.tv_delete);
        tv_save = (TextView) v1.findViewById(R.id.tv_save);

        v2 = inflater.inflate(R.layout.dia_show_delete, null);
        tv_cancel = (TextView) v2.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) v2.findViewById(R.id.tv_ok);

        v3 = inflater.inflate(R.layout.dia_unusual, null);
        tv_unuausl_know = (TextView) v3.findViewById(R.id.tv_unuausl_know);

        // extra comes from the Serializable map under "data". With no intent extras at all it
        // falls back to an empty map, and a missing value becomes "", so later code only needs a
        // length check.
        extra = null;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap = getIntent().getExtras() != null ? (HashMap<String, String>) getIntent().getExtras().getSerializable("data") : paramsMap;
        extra = paramsMap.get("extra");
        if (extra != null) {
            System.out.println("RoomRunningActivity收到extra数据：" + extra);
        } else {
            extra = "";
        }

    }

    /**
     * Reads the user's profile, starts the network requests and the step service, and starts both
     * tickers last, after the goal and voice fields they read have been set.
     */
    @Override
    public void initViews() {
        String height_user = ProtocolBill.getInstance().getNowUser() == null ? null
                : ProtocolBill.getInstance().getNowUser().getHeight();
        // A set, non-zero height replaces the default step length with 0.45 of it, truncated: a
        // height of 170 gives (int) 76.5 = 76.
        if (!(height_user == null || "".equals(height_user) || "0".equals(height_user))) {
            step_length = (int) (Integer.parseInt(height_user) * 0.45);
        }
        // The track starts with a point at distance 0 and time 0, which the handler's "longer than
        // the last point" test compares against.
        point.setDis("0");
        point.setRt("0");
        point.setLng("0");
        point.setLat("0");
        list_point.add(point_k, point);
        point_k++;
        uid = ProtocolBill.getInstance().getUid();

        im_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_lock.setOnClickListener(this);

        tv_complete.setOnClickListener(this);
        tv_pause.setOnClickListener(this);
        tv_share.setOnClickListener(onclick);
        tv_delete.setOnClickListener(onclick);
        tv_save.setOnClickListener(onclick);
        tv_cancel.setOnClickListener(onclick);
        tv_ok.setOnClickListener(onclick);

        dia = getDialog(this, v1);
        dia1 = getDialog(this, v2);
        diaUnusual = HistoryDetailsActivity.getDialog(RoomRunningActivity.this, v3);
        tv_unuausl_know.setOnClickListener(this);

        user = ProtocolBill.getInstance().getNowUser();
        // Weight keeps its default of 60 unless the profile has a non-empty, non-zero value.
        if (!(user == null || user.getWeight() == null || "".equals(user.getWeight()) || "0".equals(user
                .getWeight()))) {
            weight = Integer.valueOf(user.getWeight().toString().trim());
        }

        // First draw, before any tick, with the elapsed counter still at -1.
        init();

        // Asks the server for the maximum pace; the reply fills maxpace in onTaskSuccess.
        ProtocolBill.getInstance().getMaxPace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill
                .getInstance().getUid());
        // Weather is requested for the current city, or else for the last known city, and a name
        // containing 市 loses its last character before the request. Offline, or with neither city
        // stored, both fields just show the loading text.
        if (isConnect(this)) {
            cityName = (String) SPUtil.getObjectFromShare("key_city");
            if (cityName != null && !"".equals(cityName)) {
                if (cityName.contains("市")) {
                    ProtocolBill.getInstance().getWeatherInfo(this, this, cityName
                            .substring(0, cityName.length() - 1));
                } else {
                    ProtocolBill.getInstance().getWeatherInfo(this, this, cityName);
                }
            } else {
                if (SPUtil.getObjectFromShare("key_last_city") != null
                        && !"".equals(SPUtil.getObjectFromShare("key_last_city"))) {
                    cityName = (String) SPUtil.getObjectFromShare("key_last_city");
                    if (cityName.contains("市")) {
                        ProtocolBill.getInstance().getWeatherInfo(this, this, cityName
                                .substring(0, cityName.length() - 1));
                    } else {
                        ProtocolBill.getInstance().getWeatherInfo(this, this, cityName);
                    }
                } else {
                    tv_wendu.setText("获取中...");
                    tv_pm.setText("获取中...");
                }

            }
        } else {
            tv_wendu.setText("获取中...");
            tv_pm.setText("获取中...");
        }

        // Goal settings are stored per user by appending uid to each key.
        type = (String) SPUtil.getObjectFromShare("key_roomrun_mode_type" + uid);
        if ("2".equals(type)) {
            distance_value = (String) SPUtil.getObjectFromShare("key_roomrun_distance" + uid);
            // Two preset names from the string resources are replaced by fixed numbers with the
            // unit appended, so they parse like any other distance goal.
            if (getResources().getString(R.string.ui_bcmls).equals(distance_value)) {
                distance_value = "21.098" + getResources().getString(R.string.ui_distance);
            } else if (getResources().getString(R.string.ui_qcmls).equals(distance_value)) {
                distance_value = "42.19" + getResources().getString(R.string.ui_distance);
            }
        } else if ("3".equals(type)) {
            // The time-goal text is split at 小 and 分, and the hour part ends two characters before
            // the minutes begin. "1小时30分钟" gives h = "1" and m = "30", so 5400 seconds; "45分钟"
            // gives 2700.
            timer_value = (String) SPUtil.getObjectFromShare("key_roomrun_time" + uid);
            String h = "0";
            String m = "0";
            int k = timer_value.indexOf("小");
            int j = timer_value.indexOf("分");
            if (k > 0) {
                h = timer_value.substring(0, k);
                if (j > 0) {
                    m = timer_value.substring(k + 2, j);
                }
            } else {
                if (j > 0) {
                    m = timer_value.substring(0, j);
                }
            }
            timer_value = Integer.valueOf(h) * 3600 + Integer.valueOf(m) * 60 + "";
        }

        // 获取语音提醒设置
        voice_remaind = (String) SPUtil.getObjectFromShare("key_voice_remind" + uid);
        // Without a stored setting the first option from the resources is used and, when a uid is
        // present, saved.
        if (voice_remaind == null) {
            voice_remaind = getResources().getString(R.string.ui_talk_remind_1);
            if (!"".equals(uid)) {
                SPUtil.saveObjectToShare("key_voice_remind" + uid, voice_remaind);
            }
        }
        // Reminder interval in metres: the setting text without its two-character unit, read as
        // kilometres and multiplied by 1000, so a setting beginning with "1" gives 1000.
        voice_remaind_value = Double.valueOf(voice_remaind.substring(0, voice_remaind.length() - 2)) * 1000;

        // The asset map must be filled before mp3List is built from it.
        initAllMusicMap();
        initMediaPlay();
        initMp3List();

        // 计步服务
        Intent intent = new Intent(this, StepService.class);
        // Starts the step service and then sets its static flag, which both tickers and the pause
        // logic treat as "counting".
        startService(intent);

        StepService.flag = true;
        time = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // While paused the task sleeps a second instead of counting, so paused time is
                // left out of the elapsed seconds.
                if (StepService.flag == false) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    timer++;
                    Log.d("time==", timer + "");
                    handler.sendMessage(msg);
                }
            }

        };
        // The first run happens at once and then every 1000 ms, which is what takes timer from -1
        // to 0 at the start.
        time.schedule(timerTask, 0, 1000);

        mThread();

        mPowerManager =
                (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Bright-screen wake lock held while running; the pause button releases it and resume
        // takes it again.
        mWakeLock = mPowerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager
                .ON_AFTER_RELEASE), "DPA");
        if (iswakeLock) {
            mWakeLock.acquire();
        }
    }

    /**
     * Second ticker: every second while the run is not paused, it asks the handler to redraw
     * without advancing the time. Keeping thread means it is started once, and it stops when
     * onDestroy clears ui_flag.
     */
    private void mThread() {
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ui_flag) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (StepService.flag) {
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Turns the step count into kilometres. Each pair of steps counts as three step lengths, an
     * odd count adds one more length, and the integer division happens first. With 101 steps and a
     * step length of 70: 101 / 2 = 50, then (150 + 1) * 70 * 0.01 = 105.7 m, so 0.1057 km.
     */
    private void countDistance() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            distance = StepDetector.CURRENT_SETP / 2 * 3 * step_length * 0.01;
        } else {
            distance = (StepDetector.CURRENT_SETP / 2 * 3 + 1) * step_length * 0.01;
        }
        distance = distance / 1000;
        Log.i("dis", "" + distance);
    }

    /**
     * An odd count is rounded up by one, so 101 steps are reported as 102.
     */
    private void countStep() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            total_step = StepDetector.CURRENT_SETP;
        } else {
            total_step = StepDetector.CURRENT_SETP + 1;
        }
    }

    /**
     * 初始化显示或刷新数据
     */
    private void init() {
        // Recomputes distance, checks the time goal and then the distance goal, and redraws the
        // figures. Reaching a goal stops the count and plays the completion prompt, then either
        // sends a signed-out user to login or opens the save dialog.
        countDistance();
        // A timer_value of -1 means there is no time goal. Once the goal is reached, isComplete
        // keeps this branch from running again on later ticks.
        if (!isComplete && timer >= Integer.valueOf(timer_value) && Integer.valueOf(timer_value) != -1) {
            isComplete = true;
            StepService.flag = false;
            String hh, mm, ss;
            playerAudio_complete();
            // Elapsed time as hh:mm:ss with two-digit padding: 3725 s gives 01:02:05.
            if (((timer) / 3600) > 9) {
                hh = "" + ((timer) / 3600);
            } else {
                hh = "0" + ((timer) / 3600);
            }
            if (((timer) % 3600 / 60) > 9) {
                mm = "" + ((timer) % 3600 / 60);
            } else {
                mm = "0" + ((timer) % 3600 / 60);
            }
            if (((timer) % 3600 % 60) > 9) {
                ss = "" + ((timer) % 3600 % 60);
            } else {
                ss = "0" + ((timer) % 3600 % 60);
            }

            cm_knock.setText(hh + ":" + mm + ":" + ss);
            if (ProtocolBill.getInstance().getNowUser() == null) {
                showToast("您还未登录，请登录！");
                startActivity(LoginActivity.class);
                finish();
            } else {
                showToast("您已完成训练！");
                dia.show();
            }
        } else {
            // The start prompt plays on the first tick, when timer reaches 0; tv_complete clears
            // isPlayed again.
            if (timer == 0 && !isPlayed) {
                isPlayed = true;
                playerAudio_start();
            }
            String hh, mm, ss;
            if (((timer) / 3600) > 9) {
                hh = "" + ((timer) / 3600);
            } else {
                hh = "0" + ((timer) / 3600);
            }
            if (((timer) % 3600 / 60) > 9) {
                mm = "" + ((timer) % 3600 / 60);
            } else {
                mm = "0" + ((timer) % 3600 / 60);
            }
            if (((timer) % 3600 % 60) > 9) {
                ss = "" + ((timer) % 3600 % 60);
            } else {
                ss = "0" + ((timer) % 3600 % 60);
            }
            cm_knock.setText(hh + ":" + mm + ":" + ss);
        }

        // The distance goal is compared after rounding to two decimals. The figures are recomputed
        // once more so that the final values are on screen before the dialog opens.
        if (!isComplete && distance_value != null && Double.parseDouble(save_four(distance)) >= Double
                .valueOf(distance_value.substring(0, distance_value.length() - 2))) {
            isComplete = true;
            StepService.flag = false;
            playerAudio_complete();
            // Calories are weight × km × 1.036, so 60 and 2.00 km give 124.32.
            calories = weight * Double.parseDouble(save_four(distance)) * 1.036;
            // Speed in km/h, from metres per second × 3.6: 2000 m in 720 s gives 10.00.
            velocity = Double.parseDouble(save_four(distance)) * 1000 / timer * 3.6;
            // Pace in whole seconds per kilometre, 720 / 2.00 = 360, turned into text by DateUtil.
            peisu = DateUtil.TimeStampToTime2((int) (timer / Double.parseDouble(save_four
                    (distance))) + "");
            countStep();
            tv_run_distance.setText(save_four(distance) + "");
            tv_sudu.setText(save_four(velocity) + "km/h");
            tv_peisu.setText(peisu + "/km");
            tv_kcal.setText(save_four(calories) + getResources().getString(R.string.ui_kcal));
            if (ProtocolBill.getInstance().getNowUser() == null) {
                showToast("您还未登录，请登录！");
                startActivity(LoginActivity.class);
                finish();
            } else {
                showToast("您已完成训练！");
                dia.show();
            }
        } else {
            // Zero time or a distance that rounds to 0.00 km resets every figure, which keeps the
            // speed and pace divisions below from dividing by zero.
            if (timer == -1 || (timer == 0) || distance == 0 || Double.parseDouble(save_four(distance)) == 0) {
                distance = 0;
                calories = 0;
                velocity = 0;
                peisu = "0'00\"";

                tv_run_distance.setText("0.00");
                tv_sudu.setText(save_four(velocity) + "km/h");
                tv_peisu.setText(peisu + "/km");
                tv_kcal.setText(save_four(calories) + getResources().getString(R.string.ui_kcal));
            } else {
                Log.i("消耗卡路里", weight + "---" + distance);
                // Same formulas as the goal branch, applied on every tick while the run has time
                // and distance.
                calories = weight * Double.parseDouble(save_four(distance)) * 1.036;
                velocity = Double.parseDouble(save_four(distance)) * 1000 / timer * 3.6;
                peisu = DateUtil.TimeStampToTime2((int) (timer / Double.parseDouble(save_four
                        (distance))) + "");
                countStep();
                tv_run_distance.setText(save_four(distance) + "");
                tv_sudu.setText(save_four(velocity) + "km/h");
                tv_peisu.setText(peisu + "/km");
                tv_kcal.setText(save_four(calories) + getResources().getString(R.string.ui_kcal));
            }
        }
    }

    /**
     * Formats to exactly two decimals despite the name, so 0.1057 becomes "0.11". Locale.US keeps
     * '.' as the separator, which parseDouble and the splits on \\. elsewhere depend on.
     */
    private String save_four(double dist) {
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        return df.format(dist);
    }

    /**
     * Dispatches server replies by request code. A token reply stores the new token and resends
     * whichever request lastpostname names, so a request that failed on an expired token is
     * retried with the same figures.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_weather".equals(result.getRequest_code())) {
            WeatherModel weather = (WeatherModel) result.getData();
            tv_pm.setText("PM2.5:" + weather.getCore());
            tv_wendu.setText(weather.getTemp() + "°");
        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token"
                .equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname != null && lastpostname.equals("rq_send_run_history")) {
                String s = null;
                if ("2".equals(type)) {
                    s = distance_value.substring(0, distance_value.length() - 2);
                }
                // Same call and arguments as the save button, with the distance goal passed only
                // in mode "2".
                ProtocolBill.getInstance().sendRunning(this, this, ProtocolBill.getInstance()
                                .getNowToken(), ProtocolBill.getInstance().getUid(),
                        type, s, unusual, save_four(distance) + "", save_four(calories) + "", (int)
                                (timer / Double.parseDouble(save_four(distance))) + "", save_four(velocity) + "",
                        timer + "", now_time + "", "2", list_point, extra);
            } else if (lastpostname != null && lastpostname.equals("rq_synchro_duobao")) {
                ProtocolBill.getInstance().synchroDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill
                                .getInstance().getUid(), ProtocolBill.getInstance().getNowUser().getJoinid(),
                        sportId, save_four(distance) + "", timer + "");
            } else if (lastpostname != null && lastpostname.equals("rq_share_history")) {
                ProtocolBill.getInstance().shareHistory(this, this, ProtocolBill.getInstance()
                        .getNowToken(), ProtocolBill.getInstance().getUid(), sportId);
            }

        } else if ("rq_send_run_history".equals(result.getRequest_code())) {
            // A non-empty extra marks the HTML5 screen for refresh.
            if (extra != null && extra.length() > 0) {
                HTML5Activity.needRefresh = true;
            }
            SportModel sportModel = (SportModel) result.getData();
            showToast(sportModel.getMsg());
            sportId = sportModel.getId();
            // Updates the local record by the same key that saveInLocation built: the save time
            // followed by uid.
            RecordHistoryDao.getInstance().updateRun(ApplicationEx.getInstance().getDatabase(), now_time +
                    ProtocolBill.getInstance().getUid());

            // With a joinid the run is also synchronised, and the screen closes on that reply;
            // without one it closes now.
            if (!(ProtocolBill.getInstance().getNowUser().getJoinid() == null || "".equals(ProtocolBill.getInstance()
                    .getNowUser().getJoinid()))) {
                lastpostname = "rq_synchro_duobao";
                ProtocolBill.getInstance().synchroDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill
                                .getInstance().getUid(), ProtocolBill.getInstance().getNowUser().getJoinid(),
                        sportId, save_four(distance) + "", timer + "");
            } else {
                finish();
            }
        } else if ("rq_synchro_duobao".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            finish();
        } else if ("rq_share_history".equals(result.getRequest_code())) {
            ShareModel model = ((ShareModel) result.getData());
            icon = model.getIcon();
            url = model.getUrl();
            Log.i("result ===", model.getTitle() + "   " + model.getUrl() + "   " + model.getIcon() + "   " +
                    model.getDes());
            ApplicationEx.getInstance().setRoomrun_url(url);
            // The share text uses the current time and the two-decimal distance, and it is also
            // kept in SharedPreferences.
            share_content = DateUtil.getCurrentTime(null) + ",我#力为跑步软件#完成跑步" + save_four(distance) + "公里，快来和我一起运动吧！！";
            SPUtil.saveObjectToShare("key_share_content", share_content);
            showShare();
        } else if ("rq_get_max_pace".equals(result.getRequest_code())) {
            MaxPaceModel modle = (MaxPaceModel) result.getData();
            maxpace = ((MaxPaceModel) result.getData()).getMaxPace();
            Log.i("最高配速请求成功 === ", "" + maxpace);
        }
    }

    /**
     * Failure handling follows flags that this class reads but never sets. needupdate renews the
     * token, needget fetches one with the stored password, and needlogin clears the saved user and
     * token and then calls finishAll. Each token path comes back through onTaskSuccess, which
     * resends the last request.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if (needupdate) {
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            ProtocolBill.getInstance().getToken(this, this, user.getUsername(), SPUtil
                            .getString("key_password" + (ProtocolBill.getInstance().getUid())),
                    false);
        }else if(needlogin){
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }else if (lastpostname != null && lastpostname == "rq_send_run_history" && now_time != 0) {
            showToast(getResources().getString(R.string.ui_save_success));
            finish();
        }
    }

    /**
     * Handles the screen's own buttons; the dialog buttons go to onclick instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_left:
                // The back arrow stops the step service and leaves without saving.
                Intent intent = new Intent(this, StepService.class);
                stopService(intent);
                finish();
                break;
            case R.id.tv_right:
                try {
                    // Opens the device's music player in a new task; any failure to start it only
                    // shows a toast.
                    Intent it = new Intent("android.intent.action.MUSIC_PLAYER");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e1) {
                    ToastUtil.toastShortShow("无法打开系统音乐播放器，您可以手动打开");
                }
                break;
            case R.id.tv_complete:
                // Finishing early needs a signed-in user. The summary prompt plays only for an
                // unfinished run, then counting stops and isPlayed is reset.
                if (ProtocolBill.getInstance().getNowUser() == null) {
                    showToast("您还未登录，请登录！");
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    if (!isComplete) {
                        playerAudio_uncomplete();
                    }
                    StepService.flag = false;
                    isPlayed = false;
                    dia.show();
                }
                break;
            case R.id.tv_pause:
                if (!isComplete) {
                    // The button's own text tells the state: showing the pause label means the run
                    // is counting.
                    if (tv_pause.getText().toString().equals(getString(R.string.ui_pause))) {
                        playerAudio_pause();
                        tv_pause.setText(getString(R.string.ui_start));
                        StepService.flag = false;
                        if (mWakeLock != null) {
                            if (mWakeLock.isHeld()) {
                                mWakeLock.release();
                            }
                        }
                    } else {
                        playerAudio_resume();
                        StepService.flag = true;
                        tv_pause.setText(getString(R.string.ui_pause));
                        if (mWakeLock != null) {
                            mWakeLock.acquire();
                        }
                    }
                } else {
                    // Once a goal has been reached, the run cannot be restarted.
                    showToast(R.string.ui_sport_train_complete);
                }
                break;
            case R.id.iv_lock:
                // The lock check runs 500 ms later on the main thread; rl_slide is used here only
                // to post it.
                rl_slide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing happens once the screen is finishing, nor for the pause that the
                        // device-admin screen opened below causes.
                        if (isFinishing() || isAskingAdmin) {
                            return;
                        }
                        policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                        componentName = new ComponentName(RoomRunningActivity.this, AdminReceiver.class);
                        // With admin rights, the slider overlay replaces the bar at its start
                        // position and receives handler, whose MSG_LOCK_SUCESS branch undoes the
                        // lock. The back and music buttons are disabled meanwhile. Without admin
                        // rights, the system request screen opens.
                        boolean admin = policyManager.isAdminActive(componentName);
                        if (admin) {  //有权限
                            isSuoping = true;
                            rl_slide_no.setVisibility(View.GONE);
                            rl_slide.setVisibility(View.VISIBLE);
                            rl_slide.locationX = 0;
                            rl_slide.type = 1;
                            rl_slide.setMainHandler(handler);
                            im_left.setClickable(false);
                            tv_right.setClickable(false);
                        } else {
                            activeManage();
                        }
                    }
                }, 500);
                break;
            case R.id.tv_unuausl_know:
                diaUnusual.dismiss();
                break;
        }
    }

    @Override
    protected void onPause() {
        // Moving away from the screen switches to the locked slider after the 500 ms delay, or
        // asks for device-admin rights when they are not active, unless the screen is finishing.
        onClick(iv_lock);
        super.onPause();
    }

    /**
     * Handles the dialog buttons. It stops StepService before checking which button was pressed,
     * so even Cancel in the delete confirmation stops the service.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            Intent intent = new Intent(RoomRunningActivity.this, StepService.class);
            stopService(intent);

            switch (i) {
                case R.id.tv_share:
                    dia.dismiss();
                    // Runs shorter than 0.10 km after rounding are neither shared nor saved; the
                    // screen just closes.
                    if (Double.parseDouble(save_four(distance)) < 0.1) {
                        showToast(R.string.ui_commit_error);
                        finish();
                    } else {
                        // Without a cached link, the share-history request runs first, and its
                        // reply opens the share sheet.
                        if (url == null || "".equals(url)) {
                            lastpostname = "rq_share_history";
                            ProtocolBill.getInstance().shareHistory(RoomRunningActivity.this,
                                    RoomRunningActivity.this, ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), sportId);
                        } else {
                            showShare();
                        }
                    }
                    break;
                case R.id.tv_delete:
                    dia1.show();
                    break;
                case R.id.tv_save:
                    dia.dismiss();
                    if (Double.parseDouble(save_four(distance)) < 0.1) {
                        showToast(R.string.ui_commit_error);
                        finish();
                    } else {
                        // A mode "1" run is always saved as complete.
                        if ("1".equals(type)) {
                            isComplete = true;
                        }
                        // Stores the run locally before uploading, which sets now_time for the
                        // upload and for onTaskFail.
                        saveInLocation();

                        String s = null;
                        if ("2".equals(type)) {
                            s = distance_value.substring(0, distance_value.length() - 2);
                        }
                        // Marks the request so that a token renewal can replay it.
                        lastpostname = "rq_send_run_history";
                        ProtocolBill.getInstance().sendRunning(RoomRunningActivity.this,
                                RoomRunningActivity.this, ProtocolBill.getInstance().getNowToken(),
                                ProtocolBill.getInstance().getUid(), type, s, unusual,
                                save_four(distance) + "", save_four(calories) + "", (int) (timer /
                                Double.parseDouble(save_four(distance))) + "", save_four(velocity) +
                                "", timer + "", now_time + "", "2", list_point, extra);

                    }


                    break;
                case R.id.tv_cancel:
                    dia1.dismiss();
                    break;
                // Delete confirmed: closes both dialogs and the screen without saving.
                case R.id.tv_ok:
                    dia1.dismiss();
                    dia.dismiss();
                    showToast("删除成功！");
                    finish();
                    break;
            }
        }
    };


    /**
     * Static, so every instance shares it; filling it again writes the same pairs.
     */
    private static final Map<String, String> musicMap = new HashMap<String, String>();

    /**
     * A single player reused for every prompt file.
     */
    private MediaPlayer player;

    private String cityName;

    private String voice_remaind;

    /**
     * Reminder interval in metres, compared with the two-decimal distance times 1000.
     */
    private double voice_remaind_value;

    /**
     * Guards the start prompt so that it plays once until tv_complete resets it.
     */
    private boolean isPlayed;

    /**
     * Maps prompt names to asset paths. Numbers are spoken from the digit files 0 to 9 plus the
     * 10, 100, 1000 and 10000 words.
     */
    private void initAllMusicMap() {
        musicMap.put("averagespeed", "audio/averagespeed.mp3");
        musicMap.put("averagespeed_unit", "audio/averagespeed_unit.mp3");
        musicMap.put("come_on", "audio/come_on.mp3");
        musicMap.put("completed_all_goals", "audio/completed_all_goals.mp3");
        musicMap.put("completed_goals", "audio/completed_goals.mp3");
        musicMap.put("continueprogram", "audio/continueprogram.mp3");
        musicMap.put("finished", "audio/finished.mp3");
        musicMap.put("kcal", "audio/kcal.mp3");
        musicMap.put("kcal_consume", "audio/kcal_consume.mp3");
        musicMap.put("kilometer", "audio/kilometer.mp3");
        musicMap.put("minute", "audio/minute.mp3");
        musicMap.put("per_kilometer", "audio/per_kilometer.mp3");
        musicMap.put("spend_time", "audio/spend_time.mp3");
        musicMap.put("sport_completed", "audio/sport_completed.mp3");
        musicMap.put("sport_end", "audio/sport_end.mp3");
        musicMap.put("sport_pace", "audio/sport_pace.mp3");
        musicMap.put("sport_paused", "audio/sport_paused.mp3");
        musicMap.put("sport_PlanEnd", "audio/sport_PlanEnd.mp3");
        musicMap.put("sport_resumed", "audio/sport_resumed.mp3");
        musicMap.put("sport_start", "audio/sport_start.mp3");
        musicMap.put("sportPlan_start", "audio/sportPlan_start.mp3");
        musicMap.put("second", "audio/second.mp3");
        musicMap.put("spot", "audio/spot.mp3");
        musicMap.put("0", "audio/0.mp3");
        musicMap.put("1", "audio/1.mp3");
        musicMap.put("2", "audio/2.mp3");
        musicMap.put("3", "audio/3.mp3");
        musicMap.put("4", "audio/4.mp3");
        musicMap.put("5", "audio/5.mp3");
        musicMap.put("6", "audio/6.mp3");
        musicMap.put("7", "audio/7.mp3");
        musicMap.put("8", "audio/8.mp3");
        musicMap.put("9", "audio/9.mp3");
        musicMap.put("10", "audio/10.mp3");
        musicMap.put("100", "audio/100.mp3");
        musicMap.put("1000", "audio/1000.mp3");
        musicMap.put("10000", "audio/10000.mp3");
    }

    private PhoneStateListener phoneStateListener;

    /**
     * Every change in phone call state pauses the current prompt; onDestroy stops listening.
     */
    private void initMediaPlay() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MyPlayerListener());
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new MyPhoneStateListener();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Index in mp3List of the file playing now.
     */
    private int current = 0;

    protected void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Advances to the following file; MyPlayerListener calls it only while current is below the
     * last index.
     */
    private void next() {
        current = (current + 1) % musicMap.size();
        play();
    }

    private ArrayList<String> mp3List = new ArrayList<String>();

    /**
     * Starting playlist of every prompt file. Each playerAudio_ method clears it and builds its
     * own sequence before playing.
     */
    private void initMp3List() {
        mp3List.add(musicMap.get("0"));
        mp3List.add(musicMap.get("1"));
        mp3List.add(musicMap.get("2"));
        mp3List.add(musicMap.get("3"));
        mp3List.add(musicMap.get("4"));
        mp3List.add(musicMap.get("5"));
        mp3List.add(musicMap.get("6"));
        mp3List.add(musicMap.get("7"));
        mp3List.add(musicMap.get("8"));
        mp3List.add(musicMap.get("9"));
        mp3List.add(musicMap.get("10"));
        mp3List.add(musicMap.get("100"));
        mp3List.add(musicMap.get("1000"));
        mp3List.add(musicMap.get("10000"));
        mp3List.add(musicMap.get("averagespeed"));
        mp3List.add(musicMap.get("averagespeed_unit"));
        mp3List.add(musicMap.get("come_on"));
        mp3List.add(musicMap.get("completed_all_goals"));
        mp3List.add(musicMap.get("completed_goals"));
        mp3List.add(musicMap.get("continueprogram"));
        mp3List.add(musicMap.get("finished"));
        mp3List.add(musicMap.get("kcal"));
        mp3List.add(musicMap.get("kcal_consume"));
        mp3List.add(musicMap.get("kilometer"));
        mp3List.add(musicMap.get("minute"));
        mp3List.add(musicMap.get("per_kilometer"));
        mp3List.add(musicMap.get("spend_time"));
        mp3List.add(musicMap.get("sport_completed"));
        mp3List.add(musicMap.get("sport_end"));
        mp3List.add(musicMap.get("sport_pace"));
        mp3List.add(musicMap.get("sport_paused"));
        mp3List.add(musicMap.get("sport_PlanEnd"));
        mp3List.add(musicMap.get("sport_resumed"));
        mp3List.add(musicMap.get("sport_start"));
        mp3List.add(musicMap.get("sportPlan_start"));
        mp3List.add(musicMap.get("second"));
        mp3List.add(musicMap.get("spot"));

    }

    /**
     * 播放本地语音文件
     */
    private void play() {
        // Plays mp3List[current] from the app's assets. reset comes first so the player accepts a
        // new source, followed by a synchronous prepare and then start. Any error, such as a
        // missing asset, is only logged.
        try {
            player.reset();
            AssetManager assetManager = this.getApplicationContext().getAssets();
            String musicPath = mp3List.get(current);
            Log.d("musicPath", "musicPath:" + musicPath);
            AssetFileDescriptor fileDescriptor = assetManager.openFd(musicPath);
            player.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放阶段性语音提示
     */
    private void playerAudio_middle() {
        // Mid-run summary of distance, time, pace and calories. For 2.00 km, 720 s, pace 06'00"
        // and 124.32 kcal, the queue is finished, 2, spot, 0, kilometer, spend_time, 1, 10, 2,
        // minute, sport_pace, 6, minute, 0, second, per_kilometer, kcal_consume, 1, 100, 2, 10, 4,
        // kcal, come_on.
        mp3List.clear();
        current = 0;
        String disStr = save_four(distance);
        Log.i("disStr", "" + disStr);
        String[] numsStr = disStr.split("\\.");
        // Whole kilometres are read as a number, and the two decimals as separate digits.
        int numInt = Integer.parseInt(numsStr[0]);
        int[] numArrInt = integerToNumArr(new Integer(numInt));
        String numsStr1 = numsStr[1];
        int numeric1 = Integer.parseInt(numsStr1.charAt(0) + "");
        int numeric2 = Integer.parseInt(numsStr1.charAt(1) + "");
        int[] numArrDecimal = {numeric1, numeric2};
        Log.i("Integer", numeric1 + "----" + numeric2);
        mp3List.add(musicMap.get("finished"));
        numArraysToMp3List(numArrInt, numArrDecimal);
        mp3List.add(musicMap.get("kilometer"));
        mp3List.add(musicMap.get("spend_time"));
        Log.i("timer", timer / 60 + "");
        int[] numArr2 = integerToNumArr((int) (timer / 60));
        numIntToMp3List(numArr2);
        mp3List.add(musicMap.get("minute"));
        mp3List.add(musicMap.get("sport_pace"));
        Log.i("peisu", peisu);
        String[] peisuStr = peisu.split("'");
        int temp;
        String peisuStr0 = peisuStr[0];
        // A leading zero in the minute part is dropped: "05" reads as 5 and "00" as 0.
        if (peisuStr0.startsWith("0")) {
            char peisu1 = peisuStr0.charAt(1);
            if (peisu1 != '0') {
                temp = Integer.parseInt(peisu1 + "");
            } else {
                temp = 0;
            }
        } else {
            temp = Integer.parseInt(peisuStr0);
        }
        int[] numArrMinute_peisu = integerToNumArr(temp);
        numIntToMp3List(numArrMinute_peisu);
        mp3List.add(musicMap.get("minute"));
        String peisuStr1 = peisuStr[1];
        // The seconds are the first two characters after the apostrophe.
        int[] numArrSecond_peisu = integerToNumArr(Integer
                .parseInt(peisuStr1
                        .substring(0, 2)));
        numIntToMp3List(numArrSecond_peisu);
        mp3List.add(musicMap.get("second"));
        mp3List.add(musicMap.get("per_kilometer"));
        mp3List.add(musicMap.get("kcal_consume"));
        Log.i("calories", calories + "");
        int[] numArrInt_kcal = integerToNumArr((int) calories);
        numIntToMp3List(numArrInt_kcal);
        mp3List.add(musicMap.get("kcal"));
        mp3List.add(musicMap.get("come_on"));
        // Blocks new mid-run prompts until MyPlayerListener sees the last file finish.
        isVoice = false;
        play();
    }

    /**
     * Added integer to MP3List
     *
     * @param arr
     */
    public void numIntToMp3List(int[] arr) {
        // Reads one to four digits as spoken words. 1050 becomes "1, 1000, 0, 5, 10" and 105
        // becomes "1, 100, 0, 5". A zero in the last place is silent, as is a zero with no digit
        // after it (100 becomes "1, 100"), and numbers of five or more digits add nothing.
        if (arr.length == 4) {
            mp3List.add(musicMap.get(arr[0] + ""));
            mp3List.add(musicMap.get("1000"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get(arr[1] + ""));
                mp3List.add(musicMap.get("100"));
            } else if (arr[2] != 0 || arr[3] != 0) {
                mp3List.add(musicMap.get("0"));
            }
            if (arr[2] != 0) {
                mp3List.add(musicMap.get(arr[2] + ""));
                mp3List.add(musicMap.get("10"));
            } else if (arr[1] != 0 && arr[3] != 0) {
                mp3List.add(musicMap.get("0"));
            }
            if (arr[3] != 0) {
                mp3List.add(musicMap.get(arr[3] + ""));
            }
        } else if (arr.length == 3) {
            mp3List.add(musicMap.get(arr[0] + ""));
            mp3List.add(musicMap.get("100"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get(arr[1] + ""));
                mp3List.add(musicMap.get("10"));
            } else if (arr[2] != 0) {
                mp3List.add(musicMap.get("0"));
            }
            if (arr[2] != 0) {
                mp3List.add(musicMap.get(arr[2] + ""));
            }
        } else if (arr.length == 2) {
            mp3List.add(musicMap.get(arr[0] + ""));
            mp3List.add(musicMap.get("10"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get(arr[1] + ""));
            }
        } else if (arr.length == 1) {
            mp3List.add(musicMap.get(arr[0] + ""));
        }
    }

    /**
     * Added Decimal to MP3List
     *
     * @param arr
     */
    public void numDecimalToMp3List(int[] arr) {
        // Decimals: .00 reads as a single 0; otherwise both digits are read, so .05 is "0, 5" and
        // .50 is "5, 0".
        if (arr[0] == 0 && arr[1] == 0) {
            mp3List.add(musicMap.get("0"));
        } else {
            mp3List.add(musicMap.get(arr[0] + ""));
            mp3List.add(musicMap.get(arr[1] + ""));
        }
    }

    /**
     * Added NumArrays to MP3List
     *
     * @param numIntArr
     * @param numDecimalArr
     */
    private void numArraysToMp3List(int[] numIntArr, int[] numDecimalArr) {
        // Reads a number as its whole part, then the spot word, then the decimals.
        numIntToMp3List(numIntArr);
        mp3List.add(musicMap.get("spot"));
        numDecimalToMp3List(numDecimalArr);
    }

    /**
     * 播放开始语音提示
     */
    private void playerAudio_start() {
        // Each single-file prompt replaces the queue and restarts at index 0, cutting off whatever
        // was playing.
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_start"));
        play();
    }

    /**
     * 播放暂停语音提示
     */
    private void playerAudio_pause() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_paused"));
        play();
    }

    /**
     * 播放继续语音提示
     */
    private void playerAudio_resume() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_resumed"));
        play();
    }

    /**
     * 播放未完成语音提示
     */
    private void playerAudio_uncomplete() {
        //判断当前距离是否大于10m
        if (distance >= 0.01) {
            // End-of-run summary for runs of at least 0.01 km: distance, whole minutes, average
            // speed in the same whole-and-decimals form, and whole calories.
            mp3List.clear();
            current = 0;
            mp3List.add(musicMap.get("sport_completed"));
            //添加"公里,花费时间"的mp3
            String disStr = save_four(distance);
            String[] numsStr = disStr.split("\\.");
            int numInt = Integer.parseInt(numsStr[0]);
            int[] numArrInt = integerToNumArr(new Integer(numInt));
            String numsStr1 = numsStr[1];
            int numeric1 = Integer.parseInt(numsStr1.charAt(0) + "");
            int numeric2 = Integer.parseInt(numsStr1.charAt(1) + "");
            int[] numArrDecimal = {numeric1, numeric2};
            Log.i("Integer", numeric1 + "----" + numeric2);
            numArraysToMp3List(numArrInt, numArrDecimal);
            mp3List.add(musicMap.get("kilometer"));
            mp3List.add(musicMap.get("spend_time"));
            Log.i("timer", timer / 60 + "");
            int[] numArr2 = integerToNumArr((int) (timer / 60));
            numIntToMp3List(numArr2);
            mp3List.add(musicMap.get("minute"));

            mp3List.add(musicMap.get("averagespeed"));
            // A speed of 10.00 splits into "10" and "00", which read as 1, 10, spot, 0.
            String mySpeedStr = save_four(velocity);
            String[] mySpeedsStr = mySpeedStr.split("\\.");
            Log.i("mySpeedsStr ===", mySpeedsStr[0] + "----" + mySpeedsStr[1]);
            int[] numArrInt_speed = integerToNumArr(new Integer(Integer.parseInt(mySpeedsStr[0])));
            String mySpeedsStr1 = mySpeedsStr[1];
            int mySpeedDecimal1 = Integer.parseInt(mySpeedsStr1.charAt(0) + "");
            int mySpeedDecimal2 = Integer.parseInt(mySpeedsStr1.charAt(1) + "");
            int[] mySpeedDecimal = {mySpeedDecimal1, mySpeedDecimal2};
            numArraysToMp3List(numArrInt_speed, mySpeedDecimal);
            mp3List.add(musicMap.get("averagespeed_unit"));
            mp3List.add(musicMap.get("kcal_consume"));

            Log.i("calories", calories + "");
            // (int) truncates, so 124.32 kcal reads as 124.
            int[] numArrInt_kcal = integerToNumArr((int) calories);
            numIntToMp3List(numArrInt_kcal);
            mp3List.add(musicMap.get("kcal"));
            play();
        }
    }

    /**
     * 播放完成语音提示
     */
    private void playerAudio_complete() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("completed_goals"));
        play();
    }

    /**
     * Splits a number into its decimal digits, so 124 gives {1, 2, 4}. Callers pass non-negative
     * values, since a minus sign would not parse as a digit.
     */
    public static int[] integerToNumArr(Integer integer) {
        String str = integer.toString();
        int[] intArray = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            Character ch = str.charAt(i);
            intArray[i] = Integer.parseInt(ch.toString());
        }
        return intArray;
    }

    private final class MyPlayerListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // At the last file, playback stops and mid-run prompts are allowed again; otherwise
            // the next file starts, so a queue plays back to back.
            if (current == mp3List.size() - 1) {
                isVoice = true;
                player.stop();
            } else {
                next();
            }
        }
    }

    private final class MyPhoneStateListener extends
            PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Pauses on any change in call state, including a return to idle.
            pause();
        }
    }

    // === 以下为跑步结束后的保存方案 ===

    private void saveInLocation() {
        // Seconds since the epoch. It becomes the dateline and, with uid appended, the local
        // record key.
        now_time = System.currentTimeMillis() / 1000;
        RunHistoryModel runHistoryModel = new RunHistoryModel();
        runHistoryModel.setMode(type);
        runHistoryModel.setUid(ProtocolBill.getInstance().getUid());
        runHistoryModel.setType("2");
        runHistoryModel.setDistance(save_four(distance) + "");
        runHistoryModel.setDateline(now_time + "");
        runHistoryModel.setDb_id(now_time + ProtocolBill.getInstance().getUid());
        // Pace is stored as whole seconds per kilometre, the same value as in the upload.
        runHistoryModel.setPace((int) (timer / Double.parseDouble(save_four(distance))) + "");
        runHistoryModel.setRuntime(timer + "");
        runHistoryModel.setConsume(save_four(calories) + "");
        runHistoryModel.setUnusual(unusual);
        runHistoryModel.setSpeed(save_four(velocity) + "");

        if (extra != null) {
            System.out.println("extra不为空:" + extra);
            runHistoryModel.setExtra(extra);
        }

        // train_complete is "1" only when a goal was reached or the mode is "1".
        if (isComplete) {
            runHistoryModel.setTrain_complete("1");
        } else {
            runHistoryModel.setTrain_complete("0");
        }

        if ("2".equals(type)) {
            runHistoryModel.setTrain(distance_value.substring(0, distance_value.length() - 2));
        }

        // The track is stored both as objects and as the JSON text that getListPoint builds,
        // together with the point count.
        runHistoryModel.setTrack(list_point);
        runHistoryModel.setData_length(list_point.size() + "");
        runHistoryModel.setRun_data(getListPoint(list_point));
        runHistoryModel.setIs_saved("1");
        runHistoryModel.setIs_sycn("1");
        RecordHistoryDao.getInstance().
                insert(ApplicationEx.getInstance().getDatabase(), runHistoryModel);
    }

    /**
     * Builds a JSON array of the points in order; an empty or null list gives "". The first point
     * alone gives [{"dis":"0","rt":"0","lng":"0","lat":"0"}].
     */
    private String getListPoint(List<PointModel> pointModels) {
        String s = "";
        if (pointModels == null || pointModels.size() == 0) {
            return s;
        }
        s = "[" + getRunPoint(pointModels.get(0));
        for (int i = 1; i < pointModels.size(); i++) {
            s += "," + getRunPoint(pointModels.get(i));
        }
        s += "]";
        return s;
    }

    /**
     * All four fields are written as JSON strings, inserted as they are.
     */
    private String getRunPoint(PointModel pointModel) {
        String s;
        s = "{\"dis\":" + "\"" + pointModel.getDis() + "\"," +
                "\"rt\":" + "\"" + pointModel.getRt() + "\"," +
                "\"lng\":" + "\"" + pointModel.getLng() + "\"," +
                "\"lat\":" + "\"" + pointModel.getLat() + "\"}";
        return s;
    }

    //权限申请
    private void activeManage() {
        //启动设备管理
        Intent intent = new Intent(DevicePolicyManager
                .ACTION_ADD_DEVICE_ADMIN);
        // Names AdminReceiver as the admin to activate; the iv_lock check sets componentName
        // before this runs.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        //描述(additional explanation)
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活后才能使用锁屏功能");
        isAskingAdmin = true;
        startActivityForResult(intent, MY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any answer ends the device-admin request.
        isAskingAdmin = false;
        // Only an accepted request shows the slider. A refusal leaves the screen unlocked, and the
        // next onPause asks again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MY_REQUEST_CODE:
                    // This repeats the outer checks, and the
                    // fall-through into default does nothing.
                    if (requestCode == MY_REQUEST_CODE && resultCode == RESULT_OK) {
                        isSuoping = true;
                        rl_slide_no.setVisibility(View.GONE);
                        rl_slide.setVisibility(View.VISIBLE);
                        rl_slide.locationX = 0;
                        rl_slide.type = 1;
                        rl_slide.setMainHandler(handler);
                        im_left.setClickable(false);
                        tv_right.setClickable(false);
                    }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the shared run link, ends mThread's loop, releases the wake lock, stops the
        // Timer, frees the player and stops listening for calls. StepService is not stopped here;
        // the back arrow, the dialog buttons and the back confirmation stop it before finishing.
        ApplicationEx.getInstance().setRoomrun_url(null);
        ui_flag = false;
        if (mWakeLock != null) {
            // The lock is released only when held, since a pause may already have released it.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
        if (time != null) {
            time.cancel();
            time = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        mp3List.clear();
        super.onDestroy();
    }

    /**
     * Builds the share sheet from the cached link, the icon and share_content; results come back
     * to onComplete, onError or onCancel.
     */
    private void showShare() {
        oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("力为分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(share_content);
        // 分享图片的网络地址
        oks.setImageUrl(icon);
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment("力为运动社区的不错的运动平台");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        //设置回调监听
        oks.setCallback(this);

        //启动分享GUI
        oks.show(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 carries the result code set by the three callbacks. 1 (success) closes the screen,
        // while 2 (failure) and 3 (cancel) reopen the save dialog so the run can still be saved.
        switch (msg.arg1) {
            case 1:// 分享成功
                showToast("分享成功");
                finish();
                break;
            case 2:// 分享失败
                showToast("分享失败");
                dia.show();
                break;
            case 3:// 取消分享
                showToast("分享取消");
                dia.show();

                break;
        }
        return false;
    }

    @Override
    // 回调函数
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // 分享成功后的操作或者提示
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    /** fail call-back */
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    /** cancel call-back */
    public void onCancel(Platform platform, int action) {
        // 取消

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 通用dialog
     *
     * @param context
     * @param v
     * @return
     */
    public static Dialog getDialog(Context context, View v) {
        // A bottom-anchored, full-width dialog that neither back nor an outside tap can close.
        Dialog dia = new Dialog(context, R.style.MyDialogStyleBottom);
        dia.setCancelable(false);
        dia.getWindow().setContentView(v);// 设置你的布局
        dia.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dia.getWindow().setAttributes(lp);
        return dia;
    }

    /**
     * A 200 ms vibration on unlock.
     */
    private void virbate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    @Override
    public void onBackPressed() {
        // While the screen is locked, back does nothing; otherwise it asks before leaving, and
        // confirming stops the step service without saving. The default back action is never
        // called.
        if (!isSuoping) {
            DialogUtil.getAlertDialog(this, "注意",
                    "运动记录尚未保存，是否退出?", "确认", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RoomRunningActivity.this, StepService.class);
                            stopService(intent);
                            finish();
                        }
                    }).show();
        }
    }
}
