/*
 * Runs the foreground service that records an outdoor run. AMap location fixes arrive in
 * onLocationChanged, which combines GPS distance and pedometer steps into distanceMeters. It moves
 * movement that is too fast for the observed steps into a separate fakeDistance, and while running
 * it appends PointModel entries to trackPoints. A one-second Timer task derives elapsedSeconds
 * from the wall clock plus saved offsets, updates pace, refreshes the ongoing notification and
 * queues a spoken summary whenever another kmInterval is covered. A bound activity must call
 * startSegment before fixes are recorded, toggles setRunning to pause and resume, and calls
 * finishSport, which calls stopSelf twenty seconds later.
 */
package com.evnevel.activity.startrun;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.evnevel.R;
import com.evnevel.model.PointModel;
import com.evnevel.sensor.PedometerService;
import com.evnevel.utils.PointCompressor;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.MyLogUtil;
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

public class NewOutdoorRunningService extends Service implements AMapLocationListener, LocationSource {
    /**
     * Maps a clip key, either a word or a number such as "7", "10" or "1000", to its MP3 path
     * under assets. initAudioClips fills it, and the queue builders read it.
     */
    private static final Map<String, String> audioClips = new HashMap<String, String>();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private OnLocationChangedListener locationChangedListener;
    private TimerTask     timerTask;
    private Timer         timer;

    private RemoteViews      notificationViews;
    private Notification.Builder notificationBuilder;
    private Notification     notification;

    /**
     * Largest accuracy value that both the previous and the current fix must meet for GPS distance
     * to be used; otherwise onLocationChanged switches to the step-based estimate.
     */
    private int              accuracyThreshold = 30;
    private LatLng           currentLatLng;
    private LatLng           lastLatLng;
    /**
     * True while the last processed fix came in during running; a flip from false back to true
     * marks a resume.
     */
    private boolean          segmentActive  = true;
    /**
     * Set on resume so that the next appended point carries start "1", which makes notifySegment
     * draw no line across the paused gap.
     */
    private boolean          segmentStartPending;
    /**
     * Accuracy of the previous fix. It starts at 20, within the threshold, so the first accurate
     * fix can already use GPS distance.
     */
    private double           lastAccuracy   = 20.0;
    /**
     * Total running seconds, recomputed by the timer task each tick and stored as rt in every
     * recorded point.
     */
    private long             elapsedSeconds = 0;
    /**
     * Metres of movement judged too fast for the step count; kept apart from distanceMeters and
     * never added to it.
     */
    private double           fakeDistance   = 0.0;
    private PedometerService pedometer;
    private ServiceConnection pedometerConnection;
    private TimeListener      timeListener;
    private AccuracyListener  accuracyListener;
    private SegmentListener   segmentListener;
    private SportListener     sportListener;
    private PowerManager.WakeLock wakeLock        = null;
    /**
     * Overall pace text, from elapsed seconds per kilometre, shown in the notification.
     */
    private String            paceText            = "0'00\"";         // 实时配速

    // 语音播报部分
    private MediaPlayer mediaPlayer;
    private CallStateListener callStateListener;
    private List<Double>            speedHistory;
    private String                  goalLabel     = "100";
    /**
     * Recorded track: dis holds kilometres with two decimals, rt holds elapsed seconds, and start
     * is "1" on the first point after a resume.
     */
    private List<PointModel>        trackPoints   = new ArrayList<PointModel>();   // 过滤后轨迹点集合

    private List<PointModel>        compressedPoints = new ArrayList<PointModel>();  // 压缩后轨迹点集合
    /**
     * elapsedSeconds is computed as (now - startTimeMillis) / 1000 + pausedElapsed + pauseOffset,
     * so these three fields together carry the time across pauses.
     */
    private long                    pausedElapsed   = 0;       // 暂停前的用时
    private long                    pauseOffset     = 0;       // 修正的暂停时间
    private long                    startTimeMillis = 0;       // 开始计时的时间（毫秒）
    /**
     * Pedometer total at the previous fix; the difference from it gives the steps taken between
     * two fixes.
     */
    private int                     lastStepCount   = 0;       // 最近的步数总数
    /**
     * When true, the next fix is replaced by the anchor position set in startSegment.
     */
    private boolean                 resumeFromAnchor;

    /**
     * Kilometres between spoken summaries. 0 disables them, and it also makes playCurrent skip
     * playback, so every announcement is silent.
     */
    public static double               kmInterval; // 播报里程间隔（公里）
    public static String               sportTitle;
    private double                     calories    = 0;      //实时卡路里数
    private double                     averageSpeed;//实时平均速度

    private int                        setStepCount = 0;
    private int                        bodyWeight   = 60;

    private AlarmManager               timeManager        = null;
    private StepAlarmReceiver          stepAlarmReceiver  = null;
    private PendingIntent              timeObtainedIntent = null;
    /**
     * One flag per announcement mark, indexed by floor(km / kmInterval), so each mark is spoken
     * only once.
     */
    private final boolean[] kmReachedFlags = new boolean[300]; // 已播报过的里程节点
    /**
     * Elapsed seconds and distance in metres at the previous mark; the split pace is measured from
     * them.
     */
    private long lastSplitTime = 0; //固定公里花费时间;
    private double lastSplitDistance = 0.0;
    private String splitPace = "0'00\"";//固定公里配速字符串;
    /**
     * Action shared by the alarm broadcast and the receiver filter in registerStepAlarm.
     */
    private String CURRENT_ACTION = "com.evnevel.activity.OutdoorRunningActivity.timer1";
    /**
     * Position in clipQueue of the clip that is playing; every announcement resets it to 0.
     */
    private int    clipIndex = 0;
    private ArrayList<String> clipQueue = new ArrayList<String>();// 待播放的语音队列
    /**
     * Counted running distance in metres; fake distance is not included.
     */
    private double distanceMeters = 0;  //距离
    /**
     * Wall-clock seconds of the previous fix; the gap to the current fix turns a GPS distance into
     * a speed.
     */
    private long       lastTimeStamp = 0;

