/*
 * Runs an outdoor run as a bound Android service. A one-second timer counts elapsed time, works
 * out pace and flags 10-second segments that are faster than the pace limit. A pedometer broadcast
 * adds step-based distance. Map-SDK location fixes are filtered by accuracy and speed before they
 * can replace that distance with GPS distance and be appended to the route list. Clients bind
 * through RunningBinder, call setStart_lng before fixes arrive, and start locating through
 * activate or sleepLocation. Spoken progress is a queue of asset clip paths that one MediaPlayer
 * plays in turn. The timer task, step receiver and location callback all lock on the service
 * instance because they share distance and step state.
 */
package com.evnevel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.kalman.GpsOptimize;
import com.evnevel.model.PointModel;
import com.evnevel.sensor.CalorieInfo;
import com.evnevel.sensor.PedometerService;
import com.zenmelia.teamlibrary.utils.DateUtil;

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
 * 户外跑步界面Service
 */
public class OutdoorRunningService extends Service implements AMapLocationListener, LocationSource, LocationSource.OnLocationChangedListener {
    //调节精度参数
    private int accuracyVal = 60;
    /**
     * Map-side listener handed in by activate; fix handling past the first notification only
     * continues while it is non-null, and deactivate clears it.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Recorded route: setStart_lng adds the first point and each accepted fix appends one. Once it
     * holds more than 10 points, it is replaced by the optimized list after each new fix.
     */
    private List<PointModel> list_point = new ArrayList<>();
    /**
     * Insertion index for list_point, incremented after each add.
     */
    private int k = 0;
    private Thread thread;
    //起始点
    private LatLng start_lng;
    //终点
    private LatLng end_lng;

    private Timer time;
    private TimerTask timerTask;
    /**
     * Metre value, rounded to two decimals, for which the reminder last played, so the same
     * rounded distance is not announced on several ticks.
     */
    private double distance2;
    private String type;
    private String distance_value = null;
    private String timer_value = "-1";
    /**
     * Seconds counted by the timer task. It starts at -1 so the first tick makes it 0, and it only
     * advances while ui_flag is true.
     */
    private long timer = -1;// 计时
    /**
     * Running distance in metres, written both by step broadcasts (new steps times step distance)
     * and by accepted GPS fixes; always changed under the service lock.
     */
    private double distance = 0;// 距离
    /**
     * Calories and velocity are only assigned in the timer's reminder branch, so announcements
     * read the values from the last reminder, or 0 if none has fired.
     */
    private double calories = 0;// 卡路里
    private double velocity = 0;// 速率
    private String peisu = "0'00\"";//配速
    /**
     * Pace limit as text; the 10-second check compares its integer division by 60 with the
     * segment's pace minutes, so "200" gives 3.
     */
    private String maxpace = "200";//最大配速
    private String unusual = "0";//异常状态
    private int weight = 60;//体重
    /**
     * While false, the timer task skips counting and accepted fixes move the anchors but are not
     * recorded or drawn.
     */
    private boolean ui_flag = true;
    /**
     * Cleared when a reminder is queued and set again when its last clip finishes, so a new
     * reminder cannot cut into one still playing.
     */
    private boolean isVoice = true;//语音播放标示

    /**
     * 跑步语音提醒距离
     */
    public static String voice_remaind;
    /**
     * Reminder interval in kilometres, compared with the rounded distance; when it is 0 the modulo
     * yields NaN, so no reminder fires.
     */
    public static double voice_remaind_value;
    private OnLocationChangedListener2 onLocationChangedListener2;//定位异常处理
    private DrawMapListener drawMapListener;//绘制轨迹
    /**
     * Step count seen at the previous counted tick. The timer uses it to decide whether the runner
     * moved in the last second, and onLocationChanged uses it to set the moving flag of a drawn
     * segment.
     */
    private int lastStep = -1;//记录上一步步数
    private long lastStepTime = -1;//记录上一次时间

    /**
     * Step length in centimetres, used by countStepDistance; onCreate replaces it with 45% of the
     * user's height when one is set.
     */
    private int step_length = 74;//步长
    private int total_step = 0;//总步数
    /**
     * Counts ticks in which the step count rose; like timer, it starts at -1.
     */
    private long runningTime = -1;//跑步时间

