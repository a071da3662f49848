/*
 * Records an outdoor run on an AMap map view. A location fix is accepted only when its horizontal
 * accuracy is above 0 and at most 7. Accepted fixes extend the drawn route, add to the total
 * distance and append Track points. The first accepted fix also starts the step counter and a
 * one-second timer thread. While not paused, that thread posts to RunHandler on the main thread,
 * which refreshes calories, speed and pace, advances the run time and checks the distance or
 * timing goal. Finishing stops the timer and the step counter, then uploads the summary and the
 * trail. mIsPause gates ticks, steps and fixes, and mIsLock hides the controls until the circle
 * view is unlocked.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evnevel.R;
import com.evnevel.base.CommonActWithMap;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.RecordSynchroBean;
import com.evnevel.model.Track;
import com.evnevel.model.UserInfoBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.DateUtils;
import com.evnevel.view.CircleLockView;
import com.evnevel.view.GpsHintHelper;
import com.evnevel.view.RunningCompleteDialog;
import com.evnevel.view.RunningExitDialog;
import com.evnevel.view.RunningFailDialog;
import com.ralverel.lib.helper.AMapHelper;
import com.ralverel.lib.helper.IntentHelper;
import com.ralverel.lib.helper.ServiceHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.sensor.step.StepCountManager;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 户外跑步界面
 */
public class OutRunningAct extends CommonActWithMap implements CircleLockView.OnUnlockListener {


    private static final String KEY_TAG = "OutRunningAct";
    /**
     * Run mode codes compared with the "extra_run_mode" extra; only the distance and timing modes
     * finish automatically in missionCompleteByRunMode.
     */
    private static final String RUN_MODE_NORMAL = "1";
    private static final String RUN_MODE_DISTANCE = "2";
    private static final String RUN_MODE_TIMING = "3";

    private LinearLayout ll_gpshint;
    private LinearLayout mGpsWeakHintLayout;
    private ImageView mLockImage, mPlayMusicImage;
    private TextView mDistanceText, mSpeedText, mRunTimeText, mBestPaceText;
    private TextView mConsumeText, mWeatherText;
    private Button mCompleteBtn, mPauseBtn;
    private MapView mMapView;
    private CircleLockView mCircleLockView;
    private GpsHintHelper mGpsHintHelper;
    /**
     * Set only when the server answers with status 1; after that saveData closes the screen
     * instead of uploading again.
     */
    private boolean mIsUploadSuccess = false;
    /**
     * One entry per accepted fix, holding latitude, longitude, cumulative distance in km as text
     * and run seconds at that moment; it is parcelled into the saved state so recreation keeps the
     * trail.
     */
    private ArrayList<Track> mRunRrailList = new ArrayList<>();
    /**
     * Metres, grown only by the location listener from straight-line distances between consecutive
     * accepted fixes.
     */
    private double mTotalRunDistance = 0;
    /**
     * Seconds counted by handler ticks rather than the clock, so paused time and time before the
     * first good fix are excluded.
     */
    private long mTotalRunTime = 0;
    /**
     * Kilograms as text, parsed on every tick for the calorie figure; stays at the default unless
     * the user-info request returns a non-empty weight.
     */
    private String mUserWeight = "50";
    /**
     * Incremented once per step callback, ignoring the currentStep and totalStep values the
     * counter passes.
     */
    private long mTotalStepCount = 0;
    /**
     * Recomputed from weight and distance on each tick rather than accumulated.
     */
    private double mTotalConsume = 0;
    /**
     * Seconds per kilometre as text, filled in only when a run is completed.
     */
    private String mAveragePace;
    private StepCountManager mStepCountManager;
    private String mExtraRunMode = "";
    /**
     * Distance target in kilometres, parsed in missionCompleteByRunMode.
     */
    private String mExtraRunTrain;
    /**
     * Timing target in minutes, parsed in missionCompleteByRunMode.
     */
    private String mExtraChoseTiming;