    public long getElapsedSeconds() {
        return elapsedSeconds;
    }

    // 作弊里程
    public void setFakeDistance(double disFake) {
        this.fakeDistance = disFake;
    }

    public double getFakeDistance() {
        return fakeDistance;
    }

    /**
     * Only forwarded to the pedometer when its binding connects, so it must be set before that
     * happens.
     */
    public void setInitialSteps(int initialStep) {
        this.setStepCount = initialStep;
    }

    /**
     * Added to every elapsed-time computation until the next resume, which resets it to 0.
     */
    public void setPauseOffset(long pauseOffset) {
        this.pauseOffset = pauseOffset;
    }

    public void setLastAccuracy(double lastAccuracy) {
        this.lastAccuracy = lastAccuracy;
    }

    private LatLng anchorLatLng;

    // 设置轨迹锚点，同时处理暂停、继续逻辑
    public void startSegment(LatLng latLng, boolean pause) {
        // Sets the point that distances are measured from. With pause true, trackPoints must
        // already hold a point, and resumeFromAnchor makes the next fix reuse this position. With
        // pause false, a first point at distance 0 is stored, so later points have a predecessor
        // for notifySegment.
        anchorLatLng = latLng;
        lastLatLng = latLng;
        if (pause) {
            // 如果从暂停中恢复
            lastTimeStamp = Long.parseLong(trackPoints.get(trackPoints.size() - 1).getRt());
            resumeFromAnchor = true;
        } else {
            PointModel pointModel = new PointModel();
            pointModel.setDis("0.00");
            pointModel.setRt("0");
            pointModel.setLat(Double.toString(latLng.latitude));
            pointModel.setLng(Double.toString(latLng.longitude));
            pointModel.setStart("0");
            this.trackPoints.add(pointModel);
            resumeFromAnchor = false;
            lastTimeStamp = System.currentTimeMillis() / 1000;
        }
    }

    public void setSegmentListener(SegmentListener listener) {
        segmentListener = listener;
    }

    public void setAccuracyListener(AccuracyListener listener) {
        accuracyListener = listener;
    }

