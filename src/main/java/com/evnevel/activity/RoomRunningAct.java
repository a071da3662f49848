/*
 * Runs an indoor running session, with distance estimated from step events. A background thread
 * posts a tick once a second to RunHandler on the main thread. Each tick advances the
 * elapsed-seconds counter, stores a track point each minute if the distance has changed, and
 * checks the timed or distance goal. Each StepCountManager callback adds one step, and distance,
 * calories, speed and pace are derived from it. Pausing stops both ticks and step counting;
 * stopEverything ends the thread loop, drops queued ticks and stops the step counter. Completing a
 * run of at least 20 m uploads the record and its track list.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.RecordSynchroBean;
import com.evnevel.model.Track;
import com.evnevel.model.UserInfoBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.DateUtils;
import com.evnevel.view.CircleLockView;
import com.evnevel.view.RunningCompleteDialog;
import com.evnevel.view.RunningExitDialog;
import com.evnevel.view.RunningFailDialog;
import com.ralverel.lib.helper.IntentHelper;
import com.ralverel.lib.helper.ServiceHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.sensor.step.StepCountManager;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomRunningAct extends BaseActivity implements CircleLockView.OnUnlockListener {
    private static final String KEY_TAG = "RoomRunningAct";

    /**
     * Compared with the extra_run_mode value. Timing and distance modes have a goal checked on
     * every tick; normal mode has none.
     */
    private static final String RUN_MODE_NORMAL = "1";
    private static final String RUN_MODE_DISTANCE = "2";
    private static final String RUN_MODE_TIMING = "3";

    private CircleLockView mCircleLockView;
    private ImageView mPlayMusicImage;
    private TextView mRunTimeText;
    private TextView mSpeedText;
    private TextView mBestPaceText;
    private TextView mConsumeText;
    private TextView mDistanceText;
    private ImageView mLockImage;
    private Button mCompleteBtn;
    private Button mPauseBtn;
    private TextView mWeatherText;

    /**
     * 是否上传跑步记录成功
     */
    private boolean mIsUploadSuccess = false;

    /**
     * Track points sent with the record upload. One is added at most each 60 s tick and one on
     * every press of complete.
     */
    private List<Track> mRunRrailList = new ArrayList<>();

    /**
     * Starts empty, and initIntent replaces it with the intent extra.
     */
    private String mExtraRunMode = "";
    /**
     * In distance mode this is parsed as the target in kilometres. In every mode it is also sent
     * as the upload's train field.
     */
    private String mExtraRunTrain;
    /**
     * Target minutes in timing mode, compared with elapsed seconds after multiplying by 60.
     */
    private String mExtraChoseTiming;
    /**
     * Average pace in whole seconds per kilometre, set only when a record is about to be uploaded.
     */
    private String mAveragePace;
    /**
     * 卡路里总消耗
     */
    private double mTotalConsume = 0;
    /**
     * 用户体重
     */
    private String mUserWeight = "50";
    /**
     * 总跑步步数
     */
    private long mTotalStepCount = 0;
    /**
     * 步幅
     *
     */
    private double mFootStepLength = 0.7;
    /**
     * 总跑步距离
     */
    private double mTotalRunDistance = 0;
    /**
     * 跑步时长，每秒累计一次
     */
    private long mTotalRunTime = 0;
    /**
     * Only decides which toast the back key shows.
     */
    private boolean mIsLock = false;
    /**
     * Read by the timer thread and the step listener; while true, neither counts.
     */
    private boolean mIsPause = false;
    private RunHandler mRunHandler = new RunHandler();


    //次线程，一秒执行一次
    private Thread mTimeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (!mIsTimeOver) {
                if (!mIsPause) {
                    mRunHandler.sendEmptyMessage(0);
                }
                try {
                    // This one-second period is what makes each tick, and each increment of
                    // mTotalRunTime, equal one second.
                    Thread.sleep(1000l);// 线程暂停1秒，单位毫秒
                } catch (InterruptedException e) {
                    LogUtils.e(KEY_TAG, "mTimeThread出错");
                }
            }
        }
    });
    private StepCountManager mStepCountManager;
    private boolean mIsTimeOver = false;

    public RoomRunningAct() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_running;
    }

    /**
     * Each missing extra is read as null.
     */
    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mExtraRunMode = intent.getStringExtra("extra_run_mode");
            mExtraRunTrain = intent.getStringExtra("extra_run_train");
            mExtraChoseTiming = intent.getStringExtra("extra_chose_timing");
            LogUtils.e(KEY_TAG, "mExtraRunMode = " + mExtraRunMode
                    + ", mExtraRunTrain = " + mExtraRunTrain
                    + ", mExtraChoseTiming = " + mExtraChoseTiming);
        }
    }

    @Override
    protected void initView() {

        // Binds the views, then starts step counting and the timer. The session therefore begins
        // counting as soon as the screen is built.
        mCircleLockView = (CircleLockView) $(R.id.clv_show_roomrunningact);
        mCircleLockView.setOnUnlockListener(this);
        mPlayMusicImage = (ImageView) $(R.id.img_play_music_roomrunningact);
        mRunTimeText = (TextView) $(R.id.tv_runtime_roomrunningact);
        mSpeedText = (TextView) $(R.id.tv_speed_roomrunningact);
        mBestPaceText = (TextView) $(R.id.tv_bestpace_roomrunningact);
        mConsumeText = (TextView) $(R.id.tv_consume_roomrunningact);
        mLockImage = (ImageView) $(R.id.img_lock_roomrunningact);
        mCompleteBtn = (Button) $(R.id.btn_complete_roomrunningact);
        mPauseBtn = (Button) $(R.id.btn_pause_roomrunningact);
        mDistanceText = (TextView) $(R.id.tv_distance_roomrunningact);
        mWeatherText = (TextView) $(R.id.tv_weather_roomrunningact);

        mWeatherText.setText(LoginDao.getWeather());

        $click(mPlayMusicImage);
        $click(mLockImage);
        $click(mCompleteBtn);
        $click(mPauseBtn);
        initStepCountManager();
        initTimeTask();
    }

    private void initTimeTask() {
        mTimeThread.start();
    }

    /**
     * Each callback counts as exactly one step; the CurrentStep and totalStep arguments are
     * ignored.
     */
    private void initStepCountManager() {
        mStepCountManager = new StepCountManager();
        mStepCountManager.start(this, new StepCountManager.OnCurrentStepListener() {
            @Override
            public void onCurrentStep(long CurrentStep, long totalStep) {
                if (mIsPause) {
                    return;
                }
                mTotalStepCount++;
                LogUtils.e(KEY_TAG, "已走" + mTotalStepCount + "步");
                // Distance in metres is steps times a fixed 0.7 m stride, e.g. 100 steps give 70
                // m.
                mTotalRunDistance = mTotalStepCount * mFootStepLength;
                //显示保留两位小数的距离
                double distanceKm = Math.round(mTotalRunDistance) / 1000.0;
                mDistanceText.setText(NumberUtils.hold2Point(distanceKm));
                if (!TextUtils.isEmpty(mUserWeight)) {
                    // Uses the default 50 kg until the server weight arrives, e.g. 50 kg over 2000
                    // m gives 50 × 2 × 1.036 = 103.6 kcal.
                    mTotalConsume = Double.valueOf(mUserWeight) * (mTotalRunDistance / 1000) * 1.036;
                    //公式：卡路里（kcal）＝1.036X体重（kg）X公里数。
                    mConsumeText.setText(NumberUtils.hold2Point(mTotalConsume) + "kcal");
                }

                // Needs at least one completed tick, e.g. 600 m in 200 s is 3 m/s × 3.6 = 10.8
                // km/h.
                if (mSpeedText != null && mTotalRunDistance > 0 && mTotalRunTime > 0) {
                    //单位m/s转换成km/h.公式:1m/s=3.6km/h
                    double speed = (mTotalRunDistance / mTotalRunTime) * 3.6;
                    mSpeedText.setText(NumberUtils.hold2Point(speed) + "km/h");
                } else {
                    mSpeedText.setText("正在计算");
                }

                //m/s
                double bestMinKm = (mTotalRunDistance / mTotalRunTime);

                if (mBestPaceText != null && bestMinKm > 0) {
                    mBestPaceText
                            .setText(DateUtils.D2Pace((long) (1000 / bestMinKm)));
                } else {
                    mBestPaceText.setText("正在计算");
                }

            }
        });
    }

    @Override
    protected void initData() {
        initWidgetData();
    }

    /**
     * Fetches the user profile and, on status 1 with a non-empty weight, replaces the default
     * weight. Only calorie figures computed after the reply use the server value.
     */
    private void initWidgetData() {
        ApiClient.getInstance().requestUserInfo(LoginDao.getUID(), LoginDao.getToken(), new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "获取体重信息失败： " + e.getMessage());
            }

            @Override
            public void onResponse(int code, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    UserInfoBean bean = JSON.parseObject(responseString, UserInfoBean.class);
                    if (bean != null && bean.getStatus() == 1) {
                        String serverWeight = bean.getData().getWeight();
                        if (!TextUtils.isEmpty(serverWeight)) {
                            mUserWeight = serverWeight;
                        }
                    }
                }
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play_music_roomrunningact:
                imgPlayMusicClick();
                break;
            case R.id.img_lock_roomrunningact:
                imgLockClick();
                break;
            case R.id.btn_complete_roomrunningact:
                btnCompleteClick();
                break;
            case R.id.btn_pause_roomrunningact:
                btnPauseClick();
                break;
        }
    }

    /**
     * Hides the controls and shows the circular unlock view; onUnlock reverses each step.
     */
    private void imgLockClick() {
        //点击后隐藏所有的控件元素
        mLockImage.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.GONE);
        mPauseBtn.setVisibility(View.GONE);
        //显示圆形解锁视图
        mCircleLockView.setVisibility(View.VISIBLE);
        mIsLock = true;
    }

    @Override
    public void onUnlock() {
        ServiceHelper.startVibrator(this, 200);
        mPauseBtn.setVisibility(View.VISIBLE);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mLockImage.setVisibility(View.VISIBLE);
        mCircleLockView.setVisibility(View.GONE);
        mIsLock = false;
    }


    /**
     * Stops the timer and step counting before the dialog, so the session does not keep running
     * behind it.
     */
    private void showRunningFailDialog() {
        stopEverything();
        new RunningFailDialog().show(getSupportFragmentManager(), "RunningFailDialog");
    }


    @Override
    protected void onDestroy() {
        // Ends the thread loop and the step counter along with the activity.
        stopEverything();
        super.onDestroy();
    }

    /**
     * Only toggles the flag and button label; the thread and step manager keep running and simply
     * ignore time and steps.
     */
    private void btnPauseClick() {
        if (mIsPause) {
            mPauseBtn.setText("暂停");
            mIsPause = false;
        } else {
            mPauseBtn.setText("继续");
            mIsPause = true;
        }
    }

    /**
     * Always adds a final track point first. Under 20 m, goal modes fail and stop, while normal
     * mode asks whether to exit and keeps counting until the user does. From 20 m up, the session
     * stops and the record is uploaded, or the screen closes if an upload already succeeded.
     */
    private void btnCompleteClick() {
        //手机震动
        ServiceHelper.startVibrator(this, 200);
        saveDataToList();
        if (mTotalRunDistance < 20) {
            if (mExtraRunMode.equals(RUN_MODE_TIMING) || mExtraRunMode.equals(RUN_MODE_DISTANCE)) {
                showRunningFailDialog();
            } else {
                showRunExitDialog();
            }
        } else {
            stopEverything();
            // E.g. 2000 m in 600 s is 3.333 m/s, giving 1000 / 3.333 = 300 s per km, stored as
            // "300".
            mAveragePace = "" + Math.round(1000 / (mTotalRunDistance / mTotalRunTime));
            if (mTotalRunDistance < 1 || mTotalRunTime < 1) {
                mAveragePace = "0";
            }
            // Once an upload succeeds, later presses only close the screen, so a record is not
            // sent twice. Distance goes as km with two decimals, speed as km/h, time in seconds,
            // and the timestamp in Unix seconds.
            if (!mIsUploadSuccess) {
                ApiClient.getInstance().requestRecordSynchro(LoginDao.getToken(), LoginDao.getUID(), mExtraRunMode,
                        mExtraRunTrain, NumberUtils.hold2Point(Math.round(mTotalRunDistance) / 1000.0),
                        "" + mTotalConsume, mAveragePace,
                        NumberUtils.hold2Point((mTotalRunDistance / mTotalRunTime) * 3.6), "" + mTotalRunTime, "2",
                        null, "" + mTotalStepCount, mRunRrailList, "" + System.currentTimeMillis() / 1000, new RecordSynchroCallback());
            } else {
                closeActClick();
            }
        }
    }

    /**
     * Status 1 marks the upload as done and shows the completion dialog. Any other parsed response
     * shows a toast and closes. A network error only shows a toast, so the stopped session stays
     * on screen and complete can be pressed again to retry.
     */
    class RecordSynchroCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "onError: " + e.getMessage());
            showToast("保存失败,请联网后重试");
        }

        @Override
        public void onResponse(int code, String responseString) {
            LogUtils.e(KEY_TAG, "保存结果" + responseString);
            if (!TextUtils.isEmpty(responseString)) {
                RecordSynchroBean bean = JSON.parseObject(responseString, RecordSynchroBean.class);
                if (bean != null && bean.getStatus() == 1) {
                    LogUtils.e(KEY_TAG, bean.getData().getMsg());
                    mIsUploadSuccess = true;
                    showCompleteDialog();
                } else {
                    showToast("保存失败");
                    closeActClick();
                }
            }
            // Runs for every response, including an empty body.
            UIHelper.refreshUI(RoomRunningAct.this, UIHelper.ACTION_CODE_REFRESH_RECORD_TOTAL);
        }
    }

    /**
     * The session keeps counting while this dialog is open; it is stopped only when the user
     * chooses exit.
     */
    private void showRunExitDialog() {
        RunningExitDialog dialog = new RunningExitDialog();
        dialog.setOnExitClickListener(new RunningExitDialog.OnExitClickListener() {
            @Override
            public void onExit() {
                stopEverything();
                closeActClick();
            }
        });
        dialog.show(getSupportFragmentManager(), "RunningExitDialog");
    }


    class RunHandler extends Handler {
        /**
         * Starting at -1 makes the first tick, at 0 s, always store a point, even with no
         * distance.
         */
        private double tmpTotalRunDistance = -1;

        @Override
        public void handleMessage(Message msg) {
            LogUtils.e(KEY_TAG, "handleMessage正在运行");
            mRunTimeText.setText(DateUtils.D2RuntimeForDigitTime("" + mTotalRunTime));
            // The time is checked before the increment, so points fall at 0, 60, 120… seconds, and
            // only if the distance changed since the last point.
            if (mTotalRunTime % 60 == 0 && tmpTotalRunDistance != mTotalRunDistance) {
                tmpTotalRunDistance = mTotalRunDistance;
                //每隔60s记录一次距离
                saveDataToList();
            }

            // The display shows the count before this increment, so the first tick shows 0 s.
            mTotalRunTime++;
            missionCompleteByRunMode();
        }

    }

    /**
     * 运行任务完成
     */
    private void missionCompleteByRunMode() {
        LogUtils.e(KEY_TAG, "missionCompleteByRunMode被执行");
        try {
            if (mExtraRunMode.equals(RUN_MODE_TIMING)) {
                if (mTotalRunTime >= (Double.valueOf(mExtraChoseTiming)) * 60) {
                    // Stops the session before completing, so no further tick can trigger
                    // completion again. A timed run under 20 m ends in the fail dialog.
                    stopEverything();
                    btnCompleteClick();
                }
            } else if (mExtraRunMode.equals(RUN_MODE_DISTANCE)) {
                if (mTotalRunDistance >= (Double.valueOf(mExtraRunTrain)) * 1000) {
                    stopEverything();
                    btnCompleteClick();
                }
            }
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "终止失败" + e.getMessage());
        }
    }


    private void showCompleteDialog() {
        new RunningCompleteDialog().show(getSupportFragmentManager(), "RunningCompleteDialog");
    }

    /**
     * 停止一切
     */
    private void stopEverything() {
        try {
            mIsTimeOver = true;
            if (mRunHandler != null) {
                mRunHandler.removeMessages(0);
            }
            if (mStepCountManager != null) {
                mStepCountManager.stop();
            }
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "stopEverything失败");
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

    private void imgPlayMusicClick() {
        IntentHelper.openMusicPlayer(this);
    }

    /**
     * Latitude and longitude are fixed at "0". Distance uses the same kilometre rounding as the
     * display, and rt is the elapsed seconds.
     */
    private void saveDataToList() {
        Track track = new Track();
        track.setLat("0");
        track.setLng("0");
        track.setDis(NumberUtils.hold2Point(Math.round(mTotalRunDistance) / 1000.0));
        track.setRt("" + mTotalRunTime);
        mRunRrailList.add(track);
    }
}