    /**
     * Stores flags, totals and the trail so a recreated activity resumes the same run.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            LogUtils.e(KEY_TAG, "onSaveInstanceState被调用");
            outState.putBoolean("mIsUploadSuccess", mIsUploadSuccess);
            outState.putBoolean("mIsLock", mIsLock);
            outState.putBoolean("mIsPause", mIsPause);
            outState.putBoolean("mIsTimeOver", mIsTimeOver);
            outState.putString("mExtraChoseTiming",mExtraChoseTiming);
            outState.putString("mExtraRunMode",mExtraRunMode);
            outState.putString("mExtraRunTrain",mExtraRunTrain);
            outState.putDouble("mTotalRunDistance",mTotalRunDistance);
            outState.putLong("mTotalRunTime",mTotalRunTime);
            outState.putLong("mTotalStepCount",mTotalStepCount);
            outState.putDouble("mTotalConsume",mTotalConsume);
            outState.putString("mAveragePace",mAveragePace);
            outState.putString("mUserWeight",mUserWeight);
            outState.putParcelableArrayList("mRunRrailList",mRunRrailList);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtils.e(KEY_TAG, "onRestoreInstanceState被调用");
            mIsUploadSuccess = savedInstanceState.getBoolean("mIsUploadSuccess");
            mIsLock = savedInstanceState.getBoolean("mIsLock");
            mIsPause = savedInstanceState.getBoolean("mIsPause");
            mIsTimeOver = savedInstanceState.getBoolean("mIsTimeOver");
            // Only the button label needs restoring here, because mIsPause itself is read directly
            // by the timer and listeners.
            if (mIsPause) mPauseBtn.setText("继续");     //恢复暂停状态
            // imgLockClick both hides the controls and sets mIsLock again.
            if (mIsLock) imgLockClick();    //恢复锁定状态
            mExtraChoseTiming = savedInstanceState.getString("mExtraChoseTiming");
            mExtraRunMode = savedInstanceState.getString("mExtraRunMode");
            mExtraRunTrain = savedInstanceState.getString("mExtraRunTrain");
            mTotalRunDistance = savedInstanceState.getDouble("mTotalRunDistance");
            mTotalRunTime = savedInstanceState.getLong("mTotalRunTime");
            mTotalStepCount = savedInstanceState.getLong("mTotalStepCount");
            mTotalConsume = savedInstanceState.getDouble("mTotalConsume");
            mAveragePace = savedInstanceState.getString("mAveragePace");
            mUserWeight = savedInstanceState.getString("mUserWeight");
            mRunRrailList = savedInstanceState.getParcelableArrayList("mRunRrailList");
        }
    }


    /**
     * Stops the timer and step counting first so the totals are frozen behind the dialog.
     */
    private void showRunningFailDialog() {
        stopEverything();
        RunningFailDialog runningFailDialog = new RunningFailDialog();
        runningFailDialog.show(getSupportFragmentManager(), "RunningFailDialog");
    }

    @Override
    protected void onDestroy() {
        // Setting mIsTimeOver ends the timer loop within one sleep, so ticks do not outlive the
        // activity.
        stopEverything();
        super.onDestroy();
    }


