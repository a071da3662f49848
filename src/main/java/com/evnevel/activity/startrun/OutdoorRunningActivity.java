/*
 * Tracks an outdoor run on an AMap map: each location fix that is accurate enough and has moved
 * extends the drawn track, adds to the distance in meters and appends a track point. A one-second
 * Timer raises the elapsed-second count and posts to a Handler, whose init() redraws time, speed,
 * pace and calories and checks the time or distance goal. Voice prompts are built as ordered lists
 * of asset mp3 paths and played one by one through a single MediaPlayer. When the run ends, a
 * bottom dialog offers save (local database insert, then upload through ProtocolBill), share or
 * delete. Server replies arrive in onTaskSuccess and onTaskFail, where a token refresh replays the
 * request named in lastpostname. Lock mode needs device-admin activation and starts a repeating
 * alarm whose receiver restarts location updates.
 */
package com.evnevel.activity.startrun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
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
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 户外跑步界面
 */
@SuppressLint("HandlerLeak")
public class OutdoorRunningActivity extends BaseProtocolActivity implements
        OnClickListener, AMapLocationListener, LocationSource,
        PlatformActionListener, Callback,LocationSource.OnLocationChangedListener {
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    // 地图对象
    private AMap aMap;
    /**
     * Animated marker made in setUpMap; it moves to the start point and then to each accepted fix.
     */
    private Marker marker;
    // 当前定位
    public static AMapLocation startLocation;
    // 定位监听器
    private OnLocationChangedListener mListener;
    /**
     * Previous accepted point. setUpMap seeds it from the intent's jindu and weidu, each accepted
     * fix draws a segment from it, and the fix then replaces it.
     */
    private LatLng start_lng;
    /**
     * Latest accepted fix. Both end-of-run paths pass it to addEndMarkersToMap.
     */
    private LatLng end_lng;
    // 是否需要重新开启定位
    private boolean isLocation = false;
    /**
     * Set on the first fix with nonzero coordinates, so the Timer and mThread start only once; a
     * java.util.Timer throws if the same TimerTask is scheduled twice.
     */
    private boolean once;
    /**
     * Runs timerTask at a fixed delay of one second from the first fix. onDestroy cancels it.
     */
    private Timer time;
    private TimerTask timerTask;
    /**
     * Track sent with the run and stored locally: index 0 is the start point from setUpMap,
     * followed by one entry per accepted fix.
     */
    private List<PointModel> list_point = new ArrayList<PointModel>();
    private PointModel point = new PointModel();
    /**
     * Next index to write in list_point, kept equal to its size by incrementing after every add.
     */
    private int k = 0;

    /**
     * Part of every SharedPreferences key read in initViews, so settings are kept per user.
     */
    private String uid;

    // 自定义地图缩放级别
    private float custormZoomLevel = -1;
    // 定位初次显示地图缩放级别
    private int zoomLevel = 17;
    /**
     * Fixes whose accuracy in meters is at or above this are not drawn. It starts at 60, and the
     * rq_get_max_pace reply replaces it.
     */
    private int accuracyVal = 60;
    /**
     * Lets the weak-signal toast show only once per screen.
     */
    private boolean isTip1 = true;

    /**
     * Whether the weak-GPS dialog may appear. It is cleared when the dialog shows, set back by its
     * cancel button and left cleared by its confirm button, so confirm stops further warnings.
     */
    private boolean gspWinIsDisplay = true;
    // 解锁标志
    private boolean isSuoping = false;

    /**
     * Inflates the three dialog bodies in findIds.
     */
    private LayoutInflater inflater;

    /**
     * Bodies of the end-of-run dialog (v1) and the delete confirmation (v2). initViews wraps them
     * in dialogs with getDialog.
     */
    private View v1, v2;
    private TextView tv_share, tv_delete, tv_save;
    private TextView tv_cancel, tv_ok;
    // 跑步结束展示对话框
    private Dialog dia = null;
    // 删除跑步对话框
    private Dialog dia1 = null;
    private Dialog dia_gps; // gps信号弱警告
    /**
     * Distance in meters at the last mid-run announcement, so the same rounded reading is not
     * announced on two ticks.
     */
    private double distance2;
    /**
     * Shows elapsed time as hh:  mm:  ss.
     */
    private TextView cm_time;

    /**
     * 运动汇总Intent传递的数据
     */
    private String jindu, weidu, joinId; // 定位成功的经度/纬度

    /**
     * Passed through unchanged to the upload and the local record. It is "" when the intent omits
     * it, and a nonempty value sets HTML5Activity.needRefresh after a successful upload.
     */
    private String extra;
    /**
     * 从SP读取 训练模式类型
     */
    private String type;
    /**
     * 训练目标距离
     */
    private String distance_value = null;
    /**
     * Time goal in seconds as a string. "-1" means no time goal; initViews fills it only in plan
     * mode (type "3").
     */
    private String timer_value = "-1";
    // 当前秒数
    private long timer = -1;
    // 距离 米
    private double distance = 0;
    // 能量消耗 千卡
    private double calories = 0;
    // 当前速度 (KM/H)
    private double velocity = 0;
    // 配速
    private String peisu = "0'00\"";
    // gps 信号
    private LinearLayout ll_signal;
    /**
     * Five signal bars that gpsLengShow lights from the fix accuracy.
     */
    private ImageView iv_gps_1, iv_gps_2, iv_gps_3, iv_gps_4, iv_gps_5;

    // 锁屏
    private ImageView iv_lock;
    /**
     * Slider shown in lock mode. It is handed the handler, and handleMessage treats what ==
     * MSG_OUT_LOCK_SUCESS as leaving lock mode.
     */
    private SliderRelativeLayout rl_slide_out;
    /**
     * Normal control bar, hidden while lock mode is on.
     */
    private RelativeLayout rl_slide_no;

    // 最大配速
    private String maxpace = "200";
    /**
     * Sent with the record: "1" when the save check finds GPS distance too large against step
     * distance, otherwise "0".
     */
    private String unusual = "0";
    // 体重
    private int weight = 60;

    // 部分控件
    private TextView tv_run_distance, tv_wendu, tv_pm, tv_sudu, tv_peisu,
            tv_right, tv_kcal, tv_complete, tv_pause;
    // 地图控制器
    private UiSettings mUiSettings;
    /**
     * Map host. Its onCreate, onResume, onPause, onSaveInstanceState and onDestroy are forwarded
     * from this activity's lifecycle.
     */
    private MapView mMapView;

    /**
     * True while the run is counting. When false the timer task stops incrementing, mThread stops
     * posting and TimerReceiver stops restarting location.
     */
    private boolean ui_flag = true;
    /**
     * Set when a goal is reached (or on saving a free run). It blocks the pause button and makes
     * the record's train_complete "1".
     */
    private boolean isComplete = false;
    /**
     * Makes the start prompt play only once, at the first tick where timer is 0. The finish button
     * clears it.
     */
    private boolean isPlayed;
    /**
     * Seconds since the epoch, taken when the run is saved locally. It is also part of the local
     * record id, and a nonzero value tells onTaskFail that a local copy exists.
     */
    private long now_time = 0;
    /**
     * Server id of the uploaded run, used by the share and sync requests.
     */
    private String sportId;

    /**
     * Share panel built by showShare.
     */
    private OnekeyShare oks = null;

    /**
     * Share icon and link from the rq_share_history reply. A nonempty url lets the share button
     * open the panel without another request.
     */
    public String icon = null;
    public String url = null;

    /**
     * Keeps mThread looping; onDestroy clears it so the thread ends after its current sleep.
     */
    private boolean ui_flags = true;
    /**
     * Held so mThread starts the extra posting thread only once.
     */
    private Thread thread;
    private boolean iswakeLock = true; // 默认开启屏幕常亮 功能

    /**
     * Allows a mid-run announcement. It is cleared when one starts and set again when the
     * completion listener reaches the last clip.
     */
    private boolean isVoice = true;
    private List<PointModel> wrong_list_point = new ArrayList<PointModel>();
    /**
     * Divisor in the save check: GPS meters divided by this are compared with the step-based
     * distance in meters.
     */
    private double dvalue = 3;
    /**
     * Most recent two-point segment. Each accepted fix adds a new polyline, and setPolyline styles
     * only this one.
     */
    private Polyline polyline;
    /**
     * Stored announcement interval text. Its last two characters are dropped before the number is
     * parsed.
     */
    private String voice_remaind;
    /**
     * Announcement interval in kilometers, parsed from voice_remaind.
     */
    private double voice_remaind_value;
    /**
     * City for the weather request and the start-marker title.
     */
    private String cityName;

    /**
     * Used only to create mWakeLock.
     */
    private PowerManager mPowerManager;
    /**
     * Screen-bright lock taken in initViews. The pause button releases it, resume takes it again,
     * and onDestroy releases it.
     */
    private WakeLock mWakeLock;
    /**
     * Button in the unusual-data dialog; its click saves and uploads the run anyway.
     */
    private TextView tv_unuausl_know;
    /**
     * Shown when the save check flags the run as unusual.
     */
    private Dialog diaUnusual;

    /**
     * Share text built from the current time and the distance; it is also stored under
     * key_share_content.
     */
    private String share_content;

    /**
     * Used in the lock runnable to check whether device-admin is active.
     */
    private DevicePolicyManager policyManager;
    // True while the device-admin screen that activeManage opened has not answered.
    private boolean isAskingAdmin = false;

    /**
     * Not read by the handler shown here.
     */
    private static final int MSG_TOAST = 1;
    /**
     * what value for each timer tick. The share callbacks also use it, but their handleMessage
     * switches only on arg1.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    /**
     * what value that mThread posts each second. handleMessage does not check what, so these
     * messages also run init().
     */
    private static final int MSG_CANCEL_NOTIFY = 3;
    /**
     * Request code for the device-admin activation screen, checked in onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 9999;

    /**
     * Same value as MSG_TOAST. Any handler message with this what leaves lock mode before init()
     * runs.
     */
    public static int MSG_OUT_LOCK_SUCESS = 1;

    // 语音文件Map
    private static final Map<String, String> musicMap = new HashMap<String, String>();
    /**
     * Admin component for AdminReceiver, built in the lock runnable before activeManage sends it.
     */
    private ComponentName componentName;

    /**
     * Alarm service and current receiver and PendingIntent for the lock-mode location alarm, all
     * set in sleepLocation.
     */
    private AlarmManager mAlarmManger = null;
    private TimerReceiver mLister = null;
    private PendingIntent pi = null;
    /**
     * Action shared by the receiver's filter and the alarm's broadcast intent; both must match for
     * the alarm to reach TimerReceiver.
     */
    private String actionStr = "com.evnevel.activity.OutdoorRunningActivity.timer1";


    /**
     * Starts the lock-mode alarm. The same request code 0 and intent give the same PendingIntent
     * each time, and setRepeating with it replaces the earlier alarm.
     */
    public void sleepLocation(){
        mAlarmManger = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // The lock button calls this each time it is pressed, including from onPause, so the
        // receiver of the last call is unregistered before a new one is registered.
        if (mLister != null) {
            getBaseContext().unregisterReceiver(mLister);
        }
        mLister = new TimerReceiver();
        getBaseContext().registerReceiver(mLister, new IntentFilter(actionStr));
        pi = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent(actionStr), PendingIntent.FLAG_UPDATE_CURRENT);
        // A trigger time of 0 in elapsed-realtime is already past, so the first broadcast comes at
        // once, then about every 60 seconds, waking the device if it sleeps.
        mAlarmManger.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 60*1000, pi);
    }

    public void stopSleepLocation(){
                 // sleepLocation must have run first, since mAlarmManger and pi are set only
                 // there. Only the alarm is cancelled here; onDestroy also unregisters the receiver.
                 mAlarmManger.cancel(pi);
    }
    /**
     * Hands the layout to BaseProtocolActivity, which inflates it.
     */
    public OutdoorRunningActivity() {
        super(R.layout.act_outdoor_running);
    }

    /**
     * MapView needs its onCreate with the saved state before the map is used in initViews.
     */
    @Override
    public void readyForView(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Binds the screen views and inflates the three dialog bodies. initViews depends on v1, v2, v3
     * and their buttons being set here.
     */
    @Override
    public void findIds() {
        mMapView = (MapView) findViewById(R.id.mMapView);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_run_distance = (TextView) findViewById(R.id.tv_run_distance);
        tv_wendu = (TextView) findViewById(R.id.tv_wendu);
        tv_pm = (TextView) findViewById(R.id.tv_pm);

        cm_time = (TextView) findViewById(R.id.cm_time);
        tv_sudu = (TextView) findViewById(R.id.tv_sudu);
        tv_peisu = (TextView) findViewById(R.id.tv_peisu);
        tv_kcal = (TextView) findViewById(R.id.tv_kcal);

        // 锁屏
        rl_slide_no = (RelativeLayout) findViewById(R.id.rl_slide_no);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_pause = (TextView) findViewById(R.id.tv_pause);
        iv_lock = (ImageView) findViewById(R.id.iv_lock);
        rl_slide_out = (SliderRelativeLayout) findViewById(R.id.rl_slide_out);

        // gps 信号
        ll_signal = (LinearLayout) findViewById(R.id.ll_signal);
        iv_gps_1 = (ImageView) findViewById(R.id.iv_gps_1);
        iv_gps_2 = (ImageView) findViewById(R.id.iv_gps_2);
        iv_gps_3 = (ImageView) findViewById(R.id.iv_gps_3);
        iv_gps_4 = (ImageView) findViewById(R.id.iv_gps_4);
        iv_gps_5 = (ImageView) findViewById(R.id.iv_gps_5);
        inflater = LayoutInflater.from(this);
        v1 = inflater.inflate(R.layout.dia_show_complete, null);
        v2 = inflater.inflate(R.layout.dia_show_delete, null);
        tv_share = (TextView) v1.findViewById(R.id.tv_share);
        tv_delete = (TextView) v1.findViewById(R.id.tv_delete);
        tv_save = (TextView) v1.findViewById(R.id.tv_save);
        tv_cancel = (TextView) v2.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) v2.findViewById(R.id.tv_ok);

        // The dialog buttons go to the onclick field, not to this activity's onClick.
        tv_cancel.setOnClickListener(onclick);
        tv_ok.setOnClickListener(onclick);

        tv_share.setOnClickListener(onclick);
        tv_delete.setOnClickListener(onclick);
        tv_save.setOnClickListener(onclick);

        // Body of the unusual-data dialog; its button is wired in initViews.
        v3 = inflater.inflate(R.layout.dia_unusual, null);
        tv_unuausl_know = (TextView) v3.findViewById(R.id.tv_unuausl_know);
    }

    /**
     * Builds the dialogs and map, loads the user's weight, voice interval, weather and run mode
     * from preferences and the network, starts location and the step service, and prepares the
     * one-second TimerTask and wake lock. The timer is scheduled later, on the first fix.
     */
    @Override
    public void initViews() {

        // 初始化gps 信息
        dia_gps = showCancleDialog(this, getString(R.string.sport_GPS_msg),
                getString(R.string.sport_GPS_title), "不再提示", "取消");

        uid = ProtocolBill.getInstance().getUid();
        dia = getDialog(this, v1);
        dia1 = getDialog(this, v2);

        // Same bottom-dialog styling, through HistoryDetailsActivity's helper.
        diaUnusual = HistoryDetailsActivity.getDialog(this, v3);
        tv_unuausl_know.setOnClickListener(this);

        aMap = mMapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

        UserModel userModel = ProtocolBill.getInstance().getNowUser();
        // Weight stays 60 unless the stored value is nonempty and not "0". It must be an integer
        // string, because Integer.valueOf parses it.
        if (userModel != null && userModel.getWeight() != null
                && !"".equals(userModel.getWeight())
                && !"0".equals(userModel.getWeight())) {
            weight=Integer.valueOf(userModel.getWeight().toString().trim());
        }

        // First run of init before any tick: timer is -1, timer_value is still "-1" and distance
        // is 0, so it only shows 00:00:00 and zeroed stats.
        init();

        // 获取配速最大值
        ProtocolBill.getInstance().getMaxPace(this, this,
                ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid());

        /**
         * 获取用户音频播报的语音频率
         */
        voice_remaind = (String) SPUtil.getObjectFromShare("key_voice_remind"
                + uid);
        // On first use the default interval string is saved, so later screens read the same value.
        if (voice_remaind == null) {
            voice_remaind = getResources().getString(R.string.ui_talk_remind_1);
            SPUtil.saveObjectToShare("key_voice_remind" + uid, voice_remaind);
        }

        // The number must be followed by exactly two characters. For example, "0.5" followed by a
        // two-character unit parses to 0.5.
        voice_remaind_value = Double.valueOf(voice_remaind.substring(0,
                voice_remaind.length() - 2));
        Log.d("OutdoorRunningActivity", "语音播报频率：" + voice_remaind_value
                + "公里");

        // City comes from key_city, else from key_last_city. With neither, or with no network, the
        // fields show a loading text and no request is made.
        if (isConnect(this)) {
            cityName = (String) SPUtil.getObjectFromShare("key_city");
            if (cityName == null || "".equals(cityName)) {
                if (SPUtil.getObjectFromShare("key_last_city") == null
                        || ""
                        .equals(SPUtil.getObjectFromShare("key_last_city"))) {
                    tv_wendu.setText("获取中...");
                    tv_pm.setText("获取中...");
                } else {
                    cityName = (String) SPUtil
                            .getObjectFromShare("key_last_city");
                    // When the name contains 市, its last character is dropped before the request,
                    // which assumes that suffix ends the name.
                    if (cityName.contains("市")) {
                        ProtocolBill.getInstance().getWeatherInfo(this, this,
                                cityName.substring(0, cityName.length() - 1));
                    } else {
                        ProtocolBill.getInstance().getWeatherInfo(this, this,
                                cityName);
                    }
                }
            } else {
                if (cityName.contains("市")) {
                    ProtocolBill.getInstance().getWeatherInfo(this, this,
                            cityName.substring(0, cityName.length() - 1));
                } else {
                    ProtocolBill.getInstance().getWeatherInfo(this, this,
                            cityName);
                }
            }

        } else {
            tv_wendu.setText("获取中...");
            tv_pm.setText("获取中...");
        }

        /**
         * 初始化播报语音
         */
        initAllMusicMap();
        initMediaPlay();
        initMp3List();
        initMap();

        // Mode string: "1" free run, "2" distance training, "3" plan with a time goal.
        type = (String) SPUtil.getObjectFromShare("key_outdoorrun_mode_type"
                + uid);

        if (type.equals("2")) { // 2==训练模式
            // 训练
            distance_value = (String) SPUtil
                    .getObjectFromShare("key_outdoorrun_distance" + uid);
            // Marathon labels become numeric kilometers plus ui_distance. Later code drops the
            // last two characters, so that unit is taken to be two characters long.
            if (getResources().getString(R.string.ui_bcmls)
                    .equals(distance_value)) { // 半马
                distance_value = "21.098"
                        + getResources().getString(R.string.ui_distance);
            } else if (getResources().getString(R.string.ui_qcmls).equals(
                    distance_value)) { // 全马
                distance_value = "42.19"
                        + getResources().getString(R.string.ui_distance);
            }
        } else if (type.equals("3")) {// 3==计划模式
            // Turns the stored time text into seconds. For "1小时30分钟", 小 is at 1 and 分 at 5, so h =
            // "1", m = substring(3, 5) = "30", and the result is 3600 + 1800 = 5400. For "30分钟", h
            // = "0" and m = "30", giving 1800.
            timer_value = (String) SPUtil
                    .getObjectFromShare("key_outdoorrun_time" + uid);

            String h;
            String m;
            // This local k hides the field k, so list_point indexing is not touched here.
            int k = timer_value.indexOf("小");
            int j = timer_value.indexOf("分");
            if (k > 0) {
                h = timer_value.substring(0, k);
                if (j > 0) {
                    m = timer_value.substring(k + 2, j);
                } else {
                    m = "0";
                }
            } else {
                h = "0";
                if (j > 0) {
                    m = timer_value.substring(0, j);
                } else {
                    m = "0";
                }
            }
            timer_value = (Integer.valueOf(h) * 60 * 60 + Integer.valueOf(m)
                    * 60)
                    + "";
        }

        time = new Timer();
        // Runs on the Timer thread. While counting it raises timer and posts one tick. While
        // paused it sleeps a second instead, and with fixed-delay scheduling the next check then
        // comes about two seconds later.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                if (ui_flag == false) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message message = new Message();
                    message.what = MSG_ACTION_CCALLBACK;
                    timer++;
                    Log.d("time==", timer + "");
                    handler.sendMessage(message);
                }
            }
        };

        // 获取电源管理器对象
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // 屏幕显示
        mWakeLock = this.mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                "DPA");

        if (iswakeLock) {
            mWakeLock.acquire();
        }

        tv_right.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_pause.setOnClickListener(this);
        iv_lock.setOnClickListener(this);
    }

    // 计时器Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Leaving lock mode: vibrate, show normal controls again, allow the music button and
            // cancel the minute alarm.
            if (MSG_OUT_LOCK_SUCESS == msg.what) {
                virbate();
                isSuoping = false;
                rl_slide_no.setVisibility(View.VISIBLE);
                rl_slide_out.setVisibility(View.GONE);
                tv_right.setClickable(true);
                stopSleepLocation();
            }

            init();
            // 跑出最大配速的判断，目前不做处理
            if (!TextUtils.isEmpty(maxpace)
                    && Integer.parseInt(peisu.substring(0, peisu.indexOf("'"))) < (Integer
                    .parseInt(maxpace) / 60)
                    && Integer.parseInt(peisu.substring(0,
                    peisu.indexOf("'"))) != 0) {
            }

            // 根据当前跑过距离用音频 播报：已完成0.5公里
            if (Double.parseDouble(OutdoorRunningActivity
                    .save_four((distance * 1d) / 1000d)) >= voice_remaind_value
                    && Double.parseDouble(OutdoorRunningActivity
                    .save_four((distance * 1d) / 1000d))
                    % voice_remaind_value == 0 && isVoice
                    && distance2 != (Double.parseDouble(OutdoorRunningActivity
                    .save_four(distance)))) {
                distance2 = Double.parseDouble(OutdoorRunningActivity
                        .save_four(distance));
                playerAudio_middle();
            }
        }
    };

    /**
     * Redraws the clock and stats from timer, distance and weight, and ends the run when a goal is
     * met. Ending clears ui_flag, which stops both tick sources, so once a goal fires init is no
     * longer called and the dialog is not shown again.
     */
    private void init() {
        // Time goal: reached once elapsed seconds reach timer_value, unless timer_value is "-1".
        if (timer >= Integer.valueOf(timer_value) && Integer.valueOf(timer_value) != -1) {
            isLocation = false;
            isComplete = true;
            ui_flag = false;
            deactivate();
            addEndMarkersToMap(end_lng);
            playerAudio_complete();
            String hh;
            // Formats with two-digit fields. For example, timer 3725 gives 01, 02 and 05.
            if (timer / 3600 > 9) {
                hh = "" + timer / 3600;
            } else {
                hh = "0" + timer / 3600;
            }
            String mm;
            if (timer % 3600 / 60 > 9) {
                mm = "" + timer % 3600 / 60;
            } else {
                mm = "0" + timer % 3600 / 60;
            }
            String ss;
            if (timer % 3600 % 60 > 9) {
                ss = "" + timer % 3600 % 60;
            } else {
                ss = "0" + timer % 3600 % 60;
            }
            // Before the first tick timer is -1, and -1 % 3600 % 60 is -1, so ss would read "0-1";
            // this shows it as "00".
            if ("0-1".equals(ss)) {
                ss = "00";
            }
            cm_time.setText(hh + ":  " + mm + ":  " + ss);
            // Without a logged-in user the result cannot be saved, so the screen goes to login and
            // closes.
            if (ProtocolBill.getInstance().getNowUser() == null) {
                showToast("您还未登录，请登录！");
                startActivity(LoginActivity.class);
                finish();
            } else {
                showToast("您已完成训练！");
                dia.show();
            }
        } else {
            if (timer == 0 && !isPlayed) {
                isPlayed = true;
                playerAudio_start();
            }
            // Set by resume: the first init after resuming restarts the location client that pause
            // stopped.
            if (isLocation) {
                isLocation = false;
                activate(this);
            }
            String hh;
            if (timer / 3600 > 9) {
                hh = "" + timer / 3600;
            } else {
                hh = "0" + timer / 3600;
            }
            String mm;
            if (timer % 3600 / 60 > 9) {
                mm = "" + timer % 3600 / 60;
            } else {
                mm = "0" + timer % 3600 / 60;
            }
            String ss;
            if (timer % 3600 % 60 > 9) {
                ss = "" + timer % 3600 % 60;
            } else {
                ss = "0" + timer % 3600 % 60;
            }
            if ("0-1".equals(ss)) {
                ss = "00";
            }
            cm_time.setText(hh + ":  " + mm + ":  " + ss);
        }
        // 距离训练目标已达成
        if (distance_value != null && Double.parseDouble(save_four(distance / 1000))
                >= Double.valueOf(distance_value.substring(0, distance_value.length() - 2))) {
            isLocation = false;
            isComplete = true;
            playerAudio_complete();
            ui_flag = false;
            addEndMarkersToMap(end_lng);
            deactivate();
            // Calories are weight times kilometers times 1.036. For example, 60 kg over 5.00 km
            // gives 310.8.
            calories = weight * Double.parseDouble(save_four(distance / 1000)) * 1.036;
            velocity = Double.parseDouble(save_four(distance / 1000)) / timer * 3.6;
            // Pace is whole seconds per kilometer: 1500 s over 5.00 km gives 300, which DateUtil
            // turns into the minutes'seconds text that playerAudio_middle later splits on the
            // apostrophe.
            peisu = DateUtil.TimeStampToTime2("" + (int) (timer / Double.parseDouble(save_four(distance / 1000))));
            tv_run_distance.setText("" + save_four(distance / 1000));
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
        }
        // Stats are shown only once both time and distance are nonzero; otherwise all values and
        // labels are reset to zero.
        if (timer != 0 && distance != 0) {
            calories = weight * Double.parseDouble(save_four(distance / 1000)) * 1.036;
            // Meters per second times 3.6 is km/h. For example, 1000 m in 300 s gives 12.00 km/h.
            velocity = Double.parseDouble(save_four(distance)) / timer * 3.6;
            peisu = DateUtil.TimeStampToTime2("" + (int) (timer / Double.parseDouble(save_four(distance / 1000))));
            tv_run_distance.setText("" + save_four(distance / 1000));
            tv_sudu.setText(save_four(velocity) + "km/h");
            tv_peisu.setText(peisu + "/km");
            tv_kcal.setText(save_four(calories) + getResources().getString(R.string.ui_kcal));
        } else {
            distance = 0;
            calories = 0;
            velocity = 0;
            peisu = "0'00\"";
            tv_run_distance.setText("0.00");
            tv_sudu.setText(velocity + "km/h");
            tv_peisu.setText(peisu + "/km");
            tv_kcal.setText(calories + getResources().getString(R.string.ui_kcal));
        }
    }

    /**
     * 格式化保留两位小数
     *
     * @param num
     * @return
     */
    public static String save_four(double num) {
        // Always two decimals and at least one integer digit, so 0.5 gives "0.50". DecimalFormat's
        // default half-even rounding makes 1234.565 give "1234.56". Callers split the result on
        // '.' and parse it back.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(num);
    }

    /**
     * Index in mp3List of the clip now playing; each playerAudio_* method resets it to 0.
     */
    private int current = 0;// 当前播放曲目

    // 结束对话框和删除对话框的点击
    OnClickListener onclick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_share:// 分享
                    dia.dismiss();
                    // Runs shorter than 100 m cannot be shared; the screen shows an error and
                    // closes.
                    if (Double.parseDouble(save_four(distance * 1d)) < 100) {
                        showToast(R.string.ui_commit_error);
                        finish();
                        break;
                    }
                    // Share data already fetched, so the panel opens without another request.
                    if (url != null && !"".equals(url)) {
                        showShare();
                        break;
                    }
                    // Records the request so a token refresh in onTaskSuccess can resend it.
                    lastpostname = "rq_share_history";
                    ProtocolBill.getInstance().shareHistory(
                            OutdoorRunningActivity.this,
                            OutdoorRunningActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(), sportId);
                    break;
                case R.id.tv_delete:// 删除
                    dia1.show();
                    break;
                // Save order: compute step distance, stop the step service, reject runs under 500
                // m, check GPS against steps, store locally, then upload.
                case R.id.tv_save:// 保存
                    dia.dismiss();
                    countDistance();
                    StepService.flag = false;
                    Intent intent = new Intent(OutdoorRunningActivity.this, StepService.class);
                    stopService(intent);
                    if (Double.parseDouble(save_four(distance * 1d)) < 500) {
                        showToast(R.string.ui_commit_error);
                        finish();
                        break;
                    }
                    // GPS距离与计步距离相差过大，视为异常数据
                    if (distance / dvalue > distance3 * 1000) {
                        diaUnusual.show();
                        unusual = "1";
                        break;
                    }
                    // A free run has no goal, so saving it counts as completed.
                    if ("1".equals(type)) {
                        isComplete = true;
                    }
                    // Must run before the upload, because it sets now_time, which the upload
                    // sends.
                    saveInLocation();
                    String s = null;
                    // Training distance is sent only in distance mode, without its two-character
                    // unit.
                    if ("2".equals(type)) {
                        s = distance_value.substring(0, distance_value.length() - 2);
                    }
                    lastpostname = "rq_send_run_history";
                    ProtocolBill.getInstance().sendRunning(
                            OutdoorRunningActivity.this,
                            OutdoorRunningActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            type,
                            s,
                            unusual,
                            "" + save_four(distance / 1000),
                            "" + save_four(calories),
                            "" + (int) (timer / Double.parseDouble(save_four(distance / 1000))),
                            "" + save_four(velocity), "" + timer,
                            "" + now_time, "1", list_point, extra);
                    break;
                case R.id.tv_cancel:
                    dia1.dismiss();
                    break;
                // Confirmed delete: nothing was stored on this path, so the screen just closes.
                case R.id.tv_ok:
                    dia.dismiss();
                    showToast("删除成功！");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the serializable map "data". setUpMap parses jindu and weidu, so they must be numeric
     * strings. extra is normalised to "" when absent.
     */
    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map = (HashMap<String, String>) getIntent().getSerializableExtra(
                    "data");
            jindu = map.get("jindu");
            weidu = map.get("weidu");
            joinId = map.get("joinId");
            extra = map.get("extra");
            if (extra != null) {
                System.out.println("OutdoorRunningActivity收到extra数据：" + extra);
            } else {
                extra = "";
            }
        }
    }

    /**
     * Dispatches server replies by request code. Token replies store the new token and resend the
     * request named in lastpostname, then return early.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) { // 成功获取token
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname != null
                    && lastpostname.equals("rq_send_run_history")) {
                String s = null;
                if ("2".equals(type)) {
                    s = distance_value.substring(0,
                            distance_value.length() - 2);
                }
                ProtocolBill.getInstance().sendRunning(
                        this,
                        this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        type,
                        s,
                        unusual,
                        ""
                                + save_four(distance / 1000),
                        "" + save_four(calories),
                        ""
                                + (int) (timer / Double.parseDouble(save_four(distance / 1000))),
                        "" + save_four(velocity), "" + timer,
                        "" + now_time, "1", list_point, extra);
            } else if (lastpostname != null
                    && lastpostname.equals("rq_synchro_yqp")) {
                ProtocolBill.getInstance().synchroYQP(
                        this,
                        this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        joinId,
                        sportId,
                        "" + save_four(distance / 1000),
                        "" + timer);
            } else if (lastpostname != null
                    && lastpostname.equals("rq_synchro_duobao")) {
                ProtocolBill.getInstance().synchroDuoBao(
                        this,
                        this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        ProtocolBill.getInstance().getNowUser().getJoinid(),
                        sportId,
                        "" + save_four(distance / 1000),
                        "" + timer);
            } else if (lastpostname != null
                    && lastpostname.equals("rq_share_history")) {
                ProtocolBill.getInstance().shareHistory(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), sportId);
            }
            return;
        }

        if ("rq_get_weather".equals(result.getRequest_code())) {
            WeatherModel weather = (WeatherModel) result.getData();
            tv_wendu.setText(weather.getTemp()+"°");
            tv_pm.setText("PM2.5:" + weather.getCore());
        } else if ("rq_send_run_history".equals(result.getRequest_code())) {
            if(extra!=null && extra.length() > 0){
                HTML5Activity.needRefresh = true; // 刷新
            }
            SportModel sportModel = (SportModel) result.getData();
            RecordHistoryDao.getInstance().updateRun(
                    ApplicationEx.getInstance().getDatabase(),
                    now_time + ProtocolBill.getInstance().getUid());
            sportId = sportModel.getId();
            showToast(result.getMsg());
            finish();
        } else if ("rq_synchro_yqp".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            finish();
        } else if ("rq_synchro_duobao".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            if (joinId != null && !"".equals(joinId)) {
                lastpostname = "rq_synchro_yqp";
                ProtocolBill
                        .getInstance()
                        .synchroYQP(this, this,
                                ProtocolBill.getInstance().getNowToken(),
                                ProtocolBill.getInstance().getUid(), joinId,
                                sportId,
                                "" + save_four(distance / 1000), "" + timer);
            } else {
                finish();
            }
        } else if ("rq_share_history".equals(result.getRequest_code())) {
            ShareModel model = (ShareModel) result.getData();
            icon = model.getIcon();
            url = model.getUrl()
                    + ProtocolBill.getInstance().getUid();
            ApplicationEx.getInstance().setOutrun_url(url);
            share_content = DateUtil.getCurrentTime(null) + ",我#星跑跑步软件#完成跑步"
                    + save_four(distance / 1000) + "公里，快来和我一起运动吧！！";
            SPUtil.saveObjectToShare("key_share_content", share_content);
            showShare();
        } else if ("rq_get_max_pace".equals(result.getRequest_code())) {
            MaxPaceModel modle = (MaxPaceModel) result.getData();
            maxpace = modle.getMaxPace();
            Log.i("最高配速请求成功 === ", "" + maxpace);
            accuracyVal = modle.getAccuracy();
            Log.i("最高精度=== ", "" + accuracyVal);
            onLocationChanged(startLocation);
        }
    }

    /**
     * Base-class flags pick the recovery: refresh the token, fetch a new one with the saved
     * password, or clear the stored user and token and send the user to login. A failed run upload
     * with a local copy (now_time nonzero) still reports saved and closes.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(
                    this,
                    this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password"
                            + ProtocolBill.getInstance().getUid()),false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else if (lastpostname != null
                && lastpostname == "rq_send_run_history") {
            if (now_time != 0) {
                showToast(getResources().getString(R.string.ui_save_success));
                finish();
            }
        }
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {

        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        setUpMap();
        setPolyline();
        activate(this);
        Intent intent = new Intent(this,StepService.class);
        startService(intent);
        StepService.flag = true ;
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point1));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point2));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point3));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point4));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point5));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point6));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point7));
        giflist.add(BitmapDescriptorFactory
                .fromResource(R.drawable.point8));

        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(giflist).period(20));
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置小蓝点的旋转角度
        aMap.setMyLocationRotateAngle(180);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 监听地图缩放比例
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                custormZoomLevel = cameraPosition.zoom;
                Log.d("TAG", "|||custormZoomLevel|||=" + custormZoomLevel);
            }
        });

        // Only before any point exists: the start point is stored with dis "0.0" and rt "0", the
        // camera moves there at zoom 17, and the start marker is added.
        if (k == 0) {
            start_lng = new LatLng(Double.parseDouble(jindu),
                    Double.parseDouble(weidu));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start_lng,
                    zoomLevel));
            point.setDis("0.0");
            point.setRt("0");
            point.setLat(jindu);
            point.setLng(weidu);
            list_point.add(k, point);
            k++;
            marker.setPosition(start_lng);
            addStartMarkersToMap(start_lng, cityName);
        }
    }

    /**
     * 在起点添加一个图标
     */
    private void addStartMarkersToMap(LatLng latLng, String title) {
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .title(title)
                .perspective(true)
                .draggable(true)
                .period(50)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_start)));
    }

    /**
     * 在终点添加一个图标
     */
    private void addEndMarkersToMap(LatLng latLng) {
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .perspective(true)
                .draggable(true)
                .period(50)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_end)));
    }

    /**
     * Styles only the newest segment; when no segment exists yet, as in initMap, it does nothing.
     */
    private void setPolyline() {
        if (polyline != null) {
            polyline.setColor(getResources().getColor(R.color.t70EF25));
            polyline.setWidth(20);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Leaving the screen acts like tapping the lock button. The delayed runnable ignores this
     * while the device-admin screen is open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        onClick(iv_lock);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Stops everything this screen started: wake lock, one-second timer, minute alarm and its
     * receiver, location client, map and media player.
     */
    @Override
    protected void onDestroy() {
        once = false;
        ApplicationEx.getInstance().setOutrun_url(null);
        ui_flags = false;
        if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
            this.mWakeLock = null;
        }
        super.onDestroy();
        // The one-second timer, the minute alarm and its receiver stop with the screen.
        time.cancel();
        if (mLister != null) {
            stopSleepLocation();
            getBaseContext().unregisterReceiver(mLister);
        }

        // mListener is non-null only while location is active, so deactivate is skipped if a pause
        // or goal already stopped it.
        if (mListener != null) {
            deactivate();
        }
        mMapView.onDestroy();
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        mp3List.clear();
    }

    /**
     * Second tick source: about every second while ui_flags and ui_flag hold, it posts
     * MSG_CANCEL_NOTIFY to the handler. Only timerTask raises timer, so this makes init redraw
     * more often without moving the clock.
     */
    private void mThread() {
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ui_flags) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (ui_flag) {
                            Message msg = new Message();
                            msg.what = MSG_CANCEL_NOTIFY;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
            thread.start();
        }
    }

    private View v3;

    /**
     * Maps clip keys to asset paths. Digit keys "0"–"9" and the place words "10", "100", "1000",
     * "10000" let numbers be spoken clip by clip.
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

    //跑步中播放
    private void playerAudio_middle() {
        mp3List.clear();
        current = 0;
        String disStr = save_four((distance * 1d) / 1000d);

        // save_four gives exactly two decimals, so numsStr[1] always has the two characters read
        // below.
        String[] numsStr = disStr.split("\\.");

        int numInt = Integer.parseInt(numsStr[0]);
        int[] numArrInt = integerToNumArr(new Integer(numInt));
        String numsStr1 = numsStr[1];
        int[] numArrDecimal = new int[]{Integer.parseInt("" + numsStr1.charAt(0)),
                Integer.parseInt("" + numsStr1.charAt(1))};
        Log.i("Integer", Integer.parseInt("" + numsStr1.charAt(0)) + "----"
                + Integer.parseInt("" + numsStr1.charAt(1)));
        // 已完成
        mp3List.add(musicMap.get("finished"));
        numArraysToMp3List(numArrInt, numArrDecimal);
        mp3List.add(musicMap.get("kilometer"));
        // 跑步时间
        mp3List.add(musicMap.get("spend_time"));

        // 时间 分钟
        int[] numArr2 = integerToNumArr((int) (timer / 60));
        numIntToMp3List(numArr2);
        mp3List.add(musicMap.get("minute"));

        // 本次跑步配速
        mp3List.add(musicMap.get("sport_pace"));
        Log.i("peisu", peisu);
        // For a pace text such as 05'30" the minute part "05" gives 5 ("00" gives 0, "12" gives
        // 12). The first two characters after the apostrophe, "30", are the seconds.
        String[] peisuStr = peisu.split("'");
        String peisuStr0 = peisuStr[0];

        int temp;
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

        // 配速的分钟部分
        int[] numArrMinute_peisu = integerToNumArr(temp);
        numIntToMp3List(numArrMinute_peisu);
        // 分钟
        mp3List.add(musicMap.get("minute"));

        String peisuStr1 = peisuStr[1];

        int[] numArrSecond_peisu = integerToNumArr(Integer.parseInt(peisuStr1
                .substring(0, 2)));
        numIntToMp3List(numArrSecond_peisu);

        // 秒
        mp3List.add(musicMap.get("second"));
        // 每公里
        mp3List.add(musicMap.get("per_kilometer"));

        // 能量消耗
        mp3List.add(musicMap.get("kcal_consume"));
        Log.i("calories", calories + "");
        int[] numArrInt_kcal = integerToNumArr((int) calories);
        numIntToMp3List(numArrInt_kcal);
        // 千卡
        mp3List.add(musicMap.get("kcal"));
        // 继续保持哟！祝您跑步愉快！
        mp3List.add(musicMap.get("come_on"));
        // Blocks further mid-run announcements until the completion listener reaches the last
        // clip.
        isVoice = false;
        play();
    }

    /**
     * 整数各位数字加入mp3播放集合
     *
     * @param arr
     */
    public void numIntToMp3List(int[] arr) {
        // Adds clips for a number of one to four digits, spoken with place words. 1205 gives 1,
        // 1000, 2, 100, 0, 5, and 230 gives 2, 100, 3, 10. Numbers with five or more digits add
        // nothing.
        if (arr.length == 4) {
            mp3List.add(musicMap.get(arr[0] + ""));
            // 千
            mp3List.add(musicMap.get("1000"));

            if (arr[1] != 0) {
                mp3List.add(musicMap.get(arr[1] + ""));
                // 百
                mp3List.add(musicMap.get("100"));
            } else {
                // 0
                mp3List.add(musicMap.get("0"));
            }
            if (arr[2] != 0) {
                mp3List.add(musicMap.get(arr[2] + ""));
                // 十
                mp3List.add(musicMap.get("10"));
            } else {
                // 0
                mp3List.add(musicMap.get("0"));
            }
            if (arr[3] != 0) {
                mp3List.add(musicMap.get(arr[3] + ""));
            }
        } else if (arr.length == 3) {
            mp3List.add(musicMap.get(arr[0] + ""));
            // 百
            mp3List.add(musicMap.get("100"));

            if (arr[1] != 0) {
                mp3List.add(musicMap.get(arr[1] + ""));
                // 十
                mp3List.add(musicMap.get("10"));
            } else {
                // 0
                mp3List.add(musicMap.get("0"));
            }
            if (arr[2] != 0) {
                mp3List.add(musicMap.get(arr[2] + ""));
            }
        } else if (arr.length == 2) {
            mp3List.add(musicMap.get(arr[0] + ""));
            // 十
            mp3List.add(musicMap.get("10"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get(arr[1] + ""));
            }
        } else if (arr.length == 1) {
            mp3List.add(musicMap.get(arr[0] + ""));
        }
    }

    /**
     * 两位小数部分加入mp3播放集合
     *
     * @param arr
     */
    public void numDecimalToMp3List(int[] arr) {
        // Two decimal digits: ".00" is spoken as a single 0, and any other pair digit by digit, so
        // .50 gives 5, 0.
        if (arr[0] == 0 && arr[1] == 0) {
            mp3List.add(musicMap.get("0"));
        } else {
            mp3List.add(musicMap.get("" + arr[0]));
            mp3List.add(musicMap.get("" + arr[1]));
        }
    }

    /**
     * Speaks a number as integer part, the point clip, then two decimal digits.
     */
    private void numArraysToMp3List(int[] numIntArr, int[] numDecimalArr) {
        // 整数部分
        numIntToMp3List(numIntArr);
        // 点
        mp3List.add(musicMap.get("spot"));
        // 小数部分
        numDecimalToMp3List(numDecimalArr);
    }

    /**
     * 播报语音：跑步开始
     */
    private void playerAudio_start() {
        // Each playerAudio_* method clears the playlist and restarts at 0, replacing any
        // announcement in progress.
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_start"));
        play();
    }

    /**
     * 播报语音：暂停
     */
    private void playerAudio_pause() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_paused"));
        play();
    }

    /**
     * 播报语音：继续跑步
     */
    private void playerAudio_resume() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_resumed"));
        play();
    }

    /**
     * 播报语音：提前结束时播报本次跑步汇总
     */
    private void playerAudio_uncomplete() {
        mp3List.clear();
        current = 0;
        if (distance >= 0.01) {// 有跑步数据,距离不为空
            mp3List.clear();
            current = 0;
            mp3List.add(musicMap.get("sport_completed"));

            String disStr = save_four((distance * 1d) / 1000d);

            String[] numsStr = disStr.split("\\.");

            int numInt = Integer.parseInt(numsStr[0]);
            int[] numArrInt = integerToNumArr(new Integer(numInt));
            String numsStr1 = numsStr[1];
            int[] numArrDecimal = new int[]{Integer.parseInt("" + numsStr1.charAt(0)),
                    Integer.parseInt("" + numsStr1.charAt(1))};
            Log.i("Integer", Integer.parseInt("" + numsStr1.charAt(0))
                    + "----" + Integer.parseInt("" + numsStr1.charAt(1)));
            numArraysToMp3List(numArrInt, numArrDecimal);
            mp3List.add(musicMap.get("kilometer"));

            // 跑步时间
            mp3List.add(musicMap.get("spend_time"));

            Log.i("timer", timer / 60 + "");
            // 时间 分钟
            int[] numArr2 = integerToNumArr((int) (timer / 60));
            numIntToMp3List(numArr2);
            mp3List.add(musicMap.get("minute"));

            // 平均速度
            mp3List.add(musicMap.get("averagespeed"));
            String mySpeedStr = save_four(velocity);
            String[] mySpeedsStr = mySpeedStr.split("\\.");
            Log.i("mySpeedsStr ===", mySpeedsStr[0] + "----" + mySpeedsStr[1]);
            int mySpeedInt = Integer.parseInt(mySpeedsStr[0]);
            int[] numArrInt_speed = integerToNumArr(new Integer(mySpeedInt));
            String mySpeedsStr1 = mySpeedsStr[1];
            int[] mySpeedDecimal = new int[]{
                    Integer.parseInt("" + mySpeedsStr1.charAt(0)),
                    Integer.parseInt("" + mySpeedsStr1.charAt(1))};
            numArraysToMp3List(numArrInt_speed, mySpeedDecimal);
            // 公里/小时
            mp3List.add(musicMap.get("averagespeed_unit"));

            // 能量消耗
            mp3List.add(musicMap.get("kcal_consume"));
            Log.i("calories", calories + "");
            int[] numArrInt_kcal = integerToNumArr((int) calories);
            numIntToMp3List(numArrInt_kcal);
            // 千卡
            mp3List.add(musicMap.get("kcal"));

            play();
        }
    }

    /**
     * 播报语音：目标完成
     */
    private void playerAudio_complete() {
        mp3List.clear();
        current = 0;
        // 完成跑步目标
        mp3List.add(musicMap.get("completed_goals"));
        play();
    }

    /**
     * 把整数拆成各位数字
     *
     * @param integer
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

    /**
     * 语音播放集合
     */
    private ArrayList<String> mp3List = new ArrayList<String>();


    /**
     * Single player reused for every clip: play() resets and reloads it, and the completion
     * listener chains the next clip.
     */
    private MediaPlayer player;

    /**
     * 初始化播放的音频
     */
    private void initMediaPlay() {
        // The phone listener pauses playback on every call state change.
        player = new MediaPlayer();
        player.setOnCompletionListener(new MyPlayerListener());
        TelephonyManager mTelephonyMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(new MyPhoneStateListener(),
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Main location path, also called with startLocation after the max-pace reply. A fix at 0,0 is
     * treated as no fix. The first real fix starts the clock. Fixes at or above accuracyVal only
     * raise warnings, and moved accurate fixes extend distance, track and map.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        float acc = amapLocation.getAccuracy();
        Log.i("精度", acc + "");
		ToastUtil.toastShortShow("精度"+acc);
        final double latitude = amapLocation.getLatitude();// 纬度
        final double longitude = amapLocation.getLongitude();// 经度
        if (latitude != 0 && longitude != 0) {// 检测到gps
			ll_signal.setVisibility(View.VISIBLE);
            gpsLengShow(acc);
            if (!once) {
                once = true;
                time.schedule(timerTask, 0, 1000);
                // 开启线程
                mThread();
            }

            // After deactivate mListener is null, so a paused or finished run adds no distance
            // even if a fix arrives.
            if (mListener != null && amapLocation != null) {
                // 判断定位结果
                double accuracy = amapLocation.getAccuracy();
                if (accuracy >= accuracyVal) {// 精度不够，不画线
                    if (isTip1) {
                        isTip1 = false;
                        ToastUtil
                                .toastShortShow("请到空旷的地方，您当前所在的位置，gps信息不稳定,不能画线！");
                    }
                    if (gspWinIsDisplay) {
                        gspWinIsDisplay = false;
                        dia_gps.show();
                    }
                } else {
                    end_lng = new LatLng(latitude, longitude);// 当前位置的经纬度
                    /**
                     * LatLng start_lng,上次停留的经纬度
                     * LatLng end_lng  当前的经纬度
                     */
                    if (end_lng.latitude != start_lng.latitude
                            || end_lng.longitude != start_lng.longitude) {
                        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                        try {
                            //两个点之间的距离
                            distance += (double) AMapUtils
                                    .calculateLineDistance(start_lng, end_lng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 画线
                        polyline = aMap
                                .addPolyline((new PolylineOptions())
                                        .add(start_lng, end_lng).geodesic(true));

                        setPolyline();
                        // 赋值为结束点
                        start_lng = end_lng;// 上一次经纬度等于当前定位坐标
                        marker.setPosition(end_lng);
                        PointModel p = new PointModel();
                        // Each point stores cumulative kilometers and elapsed seconds, which form
                        // the dis and rt fields of the saved track.
                        p.setDis(save_four(distance / 1000) + "");
                        p.setRt(timer + "");
                        p.setLat(latitude + "");
                        p.setLng(longitude + "");
                        list_point.add(k, p);
                        k++;
                        // Re-centres on the fix at the user's zoom, or at 17 if the user has not
                        // zoomed.
                        if (custormZoomLevel != -1) {
                            aMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(end_lng, custormZoomLevel));
                        } else {
                            aMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(end_lng, zoomLevel));
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns accuracy in meters into lit bars: above 50 none, 30–50 one, 20–30 two, 10–20 three,
     * 5–10 four, under 5 all five. For example, 25 lights two. Exact values 50, 30, 20, 10 and 5
     * match no branch and leave the bars as they were.
     */
    private void gpsLengShow(float f) {
        if (f > 50) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (f < 50 && f > 30) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (f < 30 && f > 20) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (f < 20 && f > 10) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (f < 10 && f > 5) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (f < 5) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_on);
        }
    }

    /**
     * Reached when onLocationChanged calls mListener.onLocationChanged with a fix, because
     * activate always stores this activity as the listener; it does nothing.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Stores the listener and, only when no client exists, builds a high-accuracy client with an
     * 8-second interval and starts it. Repeated calls while running only refresh mListener.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(8 * 1000);// 8秒定时
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }

    }

    /**
     * Destroys the client and clears both references, so the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    protected void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private final class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            pause();
        }
    }

    /**
     * Advances through the playlist after each clip. After the last one it stops and allows
     * mid-run announcements again.
     */
    private final class MyPlayerListener implements OnCompletionListener {

        // 播放完成监听器
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (current == (mp3List.size() - 1)) {

                isVoice = true;
                player.stop();
            } else {
                next();
            }
        }
    }

    /**
     * 自动下一首
     */
    private void next() {
        if (mp3List.size() == 0) { // 如果播放列表为空
            return;
        }
        current = (current + 1) % mp3List.size();
        play();
    }

    /**
     * 向集合中添加数据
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
     * 播放MP3音乐
     */
    private void play() {
        try {
            player.reset();// 把各项参数恢复到初始状态
            // 使用MediaPlayer加载指定的mp3文件
            AssetManager assetManager = getApplicationContext().getAssets();
            String musicPath = mp3List.get(current);
            Log.d("musicPath", "musicPath:" + musicPath);
            AssetFileDescriptor fileDescriptor = assetManager
                    .openFd(musicPath);
            player.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());

            player.prepare();// 准备声音
            player.start();// 播放音乐
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 200 ms vibration on leaving lock mode.
     */
    private void virbate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Handles the screen buttons, the GPS dialog buttons and the unusual-data dialog button. The
     * end and delete dialogs use the onclick field instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                try {
                    Intent it = new Intent("android.intent.action.MUSIC_PLAYER");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    Log.e("OutdoorRunningActivity", "openSystemMusic:" + e.getMessage(), e);
                    ToastUtil.toastShortShow("无法打开系统音乐播放器，您可以手动打开");
                }
                break;
            // Finishing needs a logged-in user. It speaks the summary unless a goal already
            // finished the run, then stops the clock and location, marks the end and opens the
            // save dialog.
            case R.id.tv_complete:// 结束
                if (ProtocolBill.getInstance().getNowUser() == null) {
                    showToast("您还未登录，请登录！");
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    if (!isComplete) {
                        playerAudio_uncomplete();
                    }
                    ui_flag = false;
                    isPlayed = false;
                    deactivate();
                    addEndMarkersToMap(end_lng);
                    dia.show();
                }
                break;
            // The button text decides the action: pause shows the start label, and resume puts the
            // pause label back.
            case R.id.tv_pause:// 暂停
                if (isComplete) {
                    showToast(R.string.ui_sport_train_complete);
                } else {
                    TextView tv = (TextView) v;
                    if (tv.getText().toString()
                            .equals(getString(R.string.ui_pause))) {
                        // 停止
                        isLocation = false;
                        deactivate();
                        ui_flag = false;
                        playerAudio_pause();
                        tv.setText(getString(R.string.ui_start));
                        if (mWakeLock != null && mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                    } else {
                        // isLocation makes the next tick's init() restart location, and the ticks
                        // resume because ui_flag is true again.
                        playerAudio_resume();
                        ui_flag = true;
                        isLocation = true;
                        tv.setText(getString(R.string.ui_pause));
                        if (mWakeLock != null) {
                            mWakeLock.acquire();
                        }
                    }
                }
                break;
            // After 500 ms it starts the minute alarm, then enters lock mode if device-admin is
            // active or opens the activation screen.
            case R.id.iv_lock:// 锁屏
                rl_slide_out.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Nothing happens once the screen is finishing, nor for the pause that the
                        // device-admin screen opened below causes.
                        if (isFinishing() || isAskingAdmin) {
                            return;
                        }
                        //判断系统是否激活管理员权限,主是为了权限锁屏
                        sleepLocation();
                        policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                        componentName = new ComponentName(OutdoorRunningActivity.this, AdminReceiver.class);
                        if (policyManager.isAdminActive(componentName)) {
                            isSuoping = true;
                            rl_slide_no.setVisibility(View.GONE);
                            rl_slide_out.setVisibility(View.VISIBLE);
                            rl_slide_out.locationX = 0;
                            rl_slide_out.type = 2;
                            rl_slide_out.setMainHandler(handler);
                            tv_right.setClickable(false);
                        } else {
                            //激活权限管理
                            activeManage();
                        }
                    }
                }, 500);
                break;
            // Cancel lets the GPS warning appear again; confirm stops it.
            case R.id.cancel:
                gspWinIsDisplay = true;
                dia_gps.dismiss();
                break;
            case R.id.confirm:
                gspWinIsDisplay = false;
                dia_gps.dismiss();
                break;
            // The user accepts the unusual flag; the run is saved and uploaded with unusual "1".
            case R.id.tv_unuausl_know:
                diaUnusual.dismiss();

                // 判断训练方式为自由跑-1则 训练完成状态为是1
                if ("1".equals(type)) {
                    isComplete = true;
                }
                saveInLocation();
                String s = null;
                if ("2".equals(type)) {
                    s = distance_value.substring(0, distance_value.length() - 2);
                }
                lastpostname = "rq_send_run_history";
                ProtocolBill.getInstance().sendRunning(
                        this,
                        this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        type,
                        s,
                        unusual,
                        ""
                                + save_four(distance / 1000),
                        "" + save_four(calories),
                        "" + (int) (timer / Double.parseDouble(save_four(distance / 1000))),
                        "" + save_four(velocity), "" + timer,
                        "" + now_time, "1", list_point, extra);
                break;
            default:
                break;
        }
    }

    /**
     * Back is ignored while locked or while the GPS dialog shows.
     */
    @Override
    public void onBackPressed() {
        if (!isSuoping && !dia_gps.isShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * isAskingAdmin keeps the pause that this screen causes from re-entering the lock runnable.
     */
    private void activeManage() {
        // 启动设备管理(隐式Intent) - 在AndroidManifest.xml中设定相应过滤器
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // 权限列表
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        // 描述(additional explanation)
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活后才能使用锁屏功能");
        isAskingAdmin = true;
        startActivityForResult(intent, MY_REQUEST_CODE);
    }


    /**
     * On RESULT_OK for the admin request, lock mode is entered just as when admin was already
     * active.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any answer ends the device-admin request. Only RESULT_OK is handled further, and
        // super.onActivityResult is called only in that case.
        isAskingAdmin = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MY_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        // 激活成功，返回了
                        isSuoping = true;
                        rl_slide_no.setVisibility(View.GONE);
                        rl_slide_out.setVisibility(View.VISIBLE);
                        rl_slide_out.locationX = 0;
                        rl_slide_out.type = 2;
                        rl_slide_out.setMainHandler(handler);
                        tv_right.setClickable(false);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 根据步数统计距离
     */
    private double distance3;
    private int step_length = 70;

    /**
     * Step-based kilometers using a 70 cm step. Integer division by 2 runs first: 101 steps gives
     * 50 * 3 + 1 = 151, times 70 * 0.01 is 105.7 m, or 0.1057 km.
     */
    private void countDistance() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            distance3 = (StepDetector.CURRENT_SETP / 2 * 3) * step_length * 0.01;
        } else {
            distance3 = ((StepDetector.CURRENT_SETP / 2 * 3) + 1) * step_length * 0.01;
        }
        distance3 = distance3 / 1000;
        Log.i("dis", distance3 + "");
    }

    /**
     * Writes the run to the local database before upload. The record id is seconds-since-epoch
     * plus uid, and its pace is whole seconds per kilometer.
     */
    private void saveInLocation() {
        now_time = System.currentTimeMillis() / 1000;
        RunHistoryModel runHistoryModel = new RunHistoryModel();
        runHistoryModel.setMode(type);
        runHistoryModel.setUid(ProtocolBill.getInstance().getUid());
        runHistoryModel.setType("1");
        runHistoryModel.setDistance("" + save_four(distance / 1000));
        runHistoryModel.setDateline(now_time + "");
        runHistoryModel.setDb_id(now_time
                + ProtocolBill.getInstance().getUid());
        runHistoryModel.setPace(""
                + (int) (timer / Double.parseDouble(save_four(distance / 1000))));
        runHistoryModel.setRuntime("" + timer);
        runHistoryModel.setConsume(save_four(calories));
        runHistoryModel.setUnusual(unusual);
        runHistoryModel.setSpeed("" + save_four(velocity));
        if(extra !=null){
            runHistoryModel.setExtra(extra);
        }
        if (isComplete) {
            runHistoryModel.setTrain_complete("1");
        } else {
            runHistoryModel.setTrain_complete("0");
        }
        if ("2".equals(type)) {
            runHistoryModel.setTrain(distance_value.substring(0,
                    distance_value.length() - 2));
        }
        runHistoryModel.setTrack(list_point);
        runHistoryModel.setData_length(list_point.size() + "");
        runHistoryModel.setRun_data(getListPoint(list_point));
        runHistoryModel.setIs_saved("1");
        runHistoryModel.setIs_sycn("1");
        RecordHistoryDao.getInstance().insert(
                ApplicationEx.getInstance().getDatabase(), runHistoryModel);
    }

    /**
     * Hand-built JSON array of track points, such as
     * [{"dis":"0.0","rt":"0","lng":"...","lat":"..."}]. An empty or null list gives "".
     */
    private String getListPoint(List<PointModel> pointModels) {
        if (pointModels == null || pointModels.size() == 0)
            return "";
        String jsonstr = "[" + getRunPoint(pointModels.get(0));
        for (int i = 1; i < pointModels.size(); i++) {
            jsonstr += "," + getRunPoint(pointModels.get(i));
        }
        jsonstr += "]";
        return jsonstr;
    }

    /**
     * Field values are placed between quotes as they are, without escaping.
     */
    private String getRunPoint(PointModel pointModel) {
        return "{\"dis\":\"" + pointModel.getDis() + "\",\"rt\":\""
                + pointModel.getRt() + "\",\"lng\":\"" + pointModel.getLng()
                + "\",\"lat\":\"" + pointModel.getLat() + "\"}";
    }

    /**
     * Opens the share panel with url, icon and share_content. Results come back through the
     * PlatformActionListener methods below.
     */
    private void showShare() {
        oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("星跑分享");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段

        oks.setText(share_content);
        oks.setImageUrl(icon);
        // url在微信、Facebook等平台中使用
        oks.setUrl(url);
        // 分享结果回调
        oks.setCallback(this);
        oks.setComment("星跑运动社区的不错的运动平台");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Receives share results by arg1: 1 success closes the screen, 2 failure and 3 cancel reopen
     * the end dialog. what is not checked.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: // 成功
            {
                showToast("分享成功");
                finish();
            }
            break;
            case 2: // 失败
            {
                showToast("分享失败");
                dia.show();
            }
            break;
            case 3: // 取消
            {
                showToast("分享取消");
                dia.show();
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Each share callback posts its result through UIHandler to handleMessage, with arg1 set to 3
     * for cancel, 1 for complete or 2 for error.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * Builds a non-cancelable dialog from dia_gps_message, using default texts for empty
     * arguments. Its confirm and cancel views go to this activity's onClick.
     */
    public AlertDialog showCancleDialog(final Activity activity, String msg,
                                        String prompt, String confirmStr, String cancleStr) {
        Builder localBuilder = new Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(
                R.layout.dia_gps_message, null);
        ((TextView) rootView.findViewById(R.id.delete_title))
                .setText(TextUtils.isEmpty(prompt) ? "提示" : prompt);
        ((TextView) rootView.findViewById(R.id.delete_message))
                .setText(TextUtils.isEmpty(msg) ? "提示内容" : msg);
        ((TextView) rootView.findViewById(R.id.cancel))
                .setText(TextUtils.isEmpty(cancleStr) ? "取消" : cancleStr);
        ((TextView) rootView.findViewById(R.id.confirm))
                .setText(TextUtils.isEmpty(confirmStr) ? "确定" : confirmStr);
        AlertDialog alertDialog = localBuilder.create();
        alertDialog.setView(rootView, 0, 0, 0, 0);
        alertDialog.setCancelable(false);
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        return alertDialog;
    }

    /**
     * Non-cancelable dialog pinned to the bottom at full width, with the height of its content.
     */
    public static Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LayoutParams p = dialog.getWindow().getAttributes();
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Registered on the base context by sleepLocation. onDestroy unregisters it.
     */
    public class TimerReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context,Intent intent) {
            // Each alarm broadcast restarts location updates if deactivate has cleared the client,
            // unless the run is paused or finished (ui_flag false), which resuming then restarts.
            if (ui_flag) {
                activate(OutdoorRunningActivity.this);
            }
        }
    }
}
