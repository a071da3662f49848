/*
 * Runs one outdoor run screen: it binds OutdoorRunningService, draws the track on an AMap map,
 * shows time, distance, speed, pace and calories, and at the end saves the run locally and posts
 * it to the server. The service reports back through three listeners registered on connect. Ticks
 * raise timer and post to handler, whose handleMessage calls init() to recompute the figures and
 * test a time or distance goal. The finish dialog shares, saves or discards the run; saving writes
 * a RunHistoryModel before sendRunning. Server replies arrive in onTaskSuccess by request code,
 * and a refreshed token replays the request named in lastpostname.
 */
package com.evnevel.activity.startrun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.evnevel.OutdoorRunningService;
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
import com.evnevel.sensor.SensorChangeListener;
import com.ralverel.lib.sensor.step.lib.StepDetector;
import com.evnevel.utils.StepService;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自由跑
 */

public class NewOutdoorRunningActivity extends BaseProtocolActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    /**
     * The value 1 is what handler treats as "unlock". The slide overlay receives handler through
     * setMainHandler, so a message with what 1 from it ends the locked state.
     */
    public static int MSG_OUT_LOCK_SUCESS = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;                                // 操作回调
    private static final int MSG_CANCEL_NOTIFY = 3;
    private static final int MY_REQUEST_CODE = 9999;
    private static final int MSG_TOAST = 1;
    /**
     * Static and assigned outside this class; when the max-pace reply arrives it is replayed into
     * the service as a location fix.
     */
    public static AMapLocation startLocation;
    /**
     * Set when a paused run is resumed; the next init() sees it, clears it and reactivates
     * location updates in the service.
     */
    private boolean isLocation = false;
    private LatLng start_lng;
    private LatLng end_lng;
    private MapView mMapView;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private Polyline polyline;
    private Marker marker;
    private TextView tv_right, tv_run_distance, tv_wendu, tv_pm, cm_time, tv_sudu, tv_peisu, tv_kcal, tv_pause;
    // 地图相关对象
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private PointModel point = new PointModel();
    /**
     * Guards one-time map setup: setUpMap centres the camera and adds the start marker only while
     * this is 0, even though setUpMap runs again on every location fix.
     */
    private int k = 0;
    /**
     * -1 means the user has not zoomed yet; onCameraChangeFinish stores the latest zoom so each
     * track update keeps it instead of falling back to zoomLevel 17.
     */
    private float custormZoomLevel = -1;// 接受最后的缩放等级
    private int zoomLevel = 17;
    private String cityName;
    private ImageView iv_gps_1, iv_gps_2, iv_gps_3, iv_gps_4, iv_gps_5;
    private RelativeLayout rl_slide_no;
    private TextView tv_complete;
    private ImageView iv_lock;
    private SliderRelativeLayout rl_slide_out;
    private LinearLayout ll_signal;
    private OutdoorRunningService runningService;
    private boolean isTip1 = true;
    /**
     * Fixes whose accuracy is at or above this value raise the GPS warning snackbar. It starts at
     * 60 and is replaced by the server value in the max-pace reply, which is also handed to the
     * service.
     */
    private int accuracyVal = 60;
    private Dialog dia_gps;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Cleared by the snackbar action or by the confirm button of the GPS dialog, after which weak
     * fixes no longer raise a snackbar; the dialog's cancel button sets it back.
     */
    private boolean gspWinIsDisplay = true;// gsp弹框是否显示
    /**
     * True while the slide-to-unlock overlay is up; onBackPressed does nothing in that state.
     */
    private boolean isSuoping = false;// 是否处于屏幕锁定状态
    private LayoutInflater inflater;
    private View v1, v2, v3;
    private DevicePolicyManager policyManager;
    private TextView tv_share, tv_delete, tv_save, tv_cancel, tv_ok, tv_unuausl_tips, tv_unuausl_know;
    private Dialog dia = null, dia1 = null;
    private String jindu, weidu, joinId, sportId;
    /**
     * type is read per user from preferences. distance_value stays null unless type is "2", and
     * timer_value stays "-1" unless type is "3", where it is turned into seconds; init() treats
     * null and -1 as "no goal".
     */
    private String type, distance_value = null, timer_value = "-1";
    /**
     * Elapsed seconds. It starts at -1 and each service tick adds one, so the first tick makes it
     * 0, which is when the start audio plays.
     */
    private long timer = -1;
    /**
     * distance is in metres, copied from the service on each tick; calories, velocity and the pace
     * string are recomputed from it in init().
     */
    private double distance = 0, calories = 0, velocity = 0;
    /**
     * unusual is sent as "0" or "1"; it becomes "1" when the saved run has too much fake distance.
     * maxpace holds the server value, also passed to the service.
     */
    private String peisu = "0'00\"", maxpace = "200", unusual = "0";
    /**
     * Body weight in kilograms used by the calorie formula; replaced by the user's profile weight
     * when that is present and not "0".
     */
    private int weight = 60;
    /**
     * false while paused or finished. Every change is mirrored to the service with setUi_flag, and
     * the one-second thread in mThread only posts while it is true.
     */
    private boolean ui_flag = true;
    /**
     * Set once a goal is reached or a free run is saved; it blocks the goal checks from firing
     * twice and makes the pause button show a notice instead.
     */
    private boolean isComplete = false;
    private String uid;
    /**
     * Seconds since the epoch, stamped by saveInLocation. Concatenated with the uid it is the
     * database key that the send-success reply later updates.
     */
    private long now_time = 0;
    private OnekeyShare oks = null;
    private ServiceConnection mSc;
    public String icon = null;// 分享icon
    public String url = null;// 分享url
    /**
     * Loop condition of the mThread worker; onDestroy clears it so the loop ends after its current
     * sleep.
     */
    private boolean ui_flags = true;
    private String share_content;

    private boolean isPlayed;
    private boolean iswakeLock = true;
    private String extra;
    private boolean isVoice = true;
    private double distance3;
    private int step_length = 70;


    private ComponentName componentName;

    private String voice_remaind;
    private double voice_remaind_value;// 每次轮询间隔的公里数
    private boolean once;
    private Dialog diaUnusual;
    /**
     * 异常数据轨迹点
     */
    private List<PointModel> wrong_list_point = new ArrayList<>();
    private Timer time;
    private TimerTask timerTask;
    /**
     * When 1, saving checks the service's fake distance and may mark the run as unusual; the
     * server sets it in the max-pace reply.
     */
    private int CheatCheck = 1;

    public NewOutdoorRunningActivity() {
        super(R.layout.act_outdoor_running);
    }

    /**
     * Builds a non-cancelable dialog docked to the bottom at full screen width, used for the
     * finish and delete-confirm dialogs.
     */
    public static Dialog getDialog(Context context, View dialog) {
        Dialog aDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        aDialog.setCancelable(false);
        aDialog.getWindow().setContentView(dialog);
        aDialog.getWindow().setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams p = aDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        aDialog.getWindow().setAttributes(p);     //设置生效

        return aDialog;
    }

    /**
     * Formats to two decimal places despite the name, with US symbols so the result always uses
     * '.' and can be read back with Double.parseDouble in any locale; e.g. 1.236 gives "1.24",
     * 0.004 gives "0.00".
     */
    public static String save_four(double numb) {
        //获取DecimalFormat实例
        DecimalFormat format = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        //获取返回值
        return format.format(numb);
    }

    @Override
    public void readyForView(Bundle savedInstanceState) {
        // The map view has to receive the saved state before getMap() is used in initViews.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void findIds() {
        // The finish, delete and unusual dialog views are inflated here so that initViews can wrap
        // them in dialogs; their buttons go to the onclick listener, except the unusual dialog's
        // button, which initViews wires to this.
        mMapView = (MapView) findViewById(R.id.mMapView);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_run_distance = (TextView) findViewById(R.id.tv_run_distance);
        tv_wendu = (TextView) findViewById(R.id.tv_wendu);
        tv_pm = (TextView) findViewById(R.id.tv_pm);
        cm_time = (TextView) findViewById(R.id.cm_time);
        tv_sudu = (TextView) findViewById(R.id.tv_sudu);
        tv_peisu = (TextView) findViewById(R.id.tv_peisu);
        tv_kcal = (TextView) findViewById(R.id.tv_kcal);

        rl_slide_no = (RelativeLayout) findViewById(R.id.rl_slide_no);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_pause = (TextView) findViewById(R.id.tv_pause);
        iv_lock = (ImageView) findViewById(R.id.iv_lock);

        rl_slide_out = (SliderRelativeLayout) findViewById(R.id.rl_slide_out);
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

        tv_cancel.setOnClickListener(onclick);
        tv_ok.setOnClickListener(onclick);
        tv_share.setOnClickListener(onclick);
        tv_delete.setOnClickListener(onclick);

        tv_save.setOnClickListener(onclick);

        v3 = inflater.inflate(R.layout.dia_unusual, null);
        tv_unuausl_know = (TextView) v3.findViewById(R.id.tv_unuausl_know);
        tv_unuausl_tips = (TextView) v3.findViewById(R.id.tv_unuausl_tips);

    }

    @Override
    public void initViews() {

        // runningService stays null until this callback runs, so anything that calls into the
        // service must wait for the bind to finish.
        mSc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName,
                                           IBinder iBinder) {
                Log.d("室外跑步", "service connected");

                runningService = ((OutdoorRunningService.RunningBinder) iBinder)
                        .getService();

                // The first LatLng argument is jindu and the second weidu, both from the intent;
                // they must be numeric strings or parsing throws.
                runningService.setStart_lng(new LatLng(Double.parseDouble(jindu), Double
                        .parseDouble(weidu)));
                // The service is passed as its own location listener, and mListener points to it
                // too, so each fix is forwarded to the map's location layer below.
                runningService.activate(runningService);
                mListener = runningService;
                runningService
                        .setOnReceiveTimeChange(new OutdoorRunningService.onReceiveTimeChange() {
                            @Override
                            public void onTimeChange(long Timer) {
                                // The Timer argument is ignored; this activity keeps its own
                                // count. The message is handled on the main thread, where handler
                                // calls init() to redraw from timer and distance.
                                Message message = new Message();
                                message.what = MSG_ACTION_CCALLBACK;
                                timer++;
                                Log.d("time==", "" + timer);
                                handler.sendMessage(message);
                                distance = runningService.getDistance();
                            }
                        });
                runningService
                        .setOnLocationChangedListener(new OutdoorRunningService.OnLocationChangedListener2() {
                            @Override
                            public void onLocationChanged(float acc, AMapLocation aMapLocation) {

                                // The signal row is shown on the first fix and the bar icons
                                // follow the fix accuracy.
                                ll_signal.setVisibility(View.VISIBLE);
                                gpsLengShow(acc);

                                // Weak fixes show a snackbar each time until the user taps its
                                // action, which clears gspWinIsDisplay.
                                if (acc >= accuracyVal) {
                                    if (isTip1) {
                                        isTip1 = false;
                                    }
                                    if (gspWinIsDisplay) {
                                        Snackbar snackbar = Snackbar.make(mMapView, "请到空旷的地方，您当前所在的位置，gps信息不稳定,不能画线！", Snackbar.LENGTH_LONG)
                                                .setAction("知道了", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        gspWinIsDisplay = false;
                                                    }
                                                });
                                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.tf14a3e));
                                        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                                        ((TextView) snackbar.getView().findViewById(R.id.snackbar_action)).setTextColor(Color.WHITE);
                                        snackbar.show();
                                    }
                                }

                                // setUpMap is run again after forwarding, so style, location
                                // source and camera listener are reapplied on every fix; the k
                                // guard keeps the start marker to one.
                                mListener.onLocationChanged(aMapLocation);

                                setUpMap();
                            }
                        });
                runningService
                        .setDrawMapListener(new OutdoorRunningService.DrawMapListener() {
                            @Override
                            public void onDrawMap(LatLng start_lng,
                                                  LatLng end_lng, boolean isRunning) {

                                // Each callback adds a separate two-point geodesic segment from
                                // start_lng to end_lng; earlier segments stay on the map, and
                                // end_lng is later used for the end marker.
                                NewOutdoorRunningActivity.this.start_lng = start_lng;
                                NewOutdoorRunningActivity.this.end_lng = end_lng;

                                // Restyles the previous segment (colour and 10 px width) before
                                // polyline is replaced by the new one.
                                setPolyline();
                                // 绘制一个大地曲线
                                polyline = aMap.addPolyline(new PolylineOptions()
                                        .add(start_lng, end_lng)
                                        .geodesic(true)
                                        .color(getResources().getColor(
                                                R.color.t70EF25)));

                                // The camera follows the newest point at the user's own zoom if
                                // one was recorded, otherwise at 17.
                                if (custormZoomLevel != -1) {
                                    aMap.moveCamera(CameraUpdateFactory
                                            .newLatLngZoom(end_lng,
                                                    custormZoomLevel));
                                } else {
                                    aMap.moveCamera(CameraUpdateFactory
                                            .newLatLngZoom(end_lng,
                                                    zoomLevel));
                                }
                                System.out.println("到达目标D1 ！");
                                NewOutdoorRunningActivity.this.end_lng = end_lng;
                            }
                        });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.d("室外跑步", "service disconnected");

            }
        };
        // BIND_AUTO_CREATE starts the service if needed; it is unbound in onDestroy.
        Intent service = new Intent(this, OutdoorRunningService.class);
        bindService(service, mSc, Context.BIND_AUTO_CREATE);

        // The confirm button is labelled with the "don't remind" text, so confirming disables
        // further GPS snackbars through onClick.
        dia_gps = showCancleDialog(this, getString(R.string.sport_GPS_msg),
                getString(R.string.sport_GPS_title), "不再提示", "取消");


        uid = ProtocolBill.getInstance().getUid();
        dia = getDialog(this, v1);
        dia1 = getDialog(this, v2);
        diaUnusual = HistoryDetailsActivity.getDialog(this, v3);
        tv_unuausl_know.setOnClickListener(this);
        aMap = mMapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

        // The weight is trimmed and parsed as an integer; a non-integer value would throw here.
        UserModel userModel = ProtocolBill.getInstance().getNowUser();
        if (userModel != null && userModel.getWeight() != null && !"".equals(userModel.getWeight()) && !"0".equals(userModel.getWeight())) {
            weight = Integer.valueOf(userModel.getWeight().toString().trim());
        }


        // Runs before the service is bound and before type is read. With timer -1 and timer_value
        // "-1" the goal test is false, isLocation is false, and distance_value is still null, so
        // only the clock "00:  00:  00" and zero figures are drawn.
        init();
        ProtocolBill.getInstance()
                .getMaxPace(NewOutdoorRunningActivity.this,
                        NewOutdoorRunningActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid());

        // The voice interval string is stored per user and defaults to a resource string. Its last
        // two characters are dropped to get the number, e.g. "3公里" gives 3.0 km, and both values
        // are shared with the service through static fields.
        voice_remaind = (String) SPUtil.getObjectFromShare("key_voice_remind" + uid);
        if (voice_remaind == null) {
            voice_remaind = getResources().getString(R.string.ui_talk_remind_1);
            SPUtil.saveObjectToShare("key_voice_remind" + uid, voice_remaind);
        }
        voice_remaind_value = Double.valueOf(voice_remaind.substring(0, voice_remaind.length() - 2));
        Log.d("OutdoorRunningActivity", "语音播报频率：" + voice_remaind_value + "公里");
        OutdoorRunningService.voice_remaind = voice_remaind;
        OutdoorRunningService.voice_remaind_value = voice_remaind_value;

        // Without a network connection, or when neither the current nor the last city is stored,
        // the weather fields show a loading text; the reply fills them in onTaskSuccess.
        if (isConnect(this)) {
            cityName = (String) SPUtil.getObjectFromShare("key_city");
            if (cityName != null && !"".equals(cityName)) {
                // When the name contains "市", the final character is removed before the request,
                // e.g. "成都市" becomes "成都".
                if (cityName.contains("市")) {
                    ProtocolBill.getInstance().getWeatherInfo(this, this, cityName.substring(0, cityName.length() - 1));
                } else {
                    ProtocolBill.getInstance().getWeatherInfo(this, this, cityName);
                }
            } else {
                if (SPUtil.getObjectFromShare("key_last_city") == null || "".equals(SPUtil.getObjectFromShare("key_last_city"))) {
                    tv_wendu.setText("获取中...");
                    tv_pm.setText("获取中...");
                } else {
                    cityName = (String) SPUtil.getObjectFromShare("key_last_city");
                    if (cityName.contains("市")) {
                        ProtocolBill.getInstance().getWeatherInfo(this, this, cityName.substring(0, cityName.length() - 1));
                    } else {
                        ProtocolBill.getInstance().getWeatherInfo(this, this, cityName);
                    }
                }
            }
        } else {
            tv_wendu.setText("获取中...");
            tv_pm.setText("获取中...");
        }

        initMap();

        // The mode must be stored for this user; a null value would throw at equals below.
        type = (String) SPUtil.getObjectFromShare("key_outdoorrun_mode_type" + uid);

        // Two preset strings are replaced by 21.098 and 42.19 followed by the distance unit, so
        // that init() can strip the unit and compare kilometres.
        if (type.equals("2")) {
            distance_value = (String) SPUtil.getObjectFromShare("key_outdoorrun_distance" + uid);
            if (getResources().getString(R.string.ui_bcmls).equals(distance_value)) {
                distance_value = 21.098 + getResources().getString(R.string.ui_distance);
            } else if (getResources().getString(R.string.ui_qcmls).equals(distance_value)) {
                distance_value = 42.19 + getResources().getString(R.string.ui_distance);
            }
        } else if (type.equals("3")) {
            // Turns an hours/minutes text into seconds. For "1小时30分钟": k=1, j=5, h="1",
            // m=substring(3,5)="30", so 3600+1800 = "5400". For "45分钟": h="0", m="45", giving
            // "2700".
            timer_value = (String) SPUtil.getObjectFromShare("key_outdoorrun_time" + uid);

            int k = timer_value.indexOf("小");
            int j = timer_value.indexOf("分");

            String h;
            String m;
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
            timer_value = (Integer.valueOf(h) * 3600 + Integer.valueOf(m) * 60) + "";
        }

        // A bright screen wake lock keeps the display on during the run; ON_AFTER_RELEASE keeps it
        // lit briefly after release in onDestroy.
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(
                (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                "DPA"); // 得到wake对象
        if (iswakeLock) {
            mWakeLock.acquire();// 点亮屏幕
        }

        tv_right.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_pause.setOnClickListener(this);
        iv_lock.setOnClickListener(this);
    }

    /**
     * Called from handler for every message, and once from initViews. It tests the time goal,
     * formats the clock, tests the distance goal and then recomputes the displayed figures.
     */
    private void init() {
        // Time goal: with timer_value "5400", reaching timer 5400 stops location updates, plays
        // the completion audio, marks the end and opens the finish dialog, or sends the user to
        // login.
        if (!isComplete && timer >= Integer.valueOf(timer_value) && Integer.valueOf(timer_value) != -1) {
            isLocation = false;
            isComplete = true;
            ui_flag = false;
            runningService.setUi_flag(ui_flag);
            runningService.deactivate();
            addEndMarkersToMap(end_lng);
            runningService.playerAudio_complete();
            String hh, mm, ss;
            if (timer / 3600 > 9) {
                hh = (timer / 3600) + "";
            } else {
                hh = "0" + timer / 3600;
            }
            if (((timer % 3600) / 60) > 9) {
                mm = (timer % 3600) / 60 + "";
            } else {
                mm = "0" + (timer % 3600) / 60;
            }
            if (((timer % 3600) % 60) > 9) {
                ss = ((timer % 3600) % 60) + "";
            } else {
                ss = "0" + ((timer % 3600) % 60);
            }

            // With timer -1 the seconds part is -1, which turns into "0-1"; this maps it back to
            // "00".
            if (("0-1").equals(ss)) {
                ss = "00";
            }
            cm_time.setText(hh + ":  " + mm + ":  " + ss);
            if (ProtocolBill.getInstance().getNowUser() == null) {
                showToast("您还未登录，请登录！");
                startActivity(LoginActivity.class);
                finish();
            } else {
                showToast("您已完成训练！");
                dia.show();
            }
        } else {
            // timer is 0 on the first tick; isPlayed keeps the start audio to one play until the
            // run is completed.
            if (timer == 0 && !isPlayed) {
                isPlayed = true;
                runningService.playerAudio_start();
            }

            // A resume from pause sets isLocation, so location is reactivated here on the next
            // tick or message.
            if (isLocation) {
                isLocation = false;
                runningService.activate(runningService);
            }
            String hh, mm, ss;
            if (timer / 3600 > 9) {
                hh = (timer / 3600) + "";
            } else {
                hh = "0" + timer / 3600;
            }
            if (((timer % 3600) / 60) > 9) {
                mm = (timer % 3600) / 60 + "";
            } else {
                mm = "0" + (timer % 3600) / 60;
            }
            if (((timer % 3600) % 60) > 9) {
                ss = ((timer % 3600) % 60) + "";
            } else {
                ss = "0" + ((timer % 3600) % 60);
            }
            if (("0-1").equals(ss)) {
                ss = "00";
            }
            cm_time.setText(hh + ":  " + mm + ":  " + ss);

        }

        // distance_value is expected to end in a two-character unit, which is stripped. E.g. goal
        // "5公里" and distance 5004 m: "5.00" >= 5.0, so the run completes.
        if (!isComplete && distance_value != null) {
            if ((Double.parseDouble(save_four(distance / 1000))) >= (Double.valueOf(distance_value.substring(0,
                    distance_value.length() - 2)))) {
                isLocation = false;
                isComplete = true;
                runningService.playerAudio_complete();
                ui_flag = false;
                runningService.setUi_flag(ui_flag);
                addEndMarkersToMap(end_lng);
                runningService.deactivate();
                // E.g. weight 60, 5000 m in 1500 s: calories = 60*5.00*1.036 = 310.8, velocity =
                // 5000/1500*3.6 = 12.0 km/h, and pace = (int)(1500/5.0) = 300 seconds per km,
                // formatted by DateUtil.
                calories = weight * Double.parseDouble(save_four(distance / 1000)) * 1.036;
                velocity = (Double.parseDouble(save_four(distance))) / timer * 3.6;
                peisu = (DateUtil.TimeStampToTime2((int) (timer / Double.parseDouble(save_four(distance / 1000))) + ""));
                tv_run_distance.setText(save_four(distance / 1000) + "");
                tv_sudu.setText(save_four(velocity) + "km/h");
                tv_peisu.setText(peisu + "" + "/km");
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

        }

        // With no elapsed time or a distance that rounds to 0.00 km, all figures are reset to zero.
        // This keeps the pace calculation below from dividing by a zero distance.
        if (timer == 0 || distance == 0 || Double.parseDouble(save_four(distance / 1000)) == 0) {
            distance = 0;
            calories = 0;
            velocity = 0;
            peisu = "0'00\"";
            tv_run_distance.setText("0.00");
            tv_sudu.setText(velocity + "km/h");
            tv_peisu.setText(peisu + "" + "/km");
            tv_kcal.setText(calories + getResources().getString(R.string.ui_kcal));
        } else {

            calories = weight * (Double.parseDouble(save_four(distance / 1000))) * 1.036;
            velocity = (Double.parseDouble(save_four(distance))) / timer * 3.6;
            peisu = (DateUtil.TimeStampToTime2((int) (timer / (Double.parseDouble(save_four(distance / 1000)))) + ""));

            tv_run_distance.setText(save_four(distance / 1000) + "");
            tv_sudu.setText(save_four(velocity) + "km/h");
            tv_peisu.setText(peisu + "" + "/km");
            tv_kcal.setText(save_four(calories) + getResources().getString(R.string.ui_kcal));

        }
    }

    @Override
    public void getIntentData() {
        // Reads the "data" map from the intent; extra defaults to "" when absent so it can be sent
        // and saved as-is.
        if (getIntent() != null && getIntent().getExtras() != null) {

            HashMap<String, String> intentData = new HashMap<>();
            intentData = (HashMap<String, String>) getIntent().getSerializableExtra("data");
            jindu = intentData.get("jindu");
            weidu = intentData.get("weidu");
            joinId = intentData.get("joinId");
            extra = intentData.get("extra");

            if (extra != null) {
                System.out.println("OutdoorRunningActivity收到extra数据：" + extra);
            } else {
                extra = "";
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // After a token refresh or fetch, the new token is stored and the request named in
        // lastpostname is sent again with the current figures.
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname != null && lastpostname.equals("rq_send_run_history")) {
                String mode_train = null;
                // Mode 2 sends the goal in kilometres, with the two-character unit removed.
                if ("2".equals(type)) {
                    mode_train = distance_value.substring(0, distance_value.length() - 2);
                }
                ProtocolBill.getInstance().sendRunning(
                        NewOutdoorRunningActivity.this, NewOutdoorRunningActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), type, mode_train, unusual,
                        "" + save_four(("1".equals(unusual) ? distance - runningService.getFakeDistance() : distance) / 1000),
                        "" + save_four(calories),
                        "" + (int) (timer / Double.parseDouble(save_four(distance / 1000))),
                        "" + save_four(velocity), "" + timer,
                        "" + now_time, "1", runningService.getList_point(), extra, runningService.getTotal_step(), runningService.getFakeDistance());
            } else if (lastpostname != null && lastpostname.equals("rq_synchro_yqp")) {
                ProtocolBill.getInstance().synchroYQP(
                        NewOutdoorRunningActivity.this,
                        NewOutdoorRunningActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), joinId, sportId,
                        "" + save_four(distance / 1000), "" + timer);
            } else if (lastpostname != null && lastpostname.equals("rq_synchro_duobao")) {
                ProtocolBill.getInstance().synchroDuoBao(
                        NewOutdoorRunningActivity.this,
                        NewOutdoorRunningActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        ProtocolBill.getInstance().getNowUser().getJoinid(), sportId,
                        "" + save_four(distance / 1000), "" + timer);
            } else if (lastpostname != null
                    && lastpostname.equals("rq_share_history")) {
                ProtocolBill.getInstance().shareHistory(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), sportId);
            }

        } else if ("rq_get_weather".equals(result.getRequest_code())) {
            WeatherModel weather = (WeatherModel) result.getData();
            tv_wendu.setText(weather.getTemp() + "°");
            tv_pm.setText("PM2.5:" + weather.getCore());
        } else if ("rq_send_run_history"
                .equals(result.getRequest_code())) {
            if (extra != null && extra.length() > 0) {
                HTML5Activity.needRefresh = true;
            }
            SportModel sportModel = (SportModel) result.getData();
            RecordHistoryDao.getInstance().updateRun(
                    ApplicationEx.getInstance().getDatabase(), now_time
                            + ProtocolBill.getInstance().getUid());
            sportId = sportModel.getId();
            showToast(result.getMsg());
            finish();
        } else if ("rq_synchro_yqp"
                .equals(result.getRequest_code())) {
            showToast(result.getMsg());
            finish();
        } else if ("rq_synchro_duobao"
                .equals(result.getRequest_code())) {
            showToast(result.getMsg());
            if (joinId != null && !"".equals(joinId)) {
                lastpostname = "rq_synchro_yqp";
                // 同步益强派
                ProtocolBill.getInstance().synchroYQP(
                        NewOutdoorRunningActivity.this,
                        NewOutdoorRunningActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), joinId, sportId,
                        "" + save_four(distance / 1000), "" + timer);
            } else {
                finish();
            }

        } else if ("rq_share_history".equals(result.getRequest_code())) {
            ShareModel model = (ShareModel) result.getData();
            icon = model.getIcon();
            url = model.getUrl() + ProtocolBill.getInstance().getUid();
            ApplicationEx.getInstance().setOutrun_url(url);
            share_content = DateUtil.getCurrentTime(null)
                    + ",我#力为跑步软件#完成跑步" + save_four(distance / 1000)
                    + "公里，快来和我一起运动吧！！";
            SPUtil.saveObjectToShare("key_share_content", share_content);
            showShare();
        } else if ("rq_get_max_pace".equals(result.getRequest_code())) {
            MaxPaceModel modle = (MaxPaceModel) result.getData();
            maxpace = modle.getMaxPace();
            Log.i("最高配速请求成功 === ", maxpace + "");
            accuracyVal = modle.getAccuracy();
            Log.i("最高精度=== ", accuracyVal + "");
            Log.i("步数检查过滤===", modle.getDvalue() + " ");
            if (modle.getDvalue() > 0) {
                SensorChangeListener.checkStep = modle.getDvalue();
            }
            CheatCheck = modle.getCheatCheck();
            runningService.setAccuracyVal(accuracyVal);
            runningService.onLocationChanged(startLocation);
            runningService.setMaxpace(modle.getMaxPace());
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(NewOutdoorRunningActivity.this,
                    NewOutdoorRunningActivity.this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this,
                    this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        } else if (lastpostname != null
                && lastpostname == "rq_send_run_history") {
            // A failed upload after saveInLocation still has its local record, so the screen
            // reports it as saved and closes.
            if (now_time != 0) {
                // 提交失败 保存数据库
                showToast(getResources().getString(R.string.ui_save_success));
                finish();
            }
        }

    }

    /**
     * Called once from initViews after aMap is set; the null check covers a map that was not
     * fetched yet.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();//定义地图aMap
        }
        setUpMap();
        setPolyline();
    }

    /**
     * Uses the service as the map's location source, so the blue dot moves with the fixes the
     * service delivers.
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.point1));// 设置小蓝点的图标

        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 144, 255));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);
        aMap.setLocationSource(runningService);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 设置定位的类型为定位模式 ，可以由定位LOCATION_TYPE_LOCATE、跟随LOCATION_TYPE_MAP_FOLLOW
        // 或地图根据面向方向旋转LOCATION_TYPE_MAP_ROTATE三种模式
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                custormZoomLevel = position.zoom;
                Log.d("TAG", "|||custormZoomLevel|||=" + custormZoomLevel);
            }

            @Override
            public void onCameraChange(CameraPosition position) {
            }
        });

        // First pass only: centres on the start point at zoom 17 and drops the start marker titled
        // with the city name.
        if (k == 0) {
            start_lng = new LatLng(Double.parseDouble(jindu), Double.parseDouble(weidu));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start_lng, zoomLevel));
            k++;
            addStartMarkersToMap(start_lng, cityName);
        }
    }

    private void addStartMarkersToMap(LatLng start_lng, String cityName) {
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(start_lng)
                .title(cityName)
                .perspective(true)
                .draggable(true).period(50)
                .icon(BitmapDescriptorFactory.fromResource(
                        R.drawable.map_start)));
    }

    private void addEndMarkersToMap(LatLng end_lng) {
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(end_lng)
                .perspective(true)
                .draggable(true).period(50)
                .icon(BitmapDescriptorFactory.fromResource(
                        R.drawable.map_end)));
    }

    /**
     * Does nothing before the first segment exists; otherwise it restyles the current segment.
     */
    private void setPolyline() {
        if (polyline != null) {
            polyline.setColor(getResources().getColor(R.color.t70EF25));
            polyline.setWidth(10f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Leaving the screen triggers the same path as the lock button, so the slide-to-unlock
        // overlay is up on return (not when it is finishing).
        onClick(iv_lock);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Lifecycle order: the map view is destroyed, the wake lock released, the service deactivated,
     * told to tear down and unbound, and the step service stopped.
     */
    @Override
    protected void onDestroy() {
        once = false;
        ApplicationEx.getInstance().setOutrun_url(null);
        ui_flags = false;
        super.onDestroy();

        if (mListener != null) {
            runningService.deactivate();
        }
        mMapView.onDestroy();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        runningService.deactivate();
        runningService.Destory();
        unbindService(mSc);
        Intent intent = new Intent(this, StepService.class);
        stopService(intent);
    }

    private Thread thread;

    /**
     * Starts one background loop that posts to handler every second while ui_flags is true and the
     * run is not paused; each post makes handler call init(). A second call reuses the existing
     * thread.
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

    /*
     * 显示GPS信号强度布局
     */
    private void gpsLengShow(float accuracy) {

        // Maps accuracy to signal bars: above 50 none, 30–50 one, 20–30 two, 10–20 three, 5–10
        // four, below 5 five. E.g. 25 shows two bars. Exactly 50, 30, 20, 10 or 5 matches no
        // branch and leaves the icons as they were.
        if (accuracy > 50) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy < 50 && accuracy > 30) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy < 30 && accuracy > 20) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy < 20 && accuracy > 10) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_off);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy < 10 && accuracy > 5) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_off);
        } else if (accuracy < 5) {
            iv_gps_1.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_2.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_3.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_4.setImageResource(R.drawable.ic_gps_state_on);
            iv_gps_5.setImageResource(R.drawable.ic_gps_state_on);
        }
    }

    /**
     * Handles the screen's own buttons, the GPS dialog buttons and the unusual-data dialog; the
     * finish and delete dialogs use the onclick listener instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                try {
                    // Opens the system music player through an implicit intent; if no app handles
                    // it, a toast tells the user to open one by hand.
                    Intent it = new Intent("android.intent.action.MUSIC_PLAYER");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    Log.e("OutdoorRunningActivity", "openSystemMusic:" + e.getMessage(), e);
                    ToastUtil.toastShortShow("无法打开系统音乐播放器，您可以手动打开");
                }

                break;
            // Stopping a run plays the "not completed" audio only when no goal was reached and
            // more than 100 m was covered, then stops location, marks the end and opens the finish
            // dialog.
            case R.id.tv_complete:
                if (ProtocolBill.getInstance().getNowUser() == null) {
                    showToast("您还未登录，请登录！");
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    if (!isComplete && distance > 100) {
                        runningService.playerAudio_uncomplete();
                    }
                    ui_flag = false;
                    runningService.setUi_flag(ui_flag);
                    isPlayed = false;
                    runningService.deactivate();
                    addEndMarkersToMap(end_lng);

                    dia.show();
                }
                break;
            // The button text decides the direction. Pausing stops the UI flag and plays pause
            // audio; resuming sets isLocation so init() reactivates location on the next message.
            // After completion only a notice is shown.
            case R.id.tv_pause:
                if (!isComplete) {
                    if (tv_pause.getText().toString()
                            .equals(getString(R.string.ui_pause))) {
                        isLocation = false;
                        ui_flag = false;
                        runningService.setUi_flag(ui_flag);
                        runningService.playerAudio_pause();
                        tv_pause.setText(getString(R.string.ui_start));
                    } else {
                        runningService.playerAudio_resume();
                        ui_flag = true;
                        runningService.setUi_flag(ui_flag);
                        isLocation = true;
                        tv_pause.setText(getString(R.string.ui_pause));
                    }
                } else {
                    showToast(R.string.ui_sport_train_complete);
                }
                break;
            // The overlay appears after 500 ms: the service is put into sleep location mode, the
            // start/stop row is hidden, the slider is reset to position 0 and given handler so a
            // completed slide unlocks.
            case R.id.iv_lock:
                rl_slide_out.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Nothing happens once the screen is finishing, as onDestroy releases the service.
                        if (isFinishing()) {
                            return;
                        }
                        runningService.sleepLocation();
                        isSuoping = true;
                        rl_slide_no.setVisibility(View.GONE);
                        rl_slide_out.setVisibility(View.VISIBLE);
                        rl_slide_out.locationX = 0;
                        rl_slide_out.type = 2;
                        rl_slide_out.setMainHandler(handler);
                        tv_right.setClickable(false);
                        policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                        isSuoping = true;
                        rl_slide_no.setVisibility(View.GONE);
                        rl_slide_out.setVisibility(View.VISIBLE);
                        rl_slide_out.locationX = 0;
                        rl_slide_out.type = 2;

                        rl_slide_out.setMainHandler(handler);
                        tv_right.setClickable(false);
                    }
                }, 500);
                break;
            // The GPS dialog's buttons: cancel keeps the snackbar warnings on and confirm turns
            // them off.
            case R.id.cancel:
                gspWinIsDisplay = true;
                dia_gps.dismiss();
                break;
            case R.id.confirm:
                gspWinIsDisplay = false;
                dia_gps.dismiss();
                break;
            // The user acknowledged the unusual-data notice: the run is saved with unusual "1" and
            // the distance sent is total minus fake distance.
            case R.id.tv_unuausl_know:
                diaUnusual.dismiss();
                if ("1".equals(type)) {
                    isComplete = true;
                }

                saveInLocation();

                String mode_train = null;
                if ("2".equals(type)) {
                    mode_train = distance_value.substring(0, distance_value.length() - 2);
                }
                lastpostname = "rq_send_run_history";
                ProtocolBill.getInstance().sendRunning(
                        NewOutdoorRunningActivity.this, NewOutdoorRunningActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), type, mode_train, unusual,
                        "" + save_four((distance - runningService.getFakeDistance()) / 1000),
                        "" + save_four(calories),
                        "" + (int) (timer / Double.parseDouble(save_four(distance / 1000))),
                        "" + save_four(velocity), "" + timer,
                        "" + now_time, "1", runningService.getList_point(), extra, runningService.getTotal_step(), runningService.getFakeDistance());

                break;

        }
    }

    /**
     * Back asks for confirmation before finishing; while locked or while the GPS dialog is up it
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isSuoping && !dia_gps.isShowing()) {
            DialogUtil.getAlertDialog(this,
                    "注意", "运动记录尚未保存，是否退出?", "确认", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Estimates a step-based distance in km from the step counter and step_length in centimetres,
     * e.g. 100 steps at 70 cm: 50*3*70*0.01 = 105 m, so distance3 = 0.105.
     */
    private void countDistance() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            distance3 = (StepDetector.CURRENT_SETP / 2 * 3 * step_length)
                    * 0.01;
        } else {
            distance3 = ((StepDetector.CURRENT_SETP / 2 * 3 + 1) * step_length)
                    * 0.01;
        }

        distance3 = distance3 / 1000;
        Log.i("dis", distance3 + "");

    }

    /**
     * Stores the run locally before it is uploaded; now_time set here is also sent with the upload
     * and keys the later update, so this has to run first.
     */
    private void saveInLocation() {
        now_time = System.currentTimeMillis() / 1000;
        RunHistoryModel runHistoryModel = new RunHistoryModel();
        runHistoryModel.setMode(type);
        runHistoryModel.setUid(ProtocolBill.getInstance().getUid());
        runHistoryModel.setType("1");

        runHistoryModel.setDistance("" + save_four(distance / 1000));
        runHistoryModel.setDateline("" + now_time);
        runHistoryModel.setDb_id(now_time
                + ProtocolBill.getInstance().getUid());
        // Pace is whole seconds per kilometre from the rounded distance, e.g. 1500 s over 5.00 km
        // gives 300.
        runHistoryModel.setPace(""
                + (int) (timer / Double.parseDouble(save_four(distance / 1000))));
        runHistoryModel.setRuntime("" + timer);
        runHistoryModel.setConsume("" + save_four(calories));
        runHistoryModel.setUnusual(unusual);
        runHistoryModel.setSpeed("" + save_four(velocity));
        runHistoryModel.setSteps(runningService.getTotal_step());
        runHistoryModel.setFake_distance(save_four(runningService.getFakeDistance() / 1000));
        if (extra != null) {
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

        runHistoryModel.setTrack(runningService.getList_point());
        runHistoryModel.setData_length(""
                + runningService.getList_point().size());
        // The track is stored both as the point list and as a JSON-like string built by
        // getListPoint.
        runHistoryModel.setRun_data(getListPoint(runningService.getList_point()));

        runHistoryModel.setIs_saved("1");
        runHistoryModel.setIs_sycn("1");
        RecordHistoryDao.getInstance().insert(
                ApplicationEx.getInstance().getDatabase(), runHistoryModel);
    }

    /**
     * Joins points into "[{...},{...}]"; a null or empty list gives an empty string rather than
     * "[]".
     */
    private String getListPoint(List<PointModel> list_point) {
        if (list_point != null && list_point.size() != 0) {
            StringBuilder builder = new StringBuilder("[");
            builder.append(getRunPoint(list_point.get(0)));
            for (int i = 1; i < list_point.size(); i++) {
                builder.append(",").append(getRunPoint(list_point.get(i)));
            }
            return builder.append("]").toString();
        } else {
            return "";
        }
    }

    /**
     * Writes one point as {"dis":"…","rt":"…","lng":"…","lat":"…"}, with every value quoted as
     * text.
     */
    private String getRunPoint(PointModel pointModel) {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"dis\"").append(":").append("\"")
                .append(pointModel.getDis()).append("\"");
        builder.append(",");
        builder.append("\"rt\"").append(":").append("\"")
                .append(pointModel.getRt()).append("\"");
        builder.append(",");
        builder.append("\"lng\"").append(":").append("\"")
                .append(pointModel.getLng()).append("\"");
        builder.append(",");
        builder.append("\"lat\"").append(":").append("\"")
                .append(pointModel.getLat()).append("\"");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Fills the share sheet with the URL and icon from the share reply and share_content; this
     * activity is the callback, so results return through onComplete, onError and onCancel.
     */
    private void showShare() {
        oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("力为分享");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(share_content);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(icon);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        oks.setCallback(this);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("力为运动社区的不错的运动平台");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Runs for messages sent by the share callbacks; arg1 1 closes the screen, while 2 and 3
     * reopen the finish dialog so the user can save or share again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                // 成功
                showToast("分享成功");
                finish();
                break;
            case 2:
                // 失败
                showToast("分享失败");
                dia.show();
                break;
            case 3:
                // 取消
                showToast("分享取消");
                dia.show();
                break;
        }
        return false;
    }

    /**
     * The share callbacks forward to the UI thread through UIHandler with this class as the
     * handler callback, using arg1 to tell success, error and cancel apart.
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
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

        // 失败的回调，arg:平台对象，arg2:渠道号，obj:失败原因对象
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 取消的回调，arg:平台对象，arg2:渠道号
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Builds the GPS notice dialog, using defaults for empty texts. Its confirm and cancel views
     * are wired to this activity's onClick, which matches them by id.
     */
    public AlertDialog showCancleDialog(Activity activity, String msg, String prompt, String confirmStr, String cancleStr) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dia_gps_message, null);
        ((TextView) view.findViewById(R.id.delete_title)).setText(TextUtils.isEmpty(prompt) ? "提示" : prompt);
        ((TextView) view.findViewById(R.id.delete_message)).setText(TextUtils.isEmpty(msg) ? "提示内容" : msg);
        ((TextView) view.findViewById(R.id.cancel)).setText(TextUtils.isEmpty(cancleStr) ? "取消" : cancleStr);
        ((TextView) view.findViewById(R.id.confirm)).setText(TextUtils.isEmpty(confirmStr) ? "确定" : confirmStr);
        AlertDialog dialog = localBuilder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCancelable(false);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    /**
     * Every message ends in init(), so ticks and the one-second loop both refresh the figures;
     * what 1 first ends the lock: vibrate, hide the overlay, re-enable the music button and end
     * sleep location.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 解除锁屏
            if (MSG_OUT_LOCK_SUCESS == msg.what) {
                runningService.virbate();
                isSuoping = false;
                rl_slide_no.setVisibility(View.VISIBLE);
                rl_slide_out.setVisibility(View.GONE);
                tv_right.setClickable(true);
                runningService.stopSleepLocation();
            }
            init();
        }
    };

    /**
     * Buttons of the finish and delete dialogs inflated in findIds.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_share: // 分享
                    dia.dismiss();
                    // Runs under 100 m are not shared and close the screen. Without a share URL
                    // one is requested first, and the reply opens the share sheet.
                    if ((Double.parseDouble(save_four(distance * 1.0))) < 100) {
                        showToast(R.string.ui_commit_error);
                        finish();
                    } else if (url == null || "".equals(url)) {
                        lastpostname = "rq_share_history";
                        ProtocolBill.getInstance()
                                .shareHistory(
                                        NewOutdoorRunningActivity.this,
                                        NewOutdoorRunningActivity.this,
                                        ProtocolBill.getInstance().getNowToken(),
                                        ProtocolBill.getInstance().getUid(), sportId);
                    } else {
                        showShare();
                    }
                    break;
                case R.id.tv_delete: // 不保存
                    dia1.show();

                    break;

                case R.id.tv_save: // 保存
                    dia.dismiss();
                    // countDistance runs before the checks but its result is not used by them.
                    countDistance();

                    // A run is refused only when it is both under 100 m and has three or fewer
                    // track points; either longer distance or more points lets it through.
                    if ((Double.parseDouble(save_four(distance * 1.0))) < 100 && runningService.getList_point().size() <= 3) {
                        showToast(R.string.ui_commit_error);
                        finish();
                    } else if (CheatCheck == 1 && runningService.getFakeDistance() > 100) {//检查是异常数据
                        tv_unuausl_tips.setText("有效距离：" + save_four((distance - runningService.getFakeDistance()) / 1000) + "公里\n无效距离：" + save_four(runningService.getFakeDistance() / 1000) + "公里");
                        diaUnusual.show();
                        unusual = "1";
                    } else {
                        // A free run counts as completed when saved; the local save comes first so
                        // now_time is set before the upload.
                        if ("1".equals(type)) {
                            isComplete = true;
                        }
                        saveInLocation();
                        String mode_train = null;
                        if ("2".equals(type)) {
                            mode_train = distance_value.substring(0,
                                    distance_value.length() - 2);
                        }
                        lastpostname = "rq_send_run_history";
                        ProtocolBill.getInstance().sendRunning(
                                NewOutdoorRunningActivity.this,
                                NewOutdoorRunningActivity.this,
                                ProtocolBill.getInstance().getNowToken(),
                                ProtocolBill.getInstance().getUid(),
                                type,
                                mode_train,
                                unusual,
                                "" + save_four(distance / 1000),
                                "" + save_four(calories),
                                ""
                                        + (int) (timer / Double
                                        .parseDouble(save_four(distance / 1000))),
                                "" + save_four(velocity), "" + timer,
                                "" + now_time, "1", runningService.getList_point(), extra, runningService.getTotal_step(), runningService.getFakeDistance());
                    }
                    break;

                case R.id.tv_cancel: // 不保存中取消，继续保存
                    dia1.dismiss();
                    break;

                // Discards the run: the screen closes without writing anything locally or sending
                // it.
                case R.id.tv_ok: // 不保存中确定，不保存
                    dia.dismiss();
                    showToast("删除成功！");
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

}
