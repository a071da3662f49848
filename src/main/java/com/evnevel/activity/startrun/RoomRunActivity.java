/*
 * Shows the indoor-run start screen: it restores the per-user run mode from preferences, opens the
 * mode picker, and launches the room-running screen. The mode label and the picker arguments come
 * from the same stored keys, which are read again after the picker returns with RESULT_OK. An
 * optional "extra" string from the launch intent is forwarded to the running screen.
 */
package com.evnevel.activity.startrun;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 房间内跑步的第一个页面
 */
public class RoomRunActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_room_run_start;
    private TextView tv_room_run_cancel, tv_run_mode;
    private String uid;
    /**
     * last_type holds the raw stored value read in initViews, and type is set from it.
     */
    private String type, type_distance, type_time, last_type;
    /**
     * Null for free mode "1"; otherwise the stored time or distance goal passed to the mode
     * picker.
     */
    private String key;
    private String extra;

    public RoomRunActivity() {
        super(R.layout.act_room_run);
    }

    @Override
    public void findIds() {
        tv_run_mode = (TextView) findViewById(R.id.tv_run_mode);
        tv_room_run_start = (TextView) findViewById(R.id.tv_room_run_start);
        tv_room_run_cancel = (TextView) findViewById(R.id.tv_room_run_cancel);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // When extras exist they must hold a map under "data", or the get call fails on null.
            if (getIntent().getExtras() != null) {
                HashMap data = new HashMap<String, String>();
                data = (HashMap) getIntent().getExtras().getSerializable("data");
                extra = (String) data.get("extra");
            }
        }
    }

    @Override
    public void initViews() {
        uid = ProtocolBill.getInstance().getUid();

        initTitle(R.string.ui_room_run_start);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.hideLeft();

        tv_run_mode.setOnClickListener(this);
        tv_room_run_start.setOnClickListener(this);
        tv_room_run_cancel.setOnClickListener(this);

        // The key includes uid, so each user has a separate mode; on first use free mode "1" is
        // saved so that onActivityResult can read it back.
        if (SPUtil.getObjectFromShare("key_roomrun_mode_type" + uid) == null) {
            type = "1";
            key = null;
            tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + getResources().getString(R.string.ui_room_run_mode_type1));
            SPUtil.saveObjectToShare("key_roomrun_mode_type" + uid, type);
        } else {
            last_type = (String) SPUtil.getObjectFromShare("key_roomrun_mode_type" + uid);
            type = last_type;
            if (last_type.equals("1")) {
                key = null;
                tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + getResources().getString(R.string.ui_room_run_mode_type1));
            } else if (last_type.equals("3")) {
                type_time = (String) SPUtil.getObjectFromShare("key_roomrun_time" + uid);
                key = type_time;
                tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_time + getResources().getString(R.string.ui_train));
            } else {
                type_distance = (String) SPUtil.getObjectFromShare("key_roomrun_distance" + uid);
                key = type_distance;
                tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_distance + getResources().getString(R.string.ui_train));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Map<String, String> map;
        switch (view.getId()) {
            case R.id.tv_room_run_start://房间开始跑步
                map = new HashMap<>();
                if (extra != null && extra.length() > 0) {
                    map.put("extra", extra);
                    Log.d("RoomRunActivity", "收到extra内容为:" + extra);
                }
                // Unlike the outdoor screen, this one stays open after launching the run, and no
                // admin check is made.
                startActivity(RoomRunningActivity.class, map);
                break;
            case R.id.tv_room_run_cancel:
                finish();
                break;
            case R.id.tv_run_mode:
                map = new HashMap<>();
                map.put("type", type);
                map.put("key", key);
                map.put("s", "1");
                // "s" is "1" here and "2" on the outdoor screen; request code 1 routes the result
                // back.
                startActivityForResult(RunModeActivity.class, map, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker's choice is re-read from preferences, not taken from the returned
                    // Intent; a cancelled picker leaves the label as it was.
                    type = (String) SPUtil.getObjectFromShare("key_roomrun_mode_type" + uid);
                    if (type.equals("1")) {
                        key = null;
                        tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + getResources().getString(R.string.ui_room_run_mode_type1));
                    } else if (type.equals("3")) {
                        type_time = (String) SPUtil.getObjectFromShare("key_roomrun_time" + uid);
                        key = type_time;
                        tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_time + getResources().getString(R.string.ui_train));
                    } else {
                        type_distance = (String) SPUtil.getObjectFromShare("key_roomrun_distance" + uid);
                        key = type_distance;
                        tv_run_mode.setText(getResources().getString(R.string.ui_room_run_mode) + type_distance + getResources().getString(R.string.ui_train));
                    }
                    break;
            }
        }
    }
}
