/*
 * Lets the user pick an outdoor run mode (normal, distance target or timed) over a location map,
 * then starts OutRunningAct with that choice. Clicks go through onClick: the mode label opens a
 * RunModeChosePop, and its callback sends each mode to its own handler. The distance and timing
 * handlers open a dialog, and the dialog's result writes the shared fields mCurrentRunType,
 * mCurrentChoseDistance and mCurrentChoseTime and relabels the mode text. Start packs those three
 * fields as string extras and then calls closeActClick.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.evnevel.R;
import com.evnevel.base.CommonActWithMap;
import com.evnevel.view.RunDistanceChoseDialog;
import com.evnevel.view.RunModeChosePop;
import com.evnevel.view.RunTimingChoseDialog;
import com.ralverel.lib.helper.AMapHelper;
import com.ralverel.lib.utils.ScreenUtils;

public class OutdoorRunAct extends CommonActWithMap {

    private Button mCancelBtn, mStartBtn;//取消、开始
    private TextView mRunmodeText;//选择模式
    private ImageView mHintarrowImage;//箭头
    private MapView mMapView;//地图
    /**
     * Defaults to normal mode, so pressing start without opening the mode popup sends the normal
     * mode value.
     */
    private int mCurrentRunType = RunModeChosePop.RUN_MODE_NORMAL;//当前准备启动的跑步模式
    /**
     * -1 marks that no distance target is set; it travels as the string "-1.0" because "" + -1.0
     * uses Java's double-to-string form.
     */
    private double mCurrentChoseDistance = -1;//当前的选择的距离
    private double mCurrentChoseTime = -1;//当前选择的时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outdoor_run;
    }

    @Override
    protected void initView() {
        ScreenUtils.disableAdjustDevice(this);
        mStartBtn = $(R.id.btn_start_outdoorrunact);
        mCancelBtn = $(R.id.btn_cancel_outdoorrunact);
        mRunmodeText = $(R.id.tv_runmode_outdoorrunact);
        mHintarrowImage = $(R.id.img_hintarrow_outdoorrunact);
        $click(mStartBtn);
        $click(mCancelBtn);
        $click(mRunmodeText);
        // The map is set up from initView, so it runs after the view lookups above.
        initMap();
    }

    @Override
    protected void initMap() {
        mMapView = $(R.id.mv_content_outdoorrunact);
        // The MapView must receive onCreate with the saved state, supplied by the base class,
        // before the helper calls below use it.
        mMapView.onCreate(getSavedInstanceState());
        AMapHelper.startLocationWithMap(this, mMapView, 1, R.drawable.ic_map_mylocation, 43, 0, null);
        AMapHelper.hideBlueCircle(mMapView);
        AMapHelper.zoomMap(mMapView, 19);
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_runmode_outdoorrunact://模式
                tvRunModeClick();
                break;
            case R.id.btn_cancel_outdoorrunact://取消
                closeActClick();
                break;
            case R.id.btn_start_outdoorrunact://开始
                btnStartClick();
                break;
        }
    }

    /**
     * 模式点击事件
     */
    private void tvRunModeClick() {
        // The popup is given the mode label and arrow views, and its choice comes back through the
        // listener set below.
        RunModeChosePop pop = new RunModeChosePop(this, mRunmodeText, mHintarrowImage);
        pop.setOnModeChoseResultListener(new RunModeChosePop.OnModeChoseResultListener() {
            @Override
            public void onRunModeChose(int runMode) {
                switch (runMode) {
                    case RunModeChosePop.RUN_MODE_NORMAL:
                        normalModeClick();
                        break;
                    case RunModeChosePop.RUN_MODE_DISTANCE:
                        distanceModeClick();
                        break;
                    case RunModeChosePop.RUN_MODE_TIMING:
                        timingModeClick();
                        break;
                }
            }
        });
        // Preselects the mode chosen last, so the popup reflects the current state instead of the
        // default.
        pop.setCurrentChose(mCurrentRunType);
        pop.show();
    }

    /**
     * 开始按钮点击
     */
    private void btnStartClick() {
        Intent intent = new Intent();
        // All three values are sent as strings, so the receiver must parse them; for example, a 5
        // km target gives "5.0" and an unset time gives "-1.0".
        intent.putExtra("extra_run_mode", "" + mCurrentRunType);
        intent.putExtra("extra_run_train", "" + mCurrentChoseDistance);
        intent.putExtra("extra_chose_timing", "" + mCurrentChoseTime);
        startActivity(OutRunningAct.class, intent);
        // The chooser is closed right after the run screen is started.
        closeActClick();
    }

    /**
     * 定时跑点击事件
     */
    private void timingModeClick() {
        RunTimingChoseDialog dialog = new RunTimingChoseDialog();
        // Pre-fills the dialog with the previously chosen time, or -1 if none was chosen.
        dialog.setChoseTiming(mCurrentChoseTime);
        dialog.setOnChoseResultListener(new RunTimingChoseDialog.OnChoseResultListener() {
            @Override
            public void onResult(Double result, String tv) {
                mCurrentChoseTime = result;
                mRunmodeText.setText(tv);
                // The mode switches to timed only when the dialog reports a result.
                mCurrentRunType = RunModeChosePop.RUN_MODE_TIMING;
                // Clearing the distance means a timed run carries no leftover distance target.
                mCurrentChoseDistance = -1;
            }
        });
        dialog.show(getSupportFragmentManager(), "RunTimingChoseDialog");
    }

    /**
     * 目标跑点击事件
     */
    private void distanceModeClick() {
        RunDistanceChoseDialog dialog = new RunDistanceChoseDialog();
        // Pre-fills the dialog with the previous distance, or -1 if none was chosen.
        dialog.setChoseDistance(mCurrentChoseDistance);
        dialog.setOnChoseResultListener(new RunDistanceChoseDialog.OnChoseResultListener() {
            @Override
            public void onResult(Double result, String tv) {
                mCurrentChoseDistance = result;
                mRunmodeText.setText(tv);
                // The mode switches to distance only inside the result callback, so the previous
                // mode stays if no result arrives.
                mCurrentRunType = RunModeChosePop.RUN_MODE_DISTANCE;
            }
        });
        dialog.show(getSupportFragmentManager(), "RunDistanceChoseDialog");
    }

    /**
     * Normal mode needs no dialog: it sets the label directly and resets both targets to -1.
     */
    private void normalModeClick() {
        mCurrentRunType = RunModeChosePop.RUN_MODE_NORMAL;
        mRunmodeText.setText("模式: 普通跑步");
        mCurrentChoseDistance = -1;
        mCurrentChoseTime = -1;
    }

}
