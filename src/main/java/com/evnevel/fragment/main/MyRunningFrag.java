/*
 * Shows the signed-in user's running summary: lifetime totals, personal records, avatar and local
 * weather. initData starts three independent asynchronous flows. The first is a record-total
 * request answered by RecordTotalCallback. The second is a location lookup whose city feeds a
 * weather request answered by WeatherCallBack. The third is a profile request that loads the
 * avatar. The record and profile requests share mRunnable, posted on mBodyLayout, as their retry
 * path, and onDestroy removes it; onUpdate re-runs the avatar or record request when it receives
 * the matching UIHelper action code.
 */
package com.evnevel.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.evnevel.R;
import com.evnevel.activity.HistoryRecordAct;
import com.evnevel.base.BaseFragmentWithBroadCast;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.RecordTotalBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.model.WeatherBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.DateUtils;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.helper.AMapHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

/**
 * Parsed responses are not kept in fields; each successful reply is bound straight into the views
 * found once in initView.
 */
public class MyRunningFrag extends BaseFragmentWithBroadCast {

    private static final String KEY_TAG = "MyRunningFrag";
    private ImageView mAvatarLayout;
    /**
     * Targets of handleRecoderTotal, except mCityText and mWeatherText, which handleWeather fills.
     */
    private TextView mCityText, mWeatherText, mUidText, mMileageText, mTimeText, mConsumeText, mRunHistoryText, mLongDistanceDateLine, mLongDistanceText,
            mLongTimeRunTimeText, mLongTimeDateLineText, mBestpaceDateLineText, mBestpaceText, mKm5RunTimeText, mKm5RunTimeDateLineText, mKm10RunTimeDateLineText, mKm10RunTimeText,
            mKm21RunTimeDateLineText, mKm21RunTimeText, mKm43RunTimeDateLineText, mKm43RunTimeText;
    /**
     * mWaitLayout covers the content until the first successful record reply; mWeatherLayout is
     * made visible only after a weather reply that carries a city.
     */
    private LinearLayout mWeatherLayout, mWaitLayout;
    /**
     * Besides holding content, mBodyLayout's message queue carries the delayed retries, so
     * mRunnable runs on the main thread.
     */
    private LinearLayout mBodyLayout;
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mLongDistanceLayout;
    private RelativeLayout mLongTimeLayout;
    private RelativeLayout mBestpaceLayout;
    private RelativeLayout mKm5Layout;
    private RelativeLayout mKm10Layout;
    private RelativeLayout mKm21Layout;
    private RelativeLayout mKm43Layout;

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_my_running;
    }

    @Override
    protected void initView() {
        mAvatarLayout = $(R.id.img_avatar_myrunningfrag);
        mWaitLayout = $(R.id.ll_wait_common);
        mWeatherLayout = $(R.id.ll_weather_myrunningfrag);
        mBodyLayout = $(R.id.ll_body_myrunningfrag);
        mHistoryLayout = $(R.id.rl_history_myrunningfrag);
        mLongDistanceLayout = $(R.id.rl_longdistance_myrunningfrag);
        mLongTimeLayout = $(R.id.rl_longtime_myrunningfrag);
        mBestpaceLayout = $(R.id.rl_bestpace_myrunningfrag);
        mKm5Layout = $(R.id.rl_km5_myrunningfrag);
        mKm10Layout = $(R.id.rl_km10_myrunningfrag);
        mKm21Layout = $(R.id.rl_km21_myrunningfrag);
        mKm43Layout = $(R.id.rl_km43_myrunningfrag);
        mCityText = $(R.id.tv_city_myrunningfrag);
        mWeatherText = $(R.id.tv_weather_myrunningfrag);
        mUidText = $(R.id.tv_uid_myrunningfrag);
        mMileageText = $(R.id.tv_mileage_myrunningfrag);
        mTimeText = $(R.id.tv_time_myrunningfrag);
        mConsumeText = $(R.id.tv_consume_myrunningfrag);
        mRunHistoryText = $(R.id.tv_runhistory_myrunningfrag);
        mLongDistanceDateLine = $(R.id.tv_longdistancedateline_myrunningfrag);
        mLongDistanceText = $(R.id.tv_longdistance_myrunningfrag);
        mLongTimeRunTimeText = $(R.id.tv_longtimeruntime_myrunningfrag);
        mLongTimeDateLineText = $(R.id.tv_longtimedateline_myrunningfrag);
        mBestpaceDateLineText = $(R.id.tv_bestpacedateline_myrunningfrag);
        mBestpaceText = $(R.id.tv_bestpace_myrunningfrag);
        mKm5RunTimeText = $(R.id.tv_km5runtime_myrunningfrag);
        mKm5RunTimeDateLineText = $(R.id.tv_km5runtimedateline_myrunningfrag);
        mKm10RunTimeDateLineText = $(R.id.tv_km10runtimedateline_myrunningfrag);
        mKm10RunTimeText = $(R.id.tv_km10runtime_myrunningfrag);
        mKm21RunTimeDateLineText = $(R.id.tv_km21runtimedateline_myrunningfrag);
        mKm21RunTimeText = $(R.id.tv_km21runtime_myrunningfrag);
        mKm43RunTimeDateLineText = $(R.id.tv_km43runtimedateline_myrunningfrag);
        mKm43RunTimeText = $(R.id.tv_km43runtime_myrunningfrag);
        // Only the history row is registered for clicks; the other record rows are display-only
        // here.
        $click(mHistoryLayout);
    }

    @Override
    protected void initData() {
        // The three requests run concurrently, so their replies may arrive in any order; each
        // callback touches only its own views.
        initRecordData();
        AMapHelper.startLocation(getActivity(), mLocationListner, true);
        initAvatarData();
    }

    private void initRecordData() {
        // Token comes before UID here, the reverse of the argument order used for requestUserInfo.
        ApiClient.getInstance().requestRecordTotal(LoginDao.getToken(), LoginDao.getUID(), mRecordTotalCallback);
    }

    /**
     * One listener instance serves every location result for this fragment.
     */
    private LocationListner mLocationListner = new LocationListner();

    @Override
    protected void onUpdate(int from_where) {
        LogUtils.e(KEY_TAG,"OnUpdate被调用了");
        // Each code triggers only its own request; any other code is just logged.
        if (from_where == UIHelper.ACTION_CODE_UPDATE_AVATAR){//更新头像
            initAvatarData();
        }
        if (from_where == UIHelper.ACTION_CODE_REFRESH_RECORD_TOTAL){
            initRecordData();
        }
    }

    /**
     * Shared retry for both requests. It always reloads the avatar and the records, whichever one
     * failed. Only one is pending at a time. There is no retry limit, so it repeats every 3 s for
     * as long as errors continue.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            initAvatarData();
            initRecordData();
        }
    };
    /**
     * A non-error reply that parses with status 1 loads its avatar URL into mAvatarLayout as a
     * circle; any other status is dropped without a retry.
     */
    private void initAvatarData() {
        ApiClient.getInstance().requestUserInfo(LoginDao.getUID(), LoginDao.getToken(), new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG,"requestUserInfo : onError ->"+e.getMessage());
                // A failed profile request retries after 3000 ms through mRunnable, replacing a
                // retry still pending, so the two requests failing together queue one.
                mBodyLayout.removeCallbacks(mRunnable);
                mBodyLayout.postDelayed(mRunnable,3000);
            }

            @Override
            public void onResponse(int i, String s) {
                UserInfoBean infoBean = JSON.parseObject(s, UserInfoBean.class);
                if (infoBean!=null&&infoBean.getStatus()==1) {
                    String url = infoBean.getData().getAvatarurl();
                    ImgUtils.loadCircleWithAnim(getActivity(),url, mAvatarLayout);
                }
            }
        },this);
    }

    @Override
    public void onDestroy() {
        // Dropping a queued retry first keeps it from starting requests after the fragment is
        // destroyed.
        mBodyLayout.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void hideWaitLayout() {
        // The visibility check makes the fade run once: later successful refreshes find the
        // overlay already gone and skip it.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A single callback instance handles the first load, onUpdate refreshes and the retries alike.
     */
    private RecordTotalCallback mRecordTotalCallback = new RecordTotalCallback();

    class RecordTotalCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "请求失败:" + e.getMessage());
            // Failure is retried after 3000 ms, which also reloads the avatar; a retry still
            // pending is replaced.
            mBodyLayout.removeCallbacks(mRunnable);
            mBodyLayout.postDelayed(mRunnable,3000);
        }

        @Override
        public void onResponse(int i, String s) {
            LogUtils.e(KEY_TAG, "请求结果:" + s);
            // An empty body, a parse returning null or a status other than 1 leave the views and
            // overlay unchanged and schedule no retry.
            if (!TextUtils.isEmpty(s)) {
                RecordTotalBean totalBean = JSON.parseObject(s, RecordTotalBean.class);
                if (totalBean != null && totalBean.getStatus() == 1) {
                    hideWaitLayout();
                    handleRecoderTotal(totalBean.getData());
                }
            }
        }
    }

    /**
     * Every nested record object (long distance, long time, best pace and the 5, 10, 21 and 43 km
     * runs) is dereferenced directly, so the reply must carry all of them. Dates go through
     * formatTime2YMD and durations through the other DateUtils converters.
     */
    private void handleRecoderTotal(RecordTotalBean.DataBean data) {
        // The UID is shown after a fixed label prefix; the numeric totals below pass their unit
        // text as a separate argument.
        bindText(mUidText, "力为号: " + data.getUid());
        bindText(mMileageText, data.getTdistance(), "km");
        bindText(mTimeText, DateUtils.D2TotalTime(data.getTruntime()));
        bindText(mConsumeText, data.getTconsume(), "卡路里");
        bindText(mRunHistoryText, data.getTimes(), "次");
        bindText(mLongDistanceText, data.getLongdistance().getDistance(), "km");
        bindText(mLongDistanceDateLine, DateUtils.formatTime2YMD(data.getLongdistance().getDateline()));
        bindText(mLongTimeRunTimeText, DateUtils.D2RuntimeForDigitTime(data.getLongtime().getRuntime()));
        bindText(mLongTimeDateLineText, DateUtils.formatTime2YMD(data.getLongtime().getDateline()));
        bindText(mBestpaceText, DateUtils.D2Pace(data.getBestpace().getPace()));
        bindText(mBestpaceDateLineText, DateUtils.formatTime2YMD(data.getBestpace().getDateline()));
        bindText(mKm5RunTimeText, DateUtils.D2RuntimeForDigitTime(data.getKm5().getRuntime()));
        bindText(mKm5RunTimeDateLineText, DateUtils.formatTime2YMD(data.getKm5().getDateline()));
        bindText(mKm10RunTimeText, DateUtils.D2RuntimeForDigitTime(data.getKm10().getRuntime()));
        bindText(mKm10RunTimeDateLineText, DateUtils.formatTime2YMD(data.getKm10().getDateline()));
        bindText(mKm21RunTimeText, DateUtils.D2RuntimeForDigitTime(data.getKm21().getRuntime()));
        bindText(mKm21RunTimeDateLineText, DateUtils.formatTime2YMD(data.getKm21().getDateline()));
        bindText(mKm43RunTimeText, DateUtils.D2RuntimeForDigitTime(data.getKm43().getRuntime()));
        bindText(mKm43RunTimeDateLineText, DateUtils.formatTime2YMD(data.getKm43().getDateline()));
    }

    @Override
    public void onClick(View view) {
        // Only the history row is handled; it opens the run history screen.
        switch (view.getId()) {
            case R.id.rl_history_myrunningfrag:
                goToHistoryRecodeAct();
            default:
                break;
        }
    }

    private void goToHistoryRecodeAct() {
        startActivity(HistoryRecordAct.class);
    }


    /**
     * Receives results from the location request started in initData and turns each non-null one
     * into a weather request.
     */
    class LocationListner implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                String city = aMapLocation.getCity();
                // The city is cached in LoginDao before the weather request; RankingListFrag reads
                // it from there for its area ranking.
                LoginDao.saveCity(city);
                LogUtils.e(KEY_TAG, "city = " + city);
                ApiClient.getInstance().requestWeather(city, mWeatherCallBack);
            }
        }
    }

    private WeatherCallBack mWeatherCallBack = new WeatherCallBack();

    /**
     * Weather failures are only logged, with no retry, so the weather layout keeps whatever it
     * showed before.
     */
    class WeatherCallBack implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "请求失败:" + e.getMessage());
        }

        @Override
        public void onResponse(int i, String s) {
            LogUtils.e(KEY_TAG, "请求结果:" + s);
            if (!TextUtils.isEmpty(s)) {
                WeatherBean weatherBean = JSON.parseObject(s, WeatherBean.class);
                if (weatherBean != null && weatherBean.getStatus() == 1) {
                    // A status-1 reply without a city is ignored, leaving mWeatherLayout
                    // unchanged.
                    if (weatherBean.getData().getCity() != null) {
                        handleWeather(weatherBean);
                    }
                }
            }
        }
    }

    private void handleWeather(WeatherBean weatherBean) {
        bindText(mCityText, weatherBean.getData().getCity());
        String weather = weatherBean.getData().getWeather();
        bindText(mWeatherText, weather);
        // Only a non-empty weather string is cached; the view is bound either way.
        if (!TextUtils.isEmpty(weather)) {
            LoginDao.saveWeather(weather);
        }
        // The layout is shown even when the weather text is empty, as long as a city came back.
        mWeatherLayout.setVisibility(View.VISIBLE);
    }

}
