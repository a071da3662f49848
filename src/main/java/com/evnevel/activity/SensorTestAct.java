/*
 * Shows a sensor test screen whose only wired control is a back frame that closes the activity.
 * getLayoutId makes the status bar transparent before returning the layout.
 */
package com.evnevel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.ralverel.lib.utils.StatusBarUtils;

public class SensorTestAct extends BaseActivity {

    /**
     * State backgrounds in fixed order: index 0 normal, 1 success, 2 failed.
     */
    private static final int[] SENSOR_STATE_ARRAY = {R.drawable.bg_sensor_normal,
            R.drawable.bg_sensor_success, R.drawable.bg_sensor_failed};

    private FrameLayout fl_back;
    private ImageView img_testresult;

    public SensorTestAct() {
    }

    @Override
    protected void initView() {
        fl_back = (FrameLayout) $(R.id.fl_back_sensortestact);
        img_testresult = (ImageView) $(R.id.img_testresult_sensortestact);
        $click(fl_back);
    }

    @Override
    protected int getLayoutId() {
        // Runs inside getLayoutId, so the status bar changes whenever BaseActivity asks for the
        // layout.
        StatusBarUtils.setTransparentBar(this);
        return R.layout.activity_sensor_test;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_sensortestact:
                closeActClick();
                break;
        }
    }
}
