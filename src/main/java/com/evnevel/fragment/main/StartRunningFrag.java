/*
 * Start-running screen with three entry points: an indoor run, an outdoor run, and the map SDK's
 * offline map screen. Only the outdoor run depends on the device location service, and
 * onRepeatAction rechecks that service, reminding the user with a toast when it is off.
 */
package com.evnevel.fragment.main;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.evnevel.R;
import com.evnevel.activity.OutdoorRunAct;
import com.evnevel.activity.RoomRunAct;
import com.ralverel.lib.base.BaseFragment;
import com.ralverel.lib.helper.AppStateHelper;
import com.ralverel.lib.helper.IntentHelper;

public class StartRunningFrag extends BaseFragment {
    private static final String KEY_TAG = "StartRunningFrag";
    private TextView mOfflineMapText, mRoomRunText, mOutdoorRunText;

    @Override
    protected void initView() {
        mRoomRunText = $(R.id.tv_roomrun_startrunningfrag);
        mOutdoorRunText = $(R.id.tv_outdoorrun_startrunningfrag);
        mOfflineMapText = $(R.id.tv_offlinemap_startrunningfrag);
        $click(mOfflineMapText);
        $click(mRoomRunText);
        $click(mOutdoorRunText);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRepeatAction() {
        // Only warns; unlike the outdoor-run button it neither blocks anything nor opens settings.
        if (!AppStateHelper.isOpenLocationService(getContext())) {
            showToast("您还未打开定位服务");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_roomrun_startrunningfrag:
                tvRoomRunClick();
                break;
            case R.id.tv_outdoorrun_startrunningfrag:
                tvOutDoorRunClick();
                break;
            case R.id.tv_offlinemap_startrunningfrag:
                offlineMapClick();
            default:
                break;
        }
    }

    private void offlineMapClick() {
        // Opens the AMap SDK's own offline map download screen.
        startActivity(OfflineMapActivity.class);
    }

    private void tvOutDoorRunClick() {
        // Outdoor runs need the location service; without it the user gets a toast and the GPS
        // settings page instead of the run screen.
        if (AppStateHelper.isOpenLocationService(getContext())) {
            startActivity(OutdoorRunAct.class);
        } else {
            showToast("请打开定位服务");
            IntentHelper.openGpsSettingPage(getContext());
        }
    }

    private void tvRoomRunClick() {
        // Indoor runs skip the location check.
        startActivity(RoomRunAct.class);
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_start_running;
    }
}