    public void setMaxpace(String maxpace) {
        this.maxpace = maxpace;
    }

    private boolean isRunning = true;//判断跑场状态
    /**
     * Value of lastStep when a segment was last drawn as moving.
     */
    private int lastGpsStep = 0;//上一次定位时的步数
    /**
     * Distance at the last 10-second boundary, giving the metres covered in each 10-second window.
     */
    private double lastDistance = 0;//前10s距离

    public int getTotal_step() {
        return total_step;
    }

    /**
     * Sum of 10-second windows whose pace beat the maxpace limit; the final summary subtracts it
     * from distance.
     */
    private double fakeDistance = 0; // 异常距离

    public double getFakeDistance() {
        return fakeDistance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The clip map must be filled before initMp3List, which looks clips up by key, and the
        // player must exist before any announcement plays.
        initAllMusicMap();
        initMediaPlay();
        initMp3List();
        String height = ProtocolBill.getInstance().getNowUser().getHeight();
        // Height is parsed as whole centimetres: 170 gives (int)(170 × 0.45) = (int)76.5 = 76.
        if(height != null && !"".equals(height) && !"0".equals(height)){
            step_length = (int)(Integer.parseInt(height) * 0.45);
        }
        //配速/行走平均速度/卡路里  每秒执行
        time = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // While paused, the task only sleeps, so timer, runningTime and pace stay frozen.
                if (!ui_flag) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else synchronized (OutdoorRunningService.this) {
                    timer++;
                    Log.d("time==", timer + "");
                    // A rise in steps since the last tick counts this second as moving time.
                    if(total_step > lastStep) {
                        lastStep = total_step;
                        runningTime ++;
                        isRunning = true;
                    }else{
                        isRunning = false;
                    }
                    // Called on the Timer thread, so any UI work in the callback has to be moved
                    // to the main thread.
                    if (onReceiveTimeChange != null) {
                        onReceiveTimeChange.onTimeChange(timer);
                    }
                    // Average pace is elapsed seconds divided by kilometres rounded to two
                    // decimals: 600 s over 2.00 km gives 300 before formatting. When the rounded
                    // kilometres are 0.00, the double quotient is infinite and the int cast gives
                    // Integer.MAX_VALUE.
                    peisu = DateUtil.TimeStampToTime2("" + (int) (timer / Double.parseDouble(OutdoorRunningService.save_four(distance / 1000.0))));
                    //每10秒记录一次配速
                    if (timer % 10 == 0) {
                        // Pace of the last 10 seconds: 50 m gives 10 / 0.05 = 200 before
                        // formatting.
                        String tempPeisu = DateUtil.TimeStampToTime2("" + (int) (10.0 / Double.parseDouble(OutdoorRunningService.save_four((distance - lastDistance) / 1000.0))));
                        //配速在某段距离中的范围
                        if (Integer.parseInt(tempPeisu.substring(0, tempPeisu.indexOf("'"))) < Integer.parseInt(maxpace) / 60 && Integer.parseInt(tempPeisu.substring(0, tempPeisu.indexOf("'"))) != 0) {
                            fakeDistance = fakeDistance + (distance - lastDistance);
                        }
                        lastDistance = distance;
                    }
                    // Fires when the rounded kilometres are an exact multiple of
                    // voice_remaind_value. With 1.0, 2003 m rounds to 2.00 and 2.00 % 1.0 is 0, so
                    // it fires; 2013 m rounds to 2.01 and does not.
                    if (Double.parseDouble(OutdoorRunningService.save_four(distance * 1.0 / 1000.0)) >= voice_remaind_value && Double.parseDouble(OutdoorRunningService.save_four(distance * 1.0 / 1000.0)) % voice_remaind_value == 0) {//提醒
                        if (isVoice) {
                            // 60 kg over 2.00 km gives 60 × 2.0 × 1.036 = 124.32 kcal. The next
                            // line gives 2.0 / 600 × 3600 = 12 km/h for 2.00 km in 600 s.
                            calories = weight * Double.parseDouble(OutdoorRunningService.save_four(distance / 1000.0)) * 1.036;
                            velocity = Double.parseDouble(OutdoorRunningService.save_four(distance / 1000.0)) / timer * 3600;
                            if (distance2 != Double.parseDouble(OutdoorRunningService.save_four(distance))) {
                                distance2 = Double.parseDouble(OutdoorRunningService.save_four(distance));
                                playerAudio_middle();
                            }
                        }
                    }
                }
            }
        };
        // Starts at once, then runs about once per second on the Timer's own thread.
        time.schedule(timerTask, 0, 1000);
        IntentFilter filter = new IntentFilter();
        // The receiver is registered before PedometerService is started, so updates sent right
        // after start have a receiver.
        filter.addAction("me.ACTION_PEDOMETER");
        registerReceiver(broadcastReceiver, filter);
        startService(new Intent(this, PedometerService.class));
    }
    /**
     * Set by countStepDistance on each step broadcast and copied to lastRunningState when a fix is
     * processed; both must be non-still for GPS distance to replace step distance.
     */
    private int runningState = CalorieInfo.STATE_STILL;//记录一步跑步状态
    private int lastRunningState = CalorieInfo.STATE_RUNNING;//记录上一步跑步状态
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalorieInfo calorieInfo = (CalorieInfo) intent.getSerializableExtra("data");
            Log.d("OutdoorRunningService", "[Activity]calorieInfo: " + calorieInfo);
            synchronized (OutdoorRunningService.this) {
                // The broadcast carries the cumulative step count, so only the new steps are
                // multiplied by the current state's step distance: 10 new running steps at step
                // length 74 add 10 × 1.11 = 11.1 m.
                distance += (calorieInfo.getFrequency() - total_step) * countStepDistance(calorieInfo.getState());
                total_step = calorieInfo.getFrequency();
            }
        }
    };

    /**
     * 不同状态下计算步长
     */
    private double countStepDistance(int state) {
        // The 0.01 factor converts centimetres to metres. Walking gives 74 × 0.67 × 0.01 ≈ 0.50 m,
        // running gives 74 × 1.5 × 0.01 = 1.11 m, and any other state adds nothing. The state is
        // also stored in runningState as a side effect.
        double d = 0;
        runningState = state;
        switch (state){
            case CalorieInfo.STATE_WALKING:
                d = step_length * 0.67 * 0.01;
                break;
            case CalorieInfo.STATE_RUNNING:
                d = step_length * 1.5 * 0.01;
                break;
            default:
                break;
        }
        return d;
    }

    /**
     * 获得行走距离
     */
    public double getDistance() {
        return distance;
    }

    /**
     * 设置起点经纬度
     */
    public void setStart_lng(LatLng start_lng) {
        // Also seeds the GPS anchor and the route with a zero-distance, zero-time point.
        // onLocationChanged reads start_lng, so this must run before the first fix is handled.
        lastGpsLng = start_lng;
        this.start_lng = start_lng;
        PointModel point = new PointModel();
        point.setDis("0.00");
        point.setRt("0");
        point.setLat(Double.toString(start_lng.latitude));
        point.setLng(Double.toString(start_lng.longitude));
        list_point.add(k, point);
        k++;
    }

    public void setUi_flag(boolean ui_flag) {
        this.ui_flag = ui_flag;
    }

    public boolean getUi_flag() {
        return ui_flag;
    }

    /**
     * 获取路径点
     */
    public List<PointModel> getList_point() {
        return list_point;
    }

    /**
     * 设置重复定时器
     */
    public void sleepLocation() {
        // Any earlier alarm is cancelled and its receiver unregistered first, so repeated calls
        // leave one receiver and one alarm.
        if (mAlarmManger != null) {
            stopSleepLocation();
        }
        mAlarmManger = (AlarmManager) getBaseContext().getSystemService(
                Context.ALARM_SERVICE);
        mLister = new TimerReceiver();
        getBaseContext().registerReceiver(mLister, new IntentFilter(actionStr));
        pi = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent(
                actionStr), PendingIntent.FLAG_UPDATE_CURRENT);
        // Elapsed-time alarm with a trigger time of 0, which is already past, so it fires at once
        // and then every 60 000 ms, waking the device; each firing calls activate.
        mAlarmManger.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,
                1 * 1 * 60 * 1000, pi);
    }

    /**
     * 移除定时器
     */
    public void stopSleepLocation() {
        // Needs sleepLocation to have run, since mAlarmManger and pi come from it; onDestroy
        // checks mAlarmManger first.
        mAlarmManger.cancel(pi);
        if (mLister != null) {
            getBaseContext().unregisterReceiver(mLister);
            mLister = null;
        }
    }

    /**
     * 定时器广播
     */
    private AlarmManager mAlarmManger = null;
    private TimerReceiver mLister = null;
    private PendingIntent pi = null;
    /**
     * Ties the PendingIntent to TimerReceiver's filter; both use this one string.
     */
    private String actionStr = "com.evnevel.activity.OutdoorRunningActivity.timer1";

    public class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the service itself as the map listener. activate only creates a location
            // client when none exists, so later alarms just reassign mListener.
            activate(OutdoorRunningService.this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder returns this same service instance.
        return new RunningBinder();
    }

    public class RunningBinder extends Binder {
        public OutdoorRunningService getService() {
            return OutdoorRunningService.this;
        }
    }

    public void setOnReceiveTimeChange(onReceiveTimeChange onReceiveTimeChange) {
        this.onReceiveTimeChange = onReceiveTimeChange;
    }

    public interface onReceiveTimeChange {
        void onTimeChange(long time);
    }

    private onReceiveTimeChange onReceiveTimeChange;

    public static String save_four(double k) {
        // Formats with two decimals, at least one integer digit and a dot separator fixed by
        // Locale.US. Callers rely on that dot when they split on "." and parse back. For example,
        // 1234.5678 gives "1234.57" and 0.004 gives "0.00".
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        return df.format(k);// 返回的是String类型的
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in this order: pedometer and its receiver, the one-second timer, the player,
        // the alarm, the location client, then the call-state listener.
        stopService(new Intent(this, PedometerService.class));
        unregisterReceiver(broadcastReceiver);
        time.cancel();
        timerTask.cancel();
        Destory();
        if (mAlarmManger != null) {
            stopSleepLocation();
        }
        deactivate();
        TelephonyManager manager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 设置精度
     */
    public void setAccuracyVal(int accuracyVal) {
        this.accuracyVal = accuracyVal;
    }

    /**
     * 设置异常处理监听
     */
    public void setOnLocationChangedListener(OnLocationChangedListener2 onLocationChangedListener) {
        this.onLocationChangedListener2 = onLocationChangedListener;
    }

    /**
     * 设置路径绘制监听
     */
    public void setDrawMapListener(DrawMapListener drawMapListener) {
        this.drawMapListener = drawMapListener;
    }

    /**
     * 异常处理监听
     */
    public interface OnLocationChangedListener2 {
        /**
         * Called for every fix with nonzero accuracy and coordinates, before the accuracy and
         * speed filters, while the service lock is held.
         */
        public void onLocationChanged(float accuracy, AMapLocation aMapLocation);
    }

    /**
     * 路径绘制监听
     */
    public interface DrawMapListener {
        /**
         * start_lng and end_lng bound one route segment; isMove tells whether steps increased
         * since the last moving segment.
         */
        public void onDrawMap(LatLng start_lng, LatLng end_lng, boolean isMove);
    }
    private LatLng lastGpsLng;//记录上一次定位的点
    private double lastGpsDistance = 0;//记录上一次定位时的距离
    /**
     * Starts below the default threshold of 60, so the first good fix can qualify for GPS
     * distance.
     */
    private double lastAccuracyVal = 20;//记录上一次精度的范围

    @Override
    public synchronized void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Fixes with accuracy 0, or with latitude or longitude exactly 0, are dropped before
            // any listener is told.
            if (aMapLocation.getAccuracy() != 0) {
                float acc = aMapLocation.getAccuracy();
                Log.i("精度", "" + acc);
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();
                System.out.println(lat + " : " + lng);
                if(lat == 0 || lng == 0){
                    return;
                }
                if(onLocationChangedListener2 != null){
                    onLocationChangedListener2.onLocationChanged(acc,aMapLocation);
                }
                if (mListener != null && aMapLocation != null) {
                    double accuracy = aMapLocation.getAccuracy();
                    end_lng = new LatLng(lat, lng);
                    // A fix at least as coarse as accuracyVal is not drawn or recorded, but it
                    // becomes the new anchor. The next good fix then adds no GPS distance, because
                    // lastAccuracyVal is now too high.
                    if (accuracy >= accuracyVal) {
                        lastAccuracyVal = accuracy;
                        lastGpsLng = end_lng;
                        lastGpsDistance = distance;
                        lastRunningState = runningState;
                        System.out.println("精度比较有问题");
                    }else if(end_lng.latitude == start_lng.latitude && end_lng.longitude == start_lng.longitude){
                        System.out.println("坐标比较有问题");
                    }else{
                        double tempDistance = AMapUtils.calculateLineDistance(start_lng,end_lng);
                        //速度超过8米/秒的点视为漂移
                        if(tempDistance / (timer - lastTimer) > 8){
                            return;
                        }
                        lastTimer = timer;
                        // Only fixes that pass every filter reach the map listener.
                        mListener.onLocationChanged(aMapLocation);
                        // GPS distance replaces the step total only when this fix and the previous
                        // one are both accurate and the runner was not still at either. It is
                        // added to the distance held at the previous anchor, for example 950 m +
                        // 40 m = 990 m, overriding whatever steps added in between.
                        if(lastAccuracyVal < accuracyVal && accuracy < accuracyVal && lastRunningState != CalorieInfo.STATE_STILL && runningState != CalorieInfo.STATE_STILL)
                            distance = AMapUtils.calculateLineDistance(lastGpsLng,end_lng) + lastGpsDistance;
                        lastAccuracyVal = accuracy;
                        lastGpsLng = end_lng;
                        lastGpsDistance = distance;
                        lastRunningState = runningState;
                        // With ui_flag false, the anchors still move but no point is recorded or
                        // drawn.
                        if (ui_flag) {
                            PointModel p;
                            // Beyond 10 points the new fix is smoothed: the list goes through
                            // GpsOptimize.opTract, and the segment is drawn to the last optimized
                            // point instead of the raw fix. That point then becomes the next start
                            // point.
                            if (list_point.size() > 10) {//打点优化
                                p = new PointModel();
                                p.setDis("" + save_four(distance / 1000));
                                p.setRt(timer + "");
                                p.setLat(lat + "");
                                p.setLng(lng + "");
                                list_point.add(k, p);
                                k++;
                                List<PointModel> opList = GpsOptimize.opTract(list_point);
                                PointModel last = opList.get(opList.size() - 1);
                                end_lng = new LatLng(Double.parseDouble(last.getLat()), Double.parseDouble(last.getLng()));
                                if (drawMapListener != null) {
                                    System.out.println("到达目标D！");
                                    // A segment is flagged as moving only when steps increased
                                    // since the last moving segment.
                                    if(lastStep > lastGpsStep) {
                                        drawMapListener.onDrawMap(start_lng, end_lng, true);
                                        lastGpsStep = lastStep;
                                    }else{
                                        drawMapListener.onDrawMap(start_lng, end_lng, false);
                                    }
                                }
                                start_lng = end_lng;
                                // The optimized list replaces the route, so getList_point callers
                                // see the smoothed points.
                                list_point = opList;
                            } else {
                                // Up to 10 points, the raw fix is drawn first and then appended
                                // unchanged.
                                if (drawMapListener != null) {
                                    System.out.println("到达目标D！");
                                    if(lastStep > lastGpsStep) {
                                        drawMapListener.onDrawMap(start_lng, end_lng, true);
                                        lastGpsStep = lastStep;
                                    }else{
                                        drawMapListener.onDrawMap(start_lng, end_lng, false);
                                    }
                                }
                                p = new PointModel();
                                p.setDis("" + save_four(distance / 1000));
                                p.setRt(timer + "");
                                p.setLat(lat + "");
                                p.setLng(lng + "");
                                Log.d("OutdoorRunningService", "添加定位点到数组");
                                list_point.add(k, p);
                                k++;
                                start_lng = end_lng;
                            }

                        }
                    }
                }
            }
        }
    }
    /**
     * Timer value at the last accepted fix; the speed filter measures time from it.
     */
    private long lastTimer = 0;//记录上次时间

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is created once; later calls only swap the listener, so the 8-second interval
        // and high-accuracy mode last for the client's life.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(8000);
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // With mListener cleared, onLocationChanged stops right after notifying
        // onLocationChangedListener2.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Maps spoken-word keys, including the digits and 10, 100, 1000 and 10000, to asset paths. It
     * is static, so it outlives the instance and is refilled with the same entries on each
     * onCreate.
     */
    private static final Map<String, String> musicMap = new HashMap<String, String>();

    /**
     * 语音文件配置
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

    /**
     * 播放方法
     */
    public synchronized void playerAudio_middle() {
        // Clearing the list and index means any announcement in progress is replaced by this one.
        mp3List.clear();
        current = 0;
        // The reminder is queued as: finished, distance in km with two spoken decimals, elapsed
        // whole minutes, pace minutes and seconds per km, calories, then come_on.
        String disStr = save_four(distance * 1.0 / 1000);
        String[] nums = disStr.split("\\.");
        int numInt = Integer.parseInt(nums[0]);
        int[] numArrInt = integerToNumArr(new Integer(numInt));
        String str = nums[1];
        int[] numArrDecimal = new int[]{Integer.parseInt(str.charAt(0) + ""), Integer.parseInt(str.charAt(1) + "")};
        Log.i("Integer", Integer.parseInt(str.charAt(0) + "") + "----" + Integer.parseInt(str.charAt(1) + ""));
        mp3List.add(musicMap.get("finished"));
        numArraysToMp3List(numArrInt, numArrDecimal);
        mp3List.add(musicMap.get("kilometer"));
        mp3List.add(musicMap.get("spend_time"));
        int[] numArr2 = integerToNumArr((int) (timer / 60));
        numIntToMp3List(numArr2);
        mp3List.add(musicMap.get("minute"));
        mp3List.add(musicMap.get("sport_pace"));
        Log.i("peisu", peisu);
        String[] allpeisu = peisu.split("'");
        int numberpeisu;
        // Pace minutes come from the text before the apostrophe, dropping a leading zero. A value
        // like "05'30\"" yields 5 minutes, and the two characters after the apostrophe give 30
        // seconds.
        if (allpeisu[0].startsWith("0")) {
            char c = (allpeisu[0].charAt(1));
            if (c != '0') {
                numberpeisu = Integer.parseInt(c + "");
            } else {
                numberpeisu = 0;
            }
        } else {
            numberpeisu = Integer.parseInt(allpeisu[0]);
        }
        int[] numArrMinute_peisu = integerToNumArr(numberpeisu);
        numIntToMp3List(numArrMinute_peisu);
        mp3List.add(musicMap.get("minute"));
        int[] numArrSecond_peisu = integerToNumArr(Integer.parseInt(allpeisu[1].substring(0, 2)));
        numIntToMp3List(numArrSecond_peisu);
        mp3List.add(musicMap.get("second"));
        mp3List.add(musicMap.get("per_kilometer"));
        mp3List.add(musicMap.get("kcal_consume"));
        Log.i("calories", calories + "");
        int[] numArrInt_kcal = integerToNumArr((int) calories);
        numIntToMp3List(numArrInt_kcal);
        mp3List.add(musicMap.get("kcal"));
        mp3List.add(musicMap.get("come_on"));
        // isVoice stays false until the completion listener reaches the last clip.
        isVoice = false;
        play();
    }

    /**
     * mp3List添加数字
     */
    public void numIntToMp3List(int[] arr) {
        // Spells a digit array with unit words: [1,2,0,5] gives 1, 1000, 2, 100, 0, 5; [1,0,0,5]
        // gives 1, 1000, 0, 5; [2,0,3] gives 2, 100, 0, 3; and [1,5] gives 1, 10, 5. Zeros are
        // otherwise silent, and arrays longer than 4 digits add nothing.
        if (arr.length == 4) {
            mp3List.add(musicMap.get("" + arr[0]));
            mp3List.add(musicMap.get("1000"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get("" + arr[1]));
                mp3List.add(musicMap.get("100"));
            } else if (arr[2] != 0 || arr[3] != 0) {
                mp3List.add(musicMap.get("0"));
            }
            if (arr[2] != 0) {
                mp3List.add(musicMap.get("" + arr[2]));
                mp3List.add(musicMap.get("10"));
            } else if (arr[1] != 0 && arr[3] != 0) {
                mp3List.add(musicMap.get("0"));
            }
            if (arr[3] != 0) {
                mp3List.add(musicMap.get("" + arr[3]));
            }
        } else if (arr.length == 3) {
            mp3List.add(musicMap.get("" + arr[0]));
            mp3List.add(musicMap.get("100"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get("" + arr[1]));
                mp3List.add(musicMap.get("10"));
            } else if (arr[2] != 0) {
                mp3List.add(musicMap.get("0"));
            }
            if (arr[2] != 0) {
                mp3List.add(musicMap.get("" + arr[2]));
            }
        } else if (arr.length == 2) {
            mp3List.add(musicMap.get("" + arr[0]));
            mp3List.add(musicMap.get("10"));
            if (arr[1] != 0) {
                mp3List.add(musicMap.get("" + arr[1]));
            }
        } else if (arr.length == 1) {
            mp3List.add(musicMap.get("" + arr[0]));
        }
    }

    /**
     * mp3List添加小数
     */
    public void numDecimalToMp3List(int[] arr) {
        // Two-digit decimals: .00 is spoken as a single zero, anything else digit by digit, so .50
        // gives 5 then 0.
        if (arr[0] == 0 && arr[1] == 0) {
            mp3List.add(musicMap.get("0"));
        } else {
            mp3List.add(musicMap.get("" + arr[0]));
            mp3List.add(musicMap.get("" + arr[1]));
        }
    }

    /**
     * mp3List添加数字和小数(小数部分只有两位)
     */
    private void numArraysToMp3List(int[] numIntArr, int[] numDecimalArr) {
        numIntToMp3List(numIntArr);
        mp3List.add(musicMap.get("spot"));
        numDecimalToMp3List(numDecimalArr);
    }

    /**
     * 不回调方法
     */
    public synchronized void playerAudio_start() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_start"));
        play();
    }

    /**
     * 不回调方法
     */
    public synchronized void playerAudio_pause() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_paused"));
        play();
    }

    /**
     * 不回调方法
     */
    public synchronized void playerAudio_resume() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_resumed"));
        play();
    }

    /**
     * 不回调方法
     */
    public synchronized void playerAudio_uncomplete() {
        mp3List.clear();
        current = 0;
        // Distance is in metres, so only runs under 1 cm are skipped; the queue is already
        // cleared, so nothing plays.
        if (distance < 0.01) {
            return;
        }
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("sport_completed"));
        // The summary reports distance minus fakeDistance, then elapsed minutes, then average
        // speed from velocity and calories, both as left by the last reminder.
        String disStr = save_four((distance - fakeDistance) * 1.0 / 1000);
        String[] nums = disStr.split("\\.");
        int numInt = Integer.parseInt(nums[0]);
        int[] numArrInt = integerToNumArr(new Integer(numInt));
        String str = nums[1];
        int[] numArrDecimal = new int[]{Integer.parseInt(str.charAt(0) + ""), Integer.parseInt(str.charAt(1) + "")};
        Log.i("Integer", Integer.parseInt(str.charAt(0) + "") + "----" + Integer.parseInt(str.charAt(1) + ""));
        numArraysToMp3List(numArrInt, numArrDecimal);
        mp3List.add(musicMap.get("kilometer"));
        mp3List.add(musicMap.get("spend_time"));
        Log.i("timer", timer / 60 + "");
        int[] numArr2 = integerToNumArr((int) (timer / 60));
        numIntToMp3List(numArr2);
        mp3List.add(musicMap.get("minute"));
        mp3List.add(musicMap.get("averagespeed"));
        // Speed is spoken like distance: integer digits, the spot word, then two decimals.
        String mySpeedStr = save_four(velocity);
        String[] mySpeeds = mySpeedStr.split("\\.");
        Log.i("mySpeedsStr ===", mySpeeds[0] + "----" + mySpeeds[1]);
        int mySpeedInt = Integer.parseInt(mySpeeds[0]);
        int[] numArrInt_speed = integerToNumArr(new Integer(mySpeedInt));
        String myspeed = mySpeeds[1];
        int[] mySpeedDecimal = new int[]{Integer.parseInt(myspeed.charAt(0) + ""), Integer.parseInt(myspeed.charAt(1) + "")};
        numArraysToMp3List(numArrInt_speed, mySpeedDecimal);
        mp3List.add(musicMap.get("averagespeed_unit"));
        mp3List.add(musicMap.get("kcal_consume"));
        Log.i("calories", calories + "");
        int[] numArrInt_kcal = integerToNumArr((int) calories);
        numIntToMp3List(numArrInt_kcal);
        mp3List.add(musicMap.get("kcal"));
        play();
    }

    /**
     * 不回调方法
     */
    public synchronized void playerAudio_complete() {
        mp3List.clear();
        current = 0;
        mp3List.add(musicMap.get("completed_goals"));
        play();
    }

    /**
     * 整数按位拆分为int[]
     */
    public static int[] integerToNumArr(Integer integer) {
        // Splits a non-negative value into its decimal digits, so 207 gives [2, 0, 7].
        String str = integer.toString();
        int[] intArray = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            Character ch = str.charAt(i);
            intArray[i] = Integer.parseInt(ch.toString());
        }
        return intArray;
    }

    /**
     * 播放器方法
     */
    private MediaPlayer player;
    /**
     * Index in mp3List of the clip now playing; next advances it, and the completion listener
     * stops after the last clip.
     */
    private int current = 0;
    private ArrayList<String> mp3List = new ArrayList<String>();

    private final class MyPlayerListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            synchronized (OutdoorRunningService.this) {
                // At the last clip the chain ends and isVoice is re-enabled; otherwise the next
                // clip is loaded.
                if (current == mp3List.size() - 1) {
                    isVoice = true;
                    player.stop();//最后一个关闭播放器
                } else next();
            }
        }
    }

    private final class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Any call-state change, including a return to idle, pauses playback. Playback
            // continues only when a later announcement calls play.
            pause();
        }
    }

    private MyPhoneStateListener phoneStateListener;

    private void initMediaPlay() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MyPlayerListener());
        //系统电话服务
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        phoneStateListener = new MyPhoneStateListener();
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    protected synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void next() {
        if (mp3List.size() != 0) {
            // The modulo wraps to 0, but the completion listener stops the chain before passing
            // the last index.
            current = (current + 1) % mp3List.size();
            play();
        }
    }

    /**
     * Fills the queue with every clip at startup; each announcement clears it before queueing its
     * own clips.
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

    private void play() {
        try {
            // reset returns the player to idle so a new data source can be set; the asset
            // descriptor is closed once the player has been given it.
            player.reset();
            AssetManager assetManager = getApplicationContext().getAssets();
            String musicPath = mp3List.get(current);
            Log.d("musicPath", "musicPath:" + musicPath);
            AssetFileDescriptor fileDescriptor = assetManager.openFd(musicPath);
            try {
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            // prepare is synchronous, so the clip is loaded before start. Any failure is only
            // printed, and that clip does not start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void virbate() {
        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        myVibrator.vibrate(200);
    }

    /**
     * 销毁播放器
     */
    public synchronized void Destory() {
        // Stops, releases and nulls the player and clears the queue; onDestroy calls it after
        // cancelling the timer.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        mp3List.clear();
    }
}
