/*
 * Shows a run analysis screen with a vertical list of data items and a header arc and text that
 * animate to values derived from the fastest time per km. initIntent copies the item list out of
 * the serialized DataAnalysisBean extra into mDataList, and initView hands that list to the
 * adapter. initData then uses the same bean to drive the header, so it relies on initIntent having
 * stored the bean first. The back image closes the screen.
 */
package com.evnevel.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.czp.library.ArcProgress;
import com.evnevel.R;
import com.evnevel.adapter.DataAnalysisAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.model.DataAnalysisBean;
import com.evnevel.utils.DateUtils;
import com.ralverel.lib.helper.AnimHelper;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisAct extends BaseActivity {

    private static final String KEY_TAG = "DataAnalysisAct";
    /**
     * Upper bound of the arc and of the header mapping; PROGRESS_MIN is the floor used when the
     * time is above this bound.
     */
    private static final int PROGRESS_MAX = 1500;
    private static final int PROGRESS_MIN = 100;
    private ArcProgress mHeaderArcProgress;
    private ImageView mBackImage;
    private DataAnalysisBean mDataAnalysisBean;
    private List<DataAnalysisBean.Data> mDataList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private DataAnalysisAdapter mDataAnaylsisAdapter;
    private RecyclerView mContentRecyclerView;
    private TextView tv_fastpace;

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The bean is read from the "extra_data_anatlsis" extra. mDataList is the same list
            // object given to the adapter in initView, so the entries added here are what the
            // RecyclerView shows.
            mDataAnalysisBean = (DataAnalysisBean) intent.getSerializableExtra("extra_data_anatlsis");
            List<DataAnalysisBean.Data> list = mDataAnalysisBean.getmDataList();
            mDataList.addAll(list);
        }
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_dataanalysisact);
        mHeaderArcProgress = $(R.id.arcprogress_fatest_dataanalysisact);
        tv_fastpace = $(R.id.tv_fastpace_dataanalysisact);
        mContentRecyclerView = $(R.id.rv_content_dataanalysisact);
        // 初始化conrecyclerview
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDataAnaylsisAdapter = new DataAnalysisAdapter(this, mDataList);
        mContentRecyclerView.setLayoutManager(mLinearLayoutManager);
        mContentRecyclerView.setAdapter(mDataAnaylsisAdapter);
        $click(mBackImage);
    }

    @Override
    protected void initData() {
        initProgressHeader();
    }

    /**
     * 动画初始化Header的内容
     */
    private void initProgressHeader() {
        // A missing bean or a time of zero leaves the header unanimated.
        if (mDataAnalysisBean != null) {
            long fatestSpendTimePerKm = mDataAnalysisBean.getFatestSpendTimePerKm();
            if (fatestSpendTimePerKm == 0) {
                return;
            }

            int progress;
            // Maps the time to progress inversely. Below 120 the arc is full, above 1500 it stays
            // at 100, and otherwise progress is 1500 minus the time, so 300 gives 1200.
            if (fatestSpendTimePerKm < 120) {
                progress = PROGRESS_MAX;
            } else if (fatestSpendTimePerKm > PROGRESS_MAX) {
                progress = PROGRESS_MIN;
            } else {
                progress = (int) (PROGRESS_MAX - fatestSpendTimePerKm);
            }

            mHeaderArcProgress.setMax(PROGRESS_MAX);
            // The arc animates to progress and the text to 1500 minus progress. In the middle
            // range that equals the time itself (300 again), below 120 it is 0, and above 1500 it
            // is 1400.
            startPrograssAnim(mHeaderArcProgress, progress);
            // 显示差值
            startPrograssAnim(tv_fastpace, PROGRESS_MAX - progress);
        }
    }

    /**
     * Animates an int from 0 to progress with 1000 passed as the duration to AnimHelper. The view
     * argument only picks the branch: each update writes to the mHeaderArcProgress or tv_fastpace
     * field directly, and the text is formatted through DateUtils.D2Pace.
     */
    private void startPrograssAnim(final View view, int progress) {
        AnimHelper.startValueAnimator(0, progress, 1000, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is cast to Integer, so the animator has to produce ints.
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                if (view instanceof ArcProgress) {
                    mHeaderArcProgress.setProgress(animatedValue);
                } else if (view instanceof TextView) {
                    tv_fastpace.setText(DateUtils.D2Pace(animatedValue));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_dataanalysisact:
                closeActClick();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_analysis;
    }

}