    /**
     * Runs PointCompressor on a new thread and puts the result back into the same list object, so
     * callers holding getTrackPoints see the compressed track. The dialog dismissal and
     * callback.onDone run on that worker thread, not on the main thread.
     */
    public void compressTrack(CompressCallback callback, Activity context) {
        final Dialog dialog = DialogUtil.getProgressDialog(context, "正在优化并压缩轨迹数据……");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressedPoints = PointCompressor.compress(trackPoints);
                trackPoints.clear();
                trackPoints.addAll(compressedPoints);
                dialog.dismiss();

                if (callback != null) {
                    callback.onDone();
                }
            }
        }).start();
    }

    public void setTimeListener(TimeListener listener) {
        timeListener = listener;
    }

    public void setSportListener(SportListener listener) {
        sportListener = listener;
    }

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    /**
     * Replaces the list outright. startSegment with pause true and onLocationChanged read its last
     * element, so a list set here must not be empty before they run.
     */
    public void setTrackPoints(List<PointModel> trackPoints) {
        this.trackPoints = trackPoints;
    }

    /**
     * On resume, the elapsed time so far moves into pausedElapsed and the wall clock restarts, so
     * the paused interval is not counted. For example, with 300 s recorded, the tick 10 s after
     * resuming computes 10 + 300 + 0 = 310. The pedometer is paused or resumed to match.
     */
    public void setRunning(boolean running) {
        if (running) {
            pausedElapsed = elapsedSeconds;
            pauseOffset = 0;
            startTimeMillis = System.currentTimeMillis();
        } else {
            stepOffset = 0;
        }
        if (pedometer != null) {
            pedometer.setPaused(!running);
        }
        this.running = running;
    }

    /**
     * Returns the decimal digits of a non-negative number, most significant first; for example 305
     * becomes [3, 0, 5]. The queue builders use these digits to pick number clips.
     */
    public static int[] splitDigits(Integer source) {
        String str = source.toString();
        char[] tempChar = str.toCharArray();
        int[] array = new int[tempChar.length];
        for (int i = 0; i < tempChar.length; i++) {
            array[i] = Integer.parseInt(Character.valueOf(tempChar[i]).toString());
        }
        return array;
    }

    /**
     * Two fixed decimals with US symbols, so "." is always the separator that callers split on and
     * that Double.parseDouble accepts; for example 2.4 becomes "2.40".
     */
    public static String formatDistance(double distance) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        return decimalFormat.format(distance);
    }

    /**
     * Sends the last two points to the segment listener as a line, with pace in seconds per km
     * from the rt and dis differences. For example, 400 s at 1.20 km followed by 415 s at 1.25 km
     * gives 15 / 0.05 = 300. The caller ensures there are at least two points.
     */
    private void notifySegment() {
        if (segmentListener == null) return;

        PointModel currentPoint = trackPoints.get(trackPoints.size() - 1);

        String isStart = currentPoint.getStart();
        // A point marked "1" starts a new segment after a pause, so no line joins it to the point
        // recorded before the pause.
        if (isStart == null || !isStart.equals("1")) {

            PointModel previousPoint = trackPoints.get(trackPoints.size() - 2);

            LatLng startpoint = new LatLng(Double.parseDouble(previousPoint.getLat()),
                    Double.parseDouble(previousPoint.getLng()));
            LatLng endpoint = new LatLng(Double.parseDouble(currentPoint.getLat()),
                    Double.parseDouble(currentPoint.getLng()));

            double dis = Double.parseDouble(currentPoint.getDis())
                    - Double.parseDouble(previousPoint.getDis());
            long rt = Long.parseLong(currentPoint.getRt())
                    - Long.parseLong(previousPoint.getRt());


            MyLogUtil.e("startPoint", "startPoint = " + startpoint.latitude + "||" + startpoint.longitude);
            MyLogUtil.e("endPoint", "endPoint = " + endpoint.latitude + "||" + endpoint.longitude);

            segmentListener.onSegment(startpoint, endpoint, segmentActive, (int) (rt / dis));
        }
    }

    /**
     * Keys "0" to "10", "100", "1000" and "10000" are the number words that queueDigitAudio
     * combines; the rest are whole phrases.
     */
    private void initAudioClips() {
        audioClips.put("averagespeed", "audio/averagespeed.mp3");
        audioClips.put("averagespeed_unit", "audio/averagespeed_unit.mp3");
        audioClips.put("come_on", "audio/come_on.mp3");
        audioClips.put("completed_all_goals", "audio/completed_all_goals.mp3");
        audioClips.put("completed_goals", "audio/completed_goals.mp3");
        audioClips.put("continueprogram", "audio/continueprogram.mp3");
        audioClips.put("finished", "audio/finished.mp3");
        audioClips.put("kcal", "audio/kcal.mp3");
        audioClips.put("kcal_consume", "audio/kcal_consume.mp3");
        audioClips.put("kilometer", "audio/kilometer.mp3");
        audioClips.put("minute", "audio/minute.mp3");
        audioClips.put("per_kilometer", "audio/per_kilometer.mp3");
        audioClips.put("spend_time", "audio/spend_time.mp3");
        audioClips.put("sport_completed", "audio/sport_completed.mp3");
        audioClips.put("sport_end", "audio/sport_end.mp3");
        audioClips.put("sport_pace", "audio/sport_pace.mp3");
        audioClips.put("sport_paused", "audio/sport_paused.mp3");
        audioClips.put("sport_PlanEnd", "audio/sport_PlanEnd.mp3");
        audioClips.put("sport_resumed", "audio/sport_resumed.mp3");
        audioClips.put("sport_start", "audio/sport_start.mp3");
        audioClips.put("sportPlan_start", "audio/sportPlan_start.mp3");
        audioClips.put("second", "audio/second.mp3");
        audioClips.put("spot", "audio/spot.mp3");
        audioClips.put("0", "audio/0.mp3");
        audioClips.put("1", "audio/1.mp3");
        audioClips.put("2", "audio/2.mp3");
        audioClips.put("3", "audio/3.mp3");
        audioClips.put("4", "audio/4.mp3");
        audioClips.put("5", "audio/5.mp3");
        audioClips.put("6", "audio/6.mp3");
        audioClips.put("7", "audio/7.mp3");
        audioClips.put("8", "audio/8.mp3");
        audioClips.put("9", "audio/9.mp3");
        audioClips.put("10", "audio/10.mp3");
        audioClips.put("100", "audio/100.mp3");
        audioClips.put("1000", "audio/1000.mp3");
        audioClips.put("10000", "audio/10000.mp3");
    }

    /**
     * The completion listener advances through clipQueue. The call-state listener pauses playback
     * on every call state change.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Moves to the next clip, wrapping modulo the queue size. The completion listener calls it
     * only when the clip is not the last, so it never wraps from there.
     */
    private void playNext() {
        if (clipQueue.size() != 0) {
            clipIndex = (clipIndex + 1) % clipQueue.size();
            playCurrent();
        }
    }

    /**
     * Queues every known clip path. Called once in onCreate; each announce method clears the queue
     * before building its own.
     */
    private void queueCountdownAudio() {
        clipQueue.add(audioClips.get("0"));
        clipQueue.add(audioClips.get("1"));
        clipQueue.add(audioClips.get("2"));
        clipQueue.add(audioClips.get("3"));
        clipQueue.add(audioClips.get("4"));
        clipQueue.add(audioClips.get("5"));
        clipQueue.add(audioClips.get("6"));
        clipQueue.add(audioClips.get("7"));
        clipQueue.add(audioClips.get("8"));
        clipQueue.add(audioClips.get("9"));

        clipQueue.add(audioClips.get("10"));
        clipQueue.add(audioClips.get("100"));
        clipQueue.add(audioClips.get("1000"));
        clipQueue.add(audioClips.get("10000"));
        clipQueue.add(audioClips.get("averagespeed"));
        clipQueue.add(audioClips.get("averagespeed_unit"));
        clipQueue.add(audioClips.get("come_on"));
        clipQueue.add(audioClips.get("completed_all_goals"));
        clipQueue.add(audioClips.get("completed_goals"));
        clipQueue.add(audioClips.get("continueprogram"));
        clipQueue.add(audioClips.get("finished"));
        clipQueue.add(audioClips.get("kcal"));
        clipQueue.add(audioClips.get("kcal_consume"));
        clipQueue.add(audioClips.get("kilometer"));
        clipQueue.add(audioClips.get("minute"));
        clipQueue.add(audioClips.get("per_kilometer"));
        clipQueue.add(audioClips.get("spend_time"));
        clipQueue.add(audioClips.get("sport_completed"));
        clipQueue.add(audioClips.get("sport_end"));
        clipQueue.add(audioClips.get("sport_pace"));
        clipQueue.add(audioClips.get("sport_paused"));
        clipQueue.add(audioClips.get("sport_PlanEnd"));
        clipQueue.add(audioClips.get("sport_resumed"));
        clipQueue.add(audioClips.get("sport_start"));
        clipQueue.add(audioClips.get("sportPlan_start"));
        clipQueue.add(audioClips.get("second"));
        clipQueue.add(audioClips.get("spot"));
    }


    /**
     * Plays the clip at clipIndex from the APK assets. When kmInterval is 0 nothing plays at all.
     * Any exception, such as a missing asset or a released player, is printed and swallowed; no
     * completion event follows, so the rest of the queue stays unplayed.
     */
    private void playCurrent() {
        try {
            if (kmInterval != 0) {

                // reset is needed before a player that has already played can take a new data
                // source; it also cuts off a clip still playing.
                mediaPlayer.reset();
                AssetManager assetManager = getApplicationContext().getAssets();
                String musicPath = clipQueue.get(clipIndex);
                Log.d("musicPath", "musicPath:" + musicPath);
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(musicPath);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // The descriptor can be closed once setDataSource returns, because the player
                // keeps its own reference.
                assetFileDescriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds "finished, distance, kilometer, time spent, minutes, seconds, pace, minutes, seconds,
     * come on". For example, 2050 m gives "2.05", read as 2 spot 0 5. Then 615 s is read as 10
     * minutes ("1","10") and 15 seconds ("1","10","5").
     */
    public void announceKilometer() {
        clipQueue.clear();
        clipIndex = 0;
        // The distance is rounded to two decimals and split at the point; array[1] always has two
        // characters because of the format.
        String[] array = formatDistance(distanceMeters * 1.0 / 1000).split("\\.");
        int[] mythouInt = splitDigits(Integer.parseInt(array[0]));
        String tempNum = array[1];
        int[] myDeciInt = new int[2];
        myDeciInt[0] = Integer.parseInt("" + tempNum.charAt(0));
        myDeciInt[1] = Integer.parseInt("" + tempNum.charAt(1));
        Log.i("Integer", Integer.parseInt("" + tempNum.charAt(0)) + "----" + Integer.parseInt("" + tempNum.charAt(1)));
        clipQueue.add(audioClips.get("finished"));
        queueDistanceAudio(mythouInt, myDeciInt);
        clipQueue.add(audioClips.get("kilometer"));
        clipQueue.add(audioClips.get("spend_time"));
        queueDigitAudio(splitDigits((int) (elapsedSeconds / 60)));
        clipQueue.add(audioClips.get("minute"));
        queueDigitAudio(splitDigits((int) elapsedSeconds % 60));
        clipQueue.add(audioClips.get("second"));

        clipQueue.add(audioClips.get("sport_pace"));
        Log.i("nowPeisu", splitPace);
        // splitPace has minutes before the apostrophe. A two-character minute part with a leading
        // zero is reduced to its second digit ("05" becomes 5, "00" becomes 0); any other part is
        // parsed whole.
        String[] nowPeisuTemp = splitPace.split("'");
        String nowPeisuTemp_1 = nowPeisuTemp[0];
        int minute;
        if (nowPeisuTemp_1.startsWith("0")) {
            char nowChar = nowPeisuTemp_1.charAt(1);
            if (nowChar != '0') {
                minute = Integer.parseInt("" + nowChar);
            } else {
                minute = 0;
            }
        } else {
            minute = Integer.parseInt(nowPeisuTemp_1);
        }
        queueDigitAudio(splitDigits(minute));
        clipQueue.add(audioClips.get("minute"));

        // Takes the two characters after the apostrophe, dropping the trailing quote; for example
        // "30\"" becomes 30.
        int second = Integer.parseInt(nowPeisuTemp[1].substring(0, 2));

        queueDigitAudio(splitDigits(second));
        clipQueue.add(audioClips.get("second"));

        clipQueue.add(audioClips.get("come_on"));
        announcePending = false;
        playCurrent();

    }


    /**
     * Each single-clip announcement replaces the queue, and playCurrent resets the player, so any
     * announcement still in progress is interrupted.
     */
    public void announceStart() {
        clipQueue.clear();
        clipIndex = 0;
        clipQueue.add(audioClips.get("sport_start"));
        playCurrent();
    }

    /**
     * 播放暂停的语音
     */
    public void announcePaused() {
        clipQueue.clear();
        clipIndex = 0;
        clipQueue.add(audioClips.get("sport_paused"));
        playCurrent();
    }

    public void announceResumed() {
        clipQueue.clear();
        clipIndex = 0;
        clipQueue.add(audioClips.get("sport_resumed"));
        playCurrent();
    }


    /**
     * 完成运动，播报总结语音后20秒停止服务
     */
    public void finishSport() {
        // The summary is spoken only when distanceMeters is at least 0.01. calories and
        // averageSpeed hold whatever the timer task last set at a mark, or 0 if no mark was
        // reached.
        clipQueue.clear();
        clipIndex = 0;
        if (distanceMeters >= 0.01) {
            clipQueue.clear();
            clipIndex = 0;
            clipQueue.add(audioClips.get("sport_completed"));
            String finished[] = formatDistance(distanceMeters * 1.0 / 1000).split("\\.");
            int[] thousandTem = splitDigits(Integer.parseInt(finished[0]));//千米
            String tempNum = finished[1];
            int[] dicimaiTem = new int[2];
            dicimaiTem[0] = Integer.parseInt("" + tempNum.charAt(0));
            dicimaiTem[1] = Integer.parseInt("" + tempNum.charAt(1));
            Log.i("Integer", Integer.parseInt("" + tempNum.charAt(0)) + "----" + Integer.parseInt("" + tempNum.charAt(1)));
            queueDistanceAudio(thousandTem, dicimaiTem);
            clipQueue.add(audioClips.get("kilometer"));
            clipQueue.add(audioClips.get("spend_time"));
            Log.i("timer", "" + elapsedSeconds / 60);
            queueDigitAudio(splitDigits((int) (elapsedSeconds / 60)));
            clipQueue.add(audioClips.get("minute"));
            clipQueue.add(audioClips.get("averagespeed"));

            // Average speed is read like a distance; for example 9.87 becomes 9 spot 8 7. Only
            // whole minutes of elapsed time are spoken here.
            String averageSpeed_temp = formatDistance(averageSpeed);
            String[] mySpeedsStr = averageSpeed_temp.split("\\.");
            Log.i("mySpeedsStr ===", mySpeedsStr[0] + "----" + mySpeedsStr[1]);
            int[] integerValueTemp = splitDigits(Integer.parseInt(mySpeedsStr[0]));
            String myDeciSpeed = mySpeedsStr[1];
            int[] mycimadigit = new int[2];
            mycimadigit[0] = Integer.parseInt("" + myDeciSpeed.charAt(0));
            mycimadigit[1] = Integer.parseInt("" + myDeciSpeed.charAt(1));
            queueDistanceAudio(integerValueTemp, mycimadigit);
            clipQueue.add(audioClips.get("averagespeed_unit"));
            clipQueue.add(audioClips.get("kcal_consume"));
            Log.i("calories", "" + calories);
            // Calories are truncated to a whole number before being spoken.
            queueDigitAudio(splitDigits((int) calories));
            clipQueue.add(audioClips.get("kcal"));
            playCurrent();
        }
        // stopSelf runs even when no summary was queued. It leads to onDestroy, which releases the
        // player; while an activity is still bound, Android keeps the service alive until it
        // unbinds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        }).start();
    }

    /**
     * 完成目标的语音
     */
    public void announceGoals() {
        clipQueue.clear();
        clipIndex = 0;
        clipQueue.add(audioClips.get("completed_goals"));
        playCurrent();
    }

    /**
     * Each bind gets a new binder, but every binder returns this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Sets up the clips and player, the ongoing notification, the one-second tick and the
     * pedometer. running starts true, so the tick counts from here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        initAudioClips();
        initMediaPlayer();
        queueCountdownAudio();

        speedHistory = new ArrayList<Double>();

        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        notificationBuilder.setContentText("晨风运动");
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        notificationBuilder.setOngoing(true);
        PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, new Intent(this, NewOutdoorRunningActivity.class), 0);
        notificationBuilder.setContentIntent(contentIntent);

        notificationViews = new RemoteViews(getPackageName(), R.layout.notification_running);
        notificationBuilder.setContent(notificationViews);
        notification = notificationBuilder.build();

        Log.d("OutdoorRunningSer", String.format("notification = %s", notification));

        // The same id is passed to notify in updateNotification, so those updates replace this
        // foreground notification.
        startForeground(6548, notification);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. The pace is elapsed seconds divided by the rounded
                // distance in km; for example, 600 s over 2.00 km gives 300.
                if (running) {

                    long nowTime = System.currentTimeMillis();
                    // For example, with 20 s since the resume, 300 s in pausedElapsed and a 5 s
                    // offset, this gives 325.
                    elapsedSeconds = (nowTime - startTimeMillis) / 1000 + pausedElapsed + pauseOffset;

                    // 实时更新配速的显示
                    paceText = DateUtil.TimeStampToTime2(((int) (elapsedSeconds / Double.parseDouble(formatDistance(distanceMeters / 1000)))) + "");
                    Log.d("当前配速====",paceText);

                    // Checks whether the rounded distance has reached at least one interval. For
                    // example, with kmInterval 0.5 and 1.26 km, the index is 2, and the flag keeps
                    // that mark from being announced again.
                    if ((Double.parseDouble(formatDistance(distanceMeters * 1.0 / 1000)) >= kmInterval) && kmInterval != 0) {
                        int index = (int) (Double.parseDouble(formatDistance(distanceMeters * 1.0 / 1000)) / kmInterval);
                        if (!kmReachedFlags[index]) {
                            kmReachedFlags[index] = true;
                            announcePending = true;
                            //固定公里配速；
                            splitPace = DateUtil.TimeStampToTime2(((int) ((elapsedSeconds - lastSplitTime) / Double.parseDouble(formatDistance((distanceMeters - lastSplitDistance) / 1000))) + ""));
                            // The split pace just computed divides the time since the previous
                            // mark by the distance since it; for example, (1900 - 1600) s over
                            // 1.00 km gives 300. These assignments make this mark the base for the
                            // next split.
                            lastSplitTime = elapsedSeconds;
                            lastSplitDistance = distanceMeters;

                            // 到整公里时要播报的信息
                            if (announcePending) {
                                // announcePending was set just above, so this block runs for every
                                // newly reached mark.
                                announcePending = false;
                                // Body weight × km × 1.036; for example, 60 × 5.00 × 1.036 =
                                // 310.8.
                                calories = bodyWeight * Double.parseDouble(formatDistance(distanceMeters / 1000)) * 1.036;
                                // Metres per second × 3.6 gives km/h; for example, 5000 m over
                                // 1800 s gives 10.0.
                                averageSpeed = Double.parseDouble(formatDistance(distanceMeters)) / elapsedSeconds * 3.6;
                                // The announcement is posted to the main looper, so MediaPlayer is
                                // driven from the main thread rather than the Timer thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        announceKilometer();
                                    }
                                });
                            }
                        }
                    } else {
                        announcePending = false;
                    }

                    // The notification is refreshed every fifth elapsed second.
                    if (elapsedSeconds != 0 && elapsedSeconds % 5 == 0) {
                        updateNotification();
                    }

                    // The listener is called on the Timer thread.
                    if (timeListener != null) {
                        timeListener.onTick(elapsedSeconds);
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);

        startTimeMillis = System.currentTimeMillis();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("me.ACTION_PEDOMETER");

        // Once the pedometer binds, any starting step count set through setInitialSteps is handed
        // to it; until then getStepCount returns 0 and fixes are ignored.
        pedometerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                pedometer = ((PedometerService.PedometerBinder) service).getService();
                if (setStepCount != 0) {
                    pedometer.setInitialSteps(setStepCount);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent serviceIntent = new Intent(this, PedometerService.class);
        // The pedometer is both started and bound, so it runs independently of this binding;
        // onDestroy undoes both.
        startService(serviceIntent);
        bindService(serviceIntent, pedometerConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // Teardown order: remove the foreground notification, stop and destroy the location
        // client, unbind and stop the pedometer, stop the tick, remove the call listener and
        // release the player.
        stopForeground(true);
        deactivate();
        Log.e("OutdoorRunningService", "我被销毁了 T-T");

        unbindService(pedometerConnection);
        stopService(new Intent(this, PedometerService.class));
        timer.cancel();
        timerTask.cancel();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        releaseAudio();
    }

    // 更新通知
    private void updateNotification() {
        String hour;
        // Builds a zero-padded HH:MM:SS string; for example, 3725 s becomes "01:02:05".
        if (elapsedSeconds / 3600 > 9) {
            hour = elapsedSeconds / 3600 + "";
        } else {
            hour = "0" + elapsedSeconds / 3600;
        }
        // 分钟
        String minition;
        if ((elapsedSeconds % 3600) / 60 > 9) {
            minition = (elapsedSeconds % 3600) / 60 + "";
        } else {
            minition = "0" + (elapsedSeconds % 3600) / 60;
        }
        //sencond
        String sencond;
        if (((elapsedSeconds % 3600) % 60) > 9) {
            sencond = ((elapsedSeconds % 3600) % 60 + "");
        } else {
            sencond = "0" + ((elapsedSeconds % 3600) % 60 + "");
        }
        // A seconds remainder of -1 would print as "0-1"; it is shown as "00" instead.
        if ("0-1".equals(sencond)) {
            sencond = "00";
        }
        notificationViews.setTextViewText(R.id.tv_running_time, hour + ":" + minition + ":" + sencond);
        notificationViews.setTextViewText(R.id.tv_running_miles, "" + formatDistance(distanceMeters / 1000));
        notificationViews.setTextViewText(R.id.tv_running_peisu, paceText);
        notificationViews.setTextViewText(R.id.tv_running_steps, getStepCount() + "");

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Re-posts the same Notification object; the RemoteViews it holds carry the new texts.
        notificationManager.notify(6548, notification);
    }

    /**
     * Processes each fix only when it has no error and the pedometer is bound. Before filtering it
     * forwards the fix to the map and accuracy listeners, then picks GPS mode or step mode. While
     * running it adds the result to distanceMeters and appends a track point.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            float tem_accuracy = location.getAccuracy();
            int gpsStatus = location.getGpsAccuracyStatus();
            Log.i("精度========", "" + tem_accuracy);
            Log.i("gpsStatus========", "" + gpsStatus);

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            MyLogUtil.d("latitude:", latitude + "，longitude:" + longitude);
            // 获取当前的时间戳（秒）
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            // Whole seconds since the previous fix, used to turn a distance in metres into a speed
            // in m/s.
            long timeDifference = currentTimeStamp - lastTimeStamp;
            lastTimeStamp = currentTimeStamp;
            if (pedometer != null) {
                int totalSteps = pedometer.getStepCount();
                // Steps taken since the previous fix; lastStepCount is updated even if the fix is
                // later dropped.
                int offset_step = totalSteps - lastStepCount;
                lastStepCount = totalSteps;
                double tem_fakeDistance = 0.0;
                double tem_stepDistance = 0.0;
                double tem_gpsDistance = 0.0;
                currentLatLng = new LatLng(latitude, longitude);

                // After a resume, the first fix is replaced by the anchor, which equals
                // lastLatLng. In GPS mode the identical-coordinate check then drops it; in step
                // mode only steps are counted.
                if (resumeFromAnchor) {
                    currentLatLng = new LatLng(lastLatLng.latitude, lastLatLng.longitude);
                    resumeFromAnchor = false;
                }

                if (locationChangedListener != null) {
                    locationChangedListener.onLocationChanged(location);
                }

                if (accuracyListener != null) {
                    accuracyListener.onAccuracyUpdate(tem_accuracy, location);
                }

                // GPS mode needs both the previous and the current accuracy within the threshold.
                if (lastAccuracy <= accuracyThreshold && tem_accuracy <= accuracyThreshold) {
                    MyLogUtil.e("", "V2.52_GPS计步");

                    // Identical coordinates return before anything is stored, so lastLatLng and
                    // lastAccuracy keep their old values.
                    if (currentLatLng.latitude == lastLatLng.latitude && currentLatLng.longitude == lastLatLng.longitude) {
                        Log.i("坐标比较有问题", "坐标比较有问题");
                        return;
                    }

                    tem_gpsDistance = AMapUtils.calculateLineDistance(lastLatLng, currentLatLng);
                    // If timeDifference is 0, speed is infinite or NaN; every test below then
                    // fails except the final else, so the movement is dropped.
                    double speed = tem_gpsDistance / timeDifference;

                    MyLogUtil.e("两点之间的瞬时速度", "speed：" + speed);
                    MyLogUtil.e("两点之间的步数差", "offset_step：" + offset_step);

                    // Up to 6 m/s the GPS distance counts. Between 6 and 8 m/s it needs more than
                    // 1 step, and between 8 and 10 m/s more than 3 steps; otherwise it moves to
                    // fakeDistance. Above 10 m/s it is dropped. For example, 40 m in 4 s with 2
                    // steps moves 40 m to fake.
                    if (speed <= 6) {
                        tem_fakeDistance = 0;
                    } else if (speed > 6 && speed <= 8) {
                        if (offset_step > 1) {
                            tem_fakeDistance = 0;
                        } else {
                            // 作弊策略
                            tem_fakeDistance = tem_gpsDistance;
                            tem_gpsDistance = 0;
                        }
                    } else if (speed > 8 && speed <= 10) {
                        if (offset_step > 3) {
                            tem_fakeDistance = 0;
                        } else {
                            // 作弊策略
                            tem_fakeDistance = tem_gpsDistance;
                            tem_gpsDistance = 0;
                        }
                    } else {
                        // 速度过快，本次里程不计
                        tem_fakeDistance = 0;
                        tem_gpsDistance = 0;
                    }
                } else {
                    // gps信号弱的时候使用计步器记录里程
                    MyLogUtil.e("", "V2.52_计步器计步");

                    // Step mode assumes 0.75 m per step and uses the GPS line only when it is
                    // longer and slower than 6 m/s. For example, 8 steps give 6 m; a 9 m line over
                    // 4 s counts 9 m, while a 4 m line counts 6 m.
                    tem_gpsDistance = 0;
                    tem_fakeDistance = 0;

                    double tempStepDis = AMapUtils.calculateLineDistance(lastLatLng, currentLatLng);
                    double speed = tempStepDis / timeDifference;
                    MyLogUtil.e("GPS两点之间的瞬时速度", "speed：" + speed);
                    MyLogUtil.e("GPS两点之间的步数差", "offset_step：" + offset_step);
                    MyLogUtil.e("GPS两点之间的距离", "tempDistance：" + tempStepDis);

                    // A negative step difference, or 70 or more steps between fixes, adds no
                    // distance.
                    if (offset_step < 0 || offset_step >= 70) {
                        // 本次的里程数使用0
                        tem_stepDistance = 0;
                    } else {
                        if (tempStepDis > (0.75 * offset_step) && speed < 6) {
                            tem_stepDistance = tempStepDis;
                        } else {
                            tem_stepDistance = 0.75 * offset_step;
                        }
                    }
                }
                MyLogUtil.e("tem_fakeDistance", "tem_fakeDistance：" + tem_fakeDistance);
                MyLogUtil.e("tem_gpsDistance", "tem_gpsDistance：" + tem_gpsDistance);
                MyLogUtil.e("tem_stepDistance", "tem_stepDistance：" + tem_stepDistance);
                if (tem_fakeDistance > 0) {
                    ToastUtil.toastShortShow("跑步数据异常，计入到作弊里程中...");
                }

                // Position and accuracy advance even while paused, so measuring after a resume
                // starts from the latest fix.
                lastLatLng = currentLatLng;
                lastAccuracy = tem_accuracy;

                // While paused, nothing is counted or stored.
                if (!running) {
                    if (segmentActive) {
                        segmentActive = false;
                    }
                } else {
                    // The first fix after a resume adds no distance, but it is stored as a segment
                    // start.
                    if (!segmentActive) {
                        segmentStartPending = true;
                        segmentActive = true;
                    } else {
                        distanceMeters += (tem_stepDistance + tem_gpsDistance);
                        fakeDistance += tem_fakeDistance;
                    }
                    double lastDistance = Double.parseDouble(trackPoints.get(trackPoints.size() - 1).getDis());
                    MyLogUtil.e("distance", "distance:" + distanceMeters);
                    MyLogUtil.e("总作弊距离", "fakeDistance:" + fakeDistance);
                    MyLogUtil.e("总正常距离", "lastDistance:" + lastDistance);
                    PointModel pointModel = new PointModel();
                    // dis holds kilometres with two decimals and rt holds elapsed seconds, the
                    // units notifySegment subtracts.
                    pointModel.setDis("" + formatDistance(distanceMeters / 1000));
                    pointModel.setRt(elapsedSeconds + "");
                    pointModel.setLat(currentLatLng.latitude + "");
                    pointModel.setLng(currentLatLng.longitude + "");
                    Log.d("GPS点====",currentLatLng.latitude+"----"+currentLatLng.longitude+"----"+distanceMeters);
                    if (segmentStartPending) {
                        pointModel.setStart("1");
                        segmentStartPending = false;
                    } else {
                        pointModel.setStart("0");
                    }
                    trackPoints.add(pointModel);

                    // notifySegment reads the two newest points, so it needs at least two.
                    if (trackPoints.size() > 1) {
                        notifySegment();
                    }
                }

            }
        }
    }

    // 广播接收器
    public class StepAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    /**
     * 注册定时器
     */
    public void registerStepAlarm() {
        // Registers the receiver on the application context and sets a wake-up alarm that fires 5
        // s from now, then every 60 s.
        timeManager = (AlarmManager) this.getBaseContext().getSystemService(ALARM_SERVICE);
        stepAlarmReceiver = new StepAlarmReceiver();
        this.getApplicationContext().registerReceiver(stepAlarmReceiver, new IntentFilter(CURRENT_ACTION));
        timeObtainedIntent = PendingIntent.getBroadcast(this.getBaseContext(), 0, new Intent(CURRENT_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
        timeManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 1000, 1 * 60 * 1000, timeObtainedIntent);
    }

    /**
     * 销毁定时器
     */
    public void unregisterStepAlarm() {
        // Expects registerStepAlarm to have run, since it cancels the alarm through timeManager
        // and timeObtainedIntent, which only that method sets.
        if (stepAlarmReceiver != null) {
            try {
                this.getApplicationContext().unregisterReceiver(stepAlarmReceiver);
            } catch (IllegalArgumentException e) {
                // Only the "not registered" case is tolerated; any other IllegalArgumentException
                // propagates.
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
        timeManager.cancel(timeObtainedIntent);
    }

    /**
     * Creates and starts the client only once: high accuracy, no cache, a fix every 4 s. Later
     * calls only swap the listener.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        if (locationClient == null) {
            Log.d("GPS定位中====","GPS定位中...");
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationCacheEnable(false);
            locationOption.setWifiActiveScan(false);
            locationOption.setInterval(4 * 1000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
        locationChangedListener = listener;
    }

    /**
     * 重新启动定位
     */
    public void restartLocation() {
        // Does nothing after deactivate, because that clears the listener. Otherwise it resumes
        // the client that stopLocation halted.
        if (locationChangedListener != null) {
            activate(locationChangedListener);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Keeps the client, unlike deactivate, so restartLocation can resume it.
        if (locationChangedListener != null && locationClient != null) {
            Log.e("OutdoorRunningService", "停止定位");
            locationClient.stopLocation();
        }
    }

    /**
     * Destroys the client; the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            Log.e("OutdoorRunningService", "停止定位");
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Returns 0 until the pedometer binding connects.
     */
    public int getStepCount() {
        return pedometer == null ? 0 : pedometer.getStepCount();
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public void setBodyWeight(int bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    /**
     * Set at a newly reached mark and when the last clip of a queue finishes; announceKilometer
     * clears it.
     */
    private boolean announcePending;

    /**
     * Pausing keeps the queue and index unchanged.
     */
    protected void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The queue is cleared only if a clip was playing.
     */
    protected void pauseAndClearAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            clipQueue.clear();
        }
    }

    /**
     * 震动200毫秒
     */
    public void vibrate2() {
        // Vibrates for 200 ms through the system vibrator service.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * After this the player is null, so a later playCurrent fails inside its try and nothing
     * plays.
     */
    public void releaseAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        clipQueue.clear();
    }

    public List<PointModel> getTrackPoints() {
        return trackPoints;
    }

    /**
     * Every call state change, including the return to idle, pauses playback.
     */
    private final class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            pauseAudio();
        }
    }

    /**
     * Plays the queue one clip after another. For a three-clip queue, completions at index 0 and 1
     * advance, and the one at index 2 sets announcePending and stops.
     */
    private final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer clip) {
            if (clipIndex == clipQueue.size() - 1) {
                announcePending = true;
                mediaPlayer.stop();
            } else {
                playNext();
            }
        }
    }

    /**
     * Lets a bound activity call this service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public NewOutdoorRunningService getService() {
            return NewOutdoorRunningService.this;
        }
    }

    /**
     * onTick receives elapsed seconds once per second while running, on the Timer thread.
     */
    public interface TimeListener {
        void onTick(long time);
    }

    /**
     * Called for every error-free fix once the pedometer is bound, before accuracy filtering.
     */
    public interface AccuracyListener {
        void onAccuracyUpdate(float accuracy, AMapLocation location);
    }

    /**
     * peisu is the pace of the segment in seconds per km.
     */
    public interface SegmentListener {
        void onSegment(LatLng start_point, LatLng end_point, boolean segmentActive, int peisu);
    }

    /**
     * onDone runs on the compression worker thread.
     */
    public interface CompressCallback {
        void onDone();
    }

    public interface SportListener {

    }

    private int stepOffset = 2;

    /**
     * Read by the timer task and by onLocationChanged; only setRunning changes it.
     */
    private boolean running       = true; // 运动状态暂停/继续

    // 播报部分

    //可支持九千九百九十九（按照每次传入的是4组的）
    public void queueDigitAudio(int[] array) {
        // Reads 1 to 4 digits with ten, hundred and thousand units, adding one "0" word for inner
        // zeros. For example, [1,0,0,5] queues 1,1000,0,5; [3,0,5] queues 3,100,0,5; [2,0] queues
        // 2,10. A single digit is spoken alone, and longer arrays queue nothing.
        if (array.length == 4) {
            clipQueue.add(audioClips.get("" + array[0]));
            clipQueue.add(audioClips.get("1000"));
            if (array[1] != 0) {
                clipQueue.add(audioClips.get("" + array[1]));
                clipQueue.add(audioClips.get("100"));
            } else if (array[2] != 0 || array[3] != 0) {
                clipQueue.add(audioClips.get("0"));
            }
            if (array[2] != 0) {
                clipQueue.add(audioClips.get("" + array[2]));
                clipQueue.add(audioClips.get("10"));
            } else if (array[1] != 0 && array[3] != 0) {
                clipQueue.add(audioClips.get("0"));
            }
            if (array[3] != 0) {
                clipQueue.add(audioClips.get("" + array[3]));
            }
        } else if (array.length == 3) {
            clipQueue.add(audioClips.get("" + array[0]));
            clipQueue.add(audioClips.get("100"));
            if (array[1] != 0) {
                clipQueue.add(audioClips.get("" + array[1]));
                clipQueue.add(audioClips.get("10"));
            } else if (array[2] != 0) {
                clipQueue.add(audioClips.get("0"));
            }
            if (array[2] != 0) {
                clipQueue.add(audioClips.get("" + array[2]));
            }
        } else if (array.length == 2) {
            clipQueue.add(audioClips.get("" + array[0]));
            clipQueue.add(audioClips.get("10"));
            if (array[1] != 0) {
                clipQueue.add(audioClips.get("" + array[1]));
            }
        } else if (array.length == 1) {
            clipQueue.add(audioClips.get("" + array[0]));
        }
    }


    /**
     * Reads two decimals digit by digit and drops a trailing zero; for example, [5,0] queues "5"
     * and [0,5] queues "0","5".
     */
    public void queueDecimalAudio(int[] array) {
        // 处理小数点
        if ((array[0] == 0) && (array[1] == 0)) {
            clipQueue.add(audioClips.get("0"));
        } else {
            clipQueue.add(audioClips.get("" + array[0]));
            if (array[1] != 0) {
                clipQueue.add(audioClips.get("" + array[1]));
            }
        }
    }


    /**
     * Reads the integer part, then "spot" and the decimals unless both are zero; for example, 3.00
     * is read as "3", and 3.05 as 3 spot 0 5.
     */
    private void queueDistanceAudio(int[] array, int[] array1) {
        queueDigitAudio(array);

        if ((array1[0] != 0) || (array1[1] != 0)) {
            clipQueue.add(audioClips.get("spot"));
            queueDecimalAudio(array1);
        }

    }

}