    private void showGpsWeakPop() {
        // The visibility check stops repeated weak fixes from replaying the slide-in animation,
        // and the popup stays hidden while locked or after the run ends.
        if (mGpsWeakHintLayout.getVisibility() == View.GONE && !mIsLock && !mIsTimeOver) {
            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_from_bottom);
            mGpsWeakHintLayout.setAnimation(translateAnimation);
            mGpsWeakHintLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideGpsWeakPop() {
        if (mGpsWeakHintLayout.getVisibility() == View.VISIBLE) {
            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_exit_bottom);
            mGpsWeakHintLayout.setAnimation(translateAnimation);
            mGpsWeakHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every tick. For example, timing "30" finishes at 1800 s and distance "5" finishes at
     * 5000 m. A null or non-numeric mode or target throws, is only logged, and the run continues.
     */
    private void missionCompleteByRunMode() {
        LogUtils.e(KEY_TAG, "missionCompleteByRunMode被执行");
        try {
            if (mExtraRunMode.equals(RUN_MODE_TIMING)) {
                //定时
                if (mTotalRunTime >= Double.valueOf(mExtraChoseTiming) * 60) {
                    // stopEverything runs first, so if btnCompleteClick then finds the run under
                    // 200 m or 300 s, the run still ends and the fail dialog appears.
                    stopEverything();
                    btnCompleteClick();
                }
            } else if (mExtraRunMode.equals(RUN_MODE_DISTANCE)) {
                //定距
                if (mTotalRunDistance >= Double.valueOf(mExtraRunTrain) * 1000) {
                    stopEverything();
                    btnCompleteClick();
                }
            }
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "终止失败" + e.getMessage());
        }

    }


    @Override
    protected void initData() {
        initWeightData();
    }

    /**
     * getStringExtra yields null for any extra the caller did not set.
     */
    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mExtraRunMode = intent.getStringExtra("extra_run_mode");
            mExtraRunTrain = intent.getStringExtra("extra_run_train");
            mExtraChoseTiming = intent.getStringExtra("extra_chose_timing");

            LogUtils.e(KEY_TAG, "mExtraRunMode = " + mExtraRunMode + ", mExtraRunTrain = " + mExtraRunTrain + ", mExtraChoseTiming = " + mExtraChoseTiming);
        }

    }

    private void initWeightData() {
        // Only a status-1 response with a non-empty weight replaces the default; errors just log.
        ApiClient.getInstance().requestUserInfo(LoginDao.getUID(), LoginDao.getToken(), new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "获取体重信息失败： " + e.getMessage());
            }

            @Override
            public void onResponse(int stateCode, String json) {
                if (!TextUtils.isEmpty(json)) {
                    UserInfoBean userInfoBean = JSON.parseObject(json, UserInfoBean.class);
                    if (userInfoBean != null && userInfoBean.getStatus() == 1) {
                        String weight = userInfoBean.getData().getWeight();
                        if (!TextUtils.isEmpty(weight)) {
                            mUserWeight = weight;
                        }
                    }
                }
            }
        }, this);

    }


    /**
     * Sleeps one second per loop and keeps looping while paused without posting, so paused seconds
     * are never counted. It exits once mIsTimeOver is set. A Thread can be started only once, so
     * the single start comes from the first accepted fix.
     */
    private Thread mTimeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (!mIsTimeOver) {
                if (!mIsPause) {
                    mRunHandler.sendEmptyMessage(0);        //主线程刷新UI
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LogUtils.e(KEY_TAG, "mTimeThread出错");
                }
            }
        }
    });        //计时线程
    /**
     * Volatile because the timer thread reads it while the main thread writes it.
     */
    private volatile boolean mIsTimeOver = false;

    private void initTimeTask() {
        mTimeThread.start();    //计时线程开始启动
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and all UI updates here run there.
     */
    class RunHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a tick that was already queued when stopEverything ran.
            if (mIsTimeOver) return;

            //1、计算消耗卡路里
            if (mConsumeText != null && !TextUtils.isEmpty(mUserWeight)) {
                // Weight in kg times km times 1.036. For example, 60 kg over 5000 m gives 60 × 5 ×
                // 1.036 = 310.8 kcal.
                mTotalConsume = Double.valueOf(mUserWeight) * (mTotalRunDistance / 1000) * 1.036;
                if (mTotalConsume > 0) {
                    mConsumeText.setText(NumberUtils.hold2Point(mTotalConsume) + "kcal");
                }else{
                    mConsumeText.setText("正在计算");
                }
            }

            //2、计算速度
            if (mSpeedText != null && mTotalRunDistance > 0 && mTotalRunTime > 0) {
                // m/s times 3.6 is km/h. For example, 3000 m in 1200 s is 2.5 m/s, which gives 9
                // km/h.
                double speed = (mTotalRunDistance / mTotalRunTime) * 3.6;
                mSpeedText.setText(NumberUtils.hold2Point(speed) + "km/h");
            } else {
                mSpeedText.setText("正在计算");
            }

            //3、计算配速
            double pace = (mTotalRunDistance / mTotalRunTime);    //m/s
            if (mBestPaceText != null && pace > 0) {
                mBestPaceText.setText(DateUtils.D2Pace((long) ((1000) / pace)));   //s/km
            } else {
                mBestPaceText.setText("正在计算");
            }

            //4、计算跑步时间
            if (mRunTimeText != null) {
                // Shows the time before incrementing it, so the first tick displays zero.
                mRunTimeText.setText(DateUtils.D2RuntimeForDigitTime(mTotalRunTime + ""));
                mTotalRunTime++;
            }

            //5、跑步达成
            missionCompleteByRunMode();

        }
    }

    private RunHandler mRunHandler = new RunHandler();

    /**
     * Started together with the timer on the first accepted fix; steps reported while paused are
     * ignored.
     */
    private void initStepCountManager() {
        mStepCountManager = new StepCountManager();
        mStepCountManager.start(OutRunningAct.this, new StepCountManager.OnCurrentStepListener() {
            @Override
            public void onCurrentStep(long currentStep, long totalStep) {
                if(mIsPause) return;
                mTotalStepCount++;
                LogUtils.e(KEY_TAG, "已走" + mTotalStepCount + "步");
            }
        });
    }


    /**
     * Binds the views, routes clicks to onClick, shows the cached weather, starts the map and
     * hooks up the unlock callback.
     */
    @Override
    protected void initView() {
        mGpsWeakHintLayout = $(R.id.ll_gpsweakhint_outrunningact);
        mLockImage = $(R.id.img_lock_outrunningact);
        mPlayMusicImage = $(R.id.img_play_music_outrunningact);
        mDistanceText = $(R.id.tv_distance_outrunningact);
        mSpeedText = $(R.id.tv_speed_outrunningact);
        mRunTimeText = $(R.id.tv_runtime_outrunningact);
        mBestPaceText = $(R.id.tv_bestpace_outrunningact);
        mConsumeText = $(R.id.tv_consume_outrunningact);
        mWeatherText = $(R.id.tv_weather_outrunningact);
        mCompleteBtn = $(R.id.btn_complete_outrunningact);
        mPauseBtn = $(R.id.btn_pause_outrunningact);
        ll_gpshint = $(R.id.ll_gpshint_outrunningact);
        mCircleLockView = $(R.id.cpv_show_outrunningact);

        $click(mLockImage);
        $click(mCompleteBtn);
        $click(mPauseBtn);
        $click(mPlayMusicImage);
        $click(mGpsWeakHintLayout);
        mGpsHintHelper = new GpsHintHelper(ll_gpshint);
        bindText(mWeatherText, LoginDao.getWeather());
        initMap();
        mCircleLockView.setOnUnlockListener(this);
    }

    @Override
    public void onUnlock() {
        ServiceHelper.startVibrator(OutRunningAct.this, 200);
        mLockImage.setVisibility(View.VISIBLE);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mPauseBtn.setVisibility(View.VISIBLE);
        mCircleLockView.setVisibility(View.GONE);

        //关闭锁定状态
        mIsLock = false;
    }

    @Override
    protected void initMap() {
        mMapView = $(R.id.mapview_outrunningact);
        mMapView.onCreate(getSavedInstanceState());
        // The listener keeps its own segment state. startLatLng is the previous accepted point,
        // and pausedSinceLastFix marks that fixes arrived while paused.
        AMapHelper.startLocationWithMap(this, mMapView, 2, R.drawable.move_point_blue, 30, 4000, new AMap.OnMyLocationChangeListener() {

            // Only numbers the position log lines.
            long time = 0;
            boolean pausedSinceLastFix = false;
            LatLng startLatLng;
            LatLng endLatLng;
            @Override
            public void onMyLocationChange(Location location) {
                // Fixes are ignored entirely while paused, so nothing is added to distance or
                // trail. The first good fix after resuming only becomes the new segment start.
                if(mIsPause) {
                    pausedSinceLastFix = true;
                    return;
                }

                //1、检测定位精度
                float accuracy = location.getAccuracy();
                LogUtils.e(KEY_TAG, "水平定位精度" + accuracy);


                mGpsHintHelper.updateState(accuracy);
                // For example, an accuracy of 5 is accepted, while 12 or 0 is rejected with the
                // weak-GPS popup. The hint helper is updated before this test, so it sees every
                // fix.
                if (accuracy > 7 || accuracy <= 0) {
                    LogUtils.e(KEY_TAG, "定位精度过低");
                    showGpsWeakPop();
                    return;
                } else {
                    hideGpsWeakPop();
                }

                //2、开始计算和画轨迹
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // After a pause, the first good fix only moves the segment start, so the gap
                // covered while paused is neither counted nor drawn. If no start existed yet, it
                // falls through to the start logic below.
                if (pausedSinceLastFix) {
                    pausedSinceLastFix = false;
                    if (startLatLng != null) {
                        startLatLng = new LatLng(lat, lng);
                        return;
                    }
                }
                // The first accepted fix records a start Track, draws the start marker and only
                // then begins timing and step counting, so time waits for usable GPS.
                if (startLatLng == null) {      //开始标志
                    startLatLng = new LatLng(lat, lng);
                    Track startTrack = new Track();
                    startTrack.setLat(lat + "");
                    startTrack.setLng(lng + "");
                    startTrack.setDis(NumberUtils.hold2Point(mTotalRunDistance / 1000));
                    startTrack.setRt(mTotalRunTime + "");
                    mRunRrailList.add(startTrack);
                    AMapHelper.drawCustomMaker(OutRunningAct.this, mMapView, "起点", startLatLng, R.drawable.map_start);

                    //初始化相关任务
                    initStepCountManager();
                    initTimeTask();

                    return;
                }

                endLatLng = new LatLng(lat, lng);
                // An identical repeat fix is skipped, so no zero-length segment or duplicate Track
                // is added.
                if (startLatLng.equals(endLatLng)) {
                    LogUtils.e(KEY_TAG, "起点坐标与终点坐标相同不做处理");
                    return;
                }

                //3、计算两点间距离

                //累计总距离
                double distance = AMapHelper.getPointDistance(startLatLng, endLatLng);
                mTotalRunDistance += distance;

                // Rounded to whole metres before conversion. For example, 1234.6 m becomes 1235,
                // which is 1.235 km before two-decimal formatting.
                long roundDistance = Math.round(mTotalRunDistance);
                //更新距离  格式保留两位小数
                double d2 = (double) roundDistance / 1000;
                mDistanceText.setText(NumberUtils.hold2Point(d2));

                //4、封装轨迹对象
                Track track = new Track();
                track.setLat(lat + "");     //纬度
                track.setLng(lng + "");     //经度
                track.setDis(NumberUtils.hold2Point((double) roundDistance / 1000));    //距离  ，
                track.setRt(mTotalRunTime + "");    //跑步时间，

                mRunRrailList.add(track);
                LogUtils.e(KEY_TAG, "当前位置" + (time++) + " : " + new LatLng(lat, lng).toString());
                //5、画轨迹
                List<LatLng> points = new ArrayList<>();
                points.add(startLatLng);
                points.add(endLatLng);
                AMapHelper.drawPolyline(mMapView, points, 10, "#00ff00");

                LogUtils.e(KEY_TAG, "mRunTrailList容器内容为" + mRunRrailList.toString() + " , mTotalRunDistance总距离为" + mTotalRunDistance);

                //6、记录起点坐标
                startLatLng = endLatLng;
            }
        });

        AMapHelper.zoomMap(mMapView, 19);
        AMapHelper.hideZoomControl(mMapView);
        AMapHelper.hideBlueCircle(mMapView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gpsweakhint_outrunningact:
                hideGpsWeakPop();
                break;
            case R.id.img_lock_outrunningact:
                imgLockClick();
                break;
            case R.id.btn_complete_outrunningact:
                btnCompleteClick();
                break;
            case R.id.btn_pause_outrunningact:
                btnPauseClick();
                break;
            case R.id.img_play_music_outrunningact:
                imgPlayMusicClick();
                break;
        }
    }


    private void showCompleteDialog() {
        RunningCompleteDialog runningCompleteDialog = new RunningCompleteDialog();
        runningCompleteDialog.show(getSupportFragmentManager(), "RunningCompleteDialog");
    }

    private void imgPlayMusicClick() {
        IntentHelper.openMusicPlayer(this);
    }

    /**
     * Only flips the flag and the label; the timer thread, step listener and location listener all
     * read mIsPause.
     */
    private void btnPauseClick() {
        if (mIsPause) {
            //原来是暂停状态
            mPauseBtn.setText("暂停");
            mIsPause = false;
        } else {
            mPauseBtn.setText("继续");
            mIsPause = true;
        }
    }

    /**
     * Reachable from the button and from the distance or timing goal.
     */
    private void btnCompleteClick() {
        //轻微震动提示
        ServiceHelper.startVibrator(OutRunningAct.this, 200);

        //异常情况判断
        if (mTotalRunDistance < 200 || mTotalRunTime < 300) {
            if (mExtraRunMode.equals(RUN_MODE_TIMING) || mExtraRunMode.equals(RUN_MODE_DISTANCE)) {
                showRunningFailDialog();
            } else {
                showRunExitDialog();
            }
            return;
        }


        //停止一切
        stopEverything();

        //准备数据
        LogUtils.e(KEY_TAG, "待保存的坐标对象为: " + mRunRrailList);


        // Unix time in seconds, sent as the record's completion time.
        long completeTimestamp = System.currentTimeMillis() / 1000;
        LogUtils.e(KEY_TAG, "当前时间" + completeTimestamp);
        LogUtils.e(KEY_TAG, "mTotalRunDistance总跑步距离 = " + mTotalRunDistance);
        LogUtils.e(KEY_TAG, "mTotalRunTime总运动时间 = " + mTotalRunTime);

        // For example, 5000 m in 1500 s is 3.333 m/s, which rounds to 300 s per km.
        double averagePace = mTotalRunDistance / mTotalRunTime;     //米/秒
        mAveragePace = Math.round((1000) / averagePace) + "";     //s/km
        if (mTotalRunDistance < 1 || mTotalRunTime < 1) {
            mAveragePace = "0";
        }
        LogUtils.e(KEY_TAG, "mAveragePace = " + mAveragePace);

        //请求接口保存数据
        saveData(completeTimestamp);
    }

    private void showRunExitDialog() {
        RunningExitDialog runningExitDialog = new RunningExitDialog();
        // Exiting here stops timing and closes without uploading.
        runningExitDialog.setOnExitClickListener(new RunningExitDialog.OnExitClickListener() {
            @Override
            public void onExit() {
                stopEverything();
                closeActClick();
            }
        });
        runningExitDialog.show(getSupportFragmentManager(), "RunningExitDialog");
    }

    /**
     * Safe to call repeatedly. It sets the flag read by the thread and the handler, clears queued
     * ticks and stops the step counter.
     */
    private void stopEverything() {
        try {
            mIsTimeOver = true;      //停止计时
            if (mRunHandler != null) mRunHandler.removeMessages(0);    //清空消息
            if (mStepCountManager != null) mStepCountManager.stop();    //停止计步
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "stopEverything失败");
        }
    }

    /**
     * After a failed upload, pressing complete again recomputes the figures and calls this again,
     * because mIsUploadSuccess is still false.
     */
    private void saveData(long currentTimestamp) {
        if (!mIsUploadSuccess) {
            //尚未上传成功时请求接口保存
            ApiClient.getInstance()
                    .requestRecordSynchro(
                            LoginDao.getToken(),
                            LoginDao.getUID(),
                            mExtraRunMode,
                            mExtraRunTrain,
                            NumberUtils.hold2Point(Math.round(mTotalRunDistance) / 1000.0),
                            mTotalConsume + "",
                            mAveragePace,
                            NumberUtils.hold2Point(mTotalRunDistance / mTotalRunTime * 3.6),
                            mTotalRunTime + "",
                            "1",
                            null,
                            mTotalStepCount + "",
                            mRunRrailList,
                            currentTimestamp + "",
                            new RecordSynchroCallback());
        } else {
            closeActClick();
        }
    }

    @Override
    protected boolean isBanBackKey() {
        if (mIsLock) {
            showToast("请先解锁");
        } else {
            showToast("要退出请点击完成");
        }
        return true;
    }

    /**
     * While locked, only the circle view is shown, and its onUnlock callback reverses these
     * changes.
     */
    private void imgLockClick() {
        mLockImage.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.GONE);
        mPauseBtn.setVisibility(View.GONE);
        mCircleLockView.setVisibility(View.VISIBLE);
        mIsLock = true;
    }

    /**
     * Volatile because the timer thread reads it.
     */
    private volatile boolean mIsPause = false;
    private boolean mIsLock = false;

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_out_running;
    }

    /**
     * Status 1 marks the upload done and shows the completion dialog; other statuses show a toast.
     * The refresh is sent for any response, including an empty body, but not on error.
     */
    class RecordSynchroCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "onError: " + e.getMessage());
            showToast("保存失败,请联网后重试");
        }

        @Override
        public void onResponse(int stateCode, String json) {
            LogUtils.e(KEY_TAG, "保存结果" + json);
            if (!TextUtils.isEmpty(json)) {
                RecordSynchroBean recordSynchroBean = JSON.parseObject(json, RecordSynchroBean.class);
                if (recordSynchroBean != null && recordSynchroBean.getStatus() == 1) {
                    mIsUploadSuccess = true;
                    showCompleteDialog();
                    LogUtils.e(KEY_TAG, recordSynchroBean.getData().getMsg());
                } else {
                    showToast("保存失败");
                }
            }
            //通知刷新界面
            UIHelper.refreshUI(OutRunningAct.this, UIHelper.ACTION_CODE_REFRESH_RECORD_TOTAL);
        }
    }
}
