/*
 * Lets the user pick a training duration for the scene given in the launch map ("s"). Rows 1 to 8
 * map to the preset strings in time_value. Row 9 opens a 24-hour TimePickerDialog for a custom
 * hours-and-minutes string. Each pick stores its string under key_roomrun_time+uid when the scene
 * is "1", and otherwise under key_outdoorrun_time+uid, then closes with RESULT_OK. That OK is what
 * lets RunModeActivity save time mode. initViews marks the earlier value, and isFirst stops that
 * first marking from closing the screen.
 */
package com.evnevel.activity.startrun;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 时间训练
 *
 */
public class TimeTrainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_time_type1, rl_time_type2, rl_time_type3,
            rl_time_type4, rl_time_type5, rl_time_type6, rl_time_type7,
            rl_time_type8, rl_time_type9;

    private TextView tv_zdy_time, tv_distance_state9;

    /**
     * Launch map with "type", "value" and "s". initViews reads it, so it must be loaded by
     * getIntentData first.
     */
    private Map<String, String> mapkey;

    /**
     * Any scene other than "1" falls to the outdoor key in every save below.
     */
    private String uid, runScene;

    private boolean isFirst = true;

    /**
     * Index i holds the label for row i+1, so the stored string can be matched back to a row in
     * current_sel.
     */
    private String[] time_value = new String[8];

    public TimeTrainActivity() {
        super(R.layout.act_time_train);
    }

    @Override
    public void findIds() {
        rl_time_type1 = (RelativeLayout) findViewById(R.id.rl_time_type1);
        rl_time_type2 = (RelativeLayout) findViewById(R.id.rl_time_type2);
        rl_time_type3 = (RelativeLayout) findViewById(R.id.rl_time_type3);
        rl_time_type4 = (RelativeLayout) findViewById(R.id.rl_time_type4);
        rl_time_type5 = (RelativeLayout) findViewById(R.id.rl_time_type5);
        rl_time_type6 = (RelativeLayout) findViewById(R.id.rl_time_type6);
        rl_time_type7 = (RelativeLayout) findViewById(R.id.rl_time_type7);
        rl_time_type8 = (RelativeLayout) findViewById(R.id.rl_time_type8);
        rl_time_type9 = (RelativeLayout) findViewById(R.id.rl_time_type9);
        tv_distance_state9 = (TextView) findViewById(R.id.tv_distance_state9);
        tv_zdy_time = (TextView) findViewById(R.id.tv_zdy_time);
    }

    @Override
    public void initViews() {
        uid = ProtocolBill.getInstance().getUid();
        initTitle(R.string.ui_time_train);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        rl_time_type1.setOnClickListener(this);
        rl_time_type2.setOnClickListener(this);
        rl_time_type3.setOnClickListener(this);
        rl_time_type4.setOnClickListener(this);
        rl_time_type5.setOnClickListener(this);
        rl_time_type6.setOnClickListener(this);
        rl_time_type7.setOnClickListener(this);
        rl_time_type8.setOnClickListener(this);
        rl_time_type9.setOnClickListener(this);
        // The labels come from string resources, so a stored value only matches a preset while
        // those resource texts stay the same.
        time_value[0] = getResources().getString(R.string.ui_time_10m);
        time_value[1] = getResources().getString(R.string.ui_time_20m);
        time_value[2] = getResources().getString(R.string.ui_time_30m);
        time_value[3] = getResources().getString(R.string.ui_time_1h);
        time_value[4] = getResources().getString(R.string.ui_time_1h_30m);
        time_value[5] = getResources().getString(R.string.ui_time_2h);
        time_value[6] = getResources().getString(R.string.ui_time_3h);
        time_value[7] = getResources().getString(R.string.ui_time_4h);

        runScene = mapkey.get("s");
        // Without an earlier value, preset 1 is chosen. That first call still writes the
        // preference; only the close is skipped.
        if (mapkey.get("value") != null) {
            current_sel(mapkey.get("value"));
        } else {
            time_sel(1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mapkey = (HashMap<String, String>) getIntent().getExtras()
                    .getSerializable("data");
        }
    }

    /**
     * Maps a stored string back to a row. A match on index i selects row i+1. With no match, the
     * loop leaves i at 8 and row 9, the custom row, is marked. For example, "0小时45分钟" matches no
     * preset and gives time_sel(9).
     */
    private void current_sel(String value) {
        int i = 0;
        for (i = 0; i < time_value.length; i++) {
            if (time_value[i].equals(value)) {
                time_sel(i + 1);
                break;
            }
        }
        if (i == time_value.length) {
            time_sel(i + 1);
        }
    }

    /**
     * Clears rows 1 to 8, checks one, and for 1 to 8 saves its preset. Row 9 uses a drawable on
     * tv_distance_state9 instead of the selected state, so it is reset separately.
     */
    private void time_sel(int id) {
        rl_time_type1.setSelected(false);
        rl_time_type2.setSelected(false);
        rl_time_type3.setSelected(false);
        rl_time_type4.setSelected(false);
        rl_time_type5.setSelected(false);
        rl_time_type6.setSelected(false);
        rl_time_type7.setSelected(false);
        rl_time_type8.setSelected(false);
        tv_distance_state9.setBackgroundResource(R.drawable.ic_more);
        switch (id) {
            case 1:// 10分钟
                rl_time_type1.setSelected(true);
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[0]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[0]);
                }
                break;
            case 2:// 20分钟
                rl_time_type2.setSelected(true);
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[1]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[1]);
                }
                break;
            case 3:// 30分钟
                rl_time_type3.setSelected(true);
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[2]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[2]);
                }
                break;
            case 4:// 1小时
                rl_time_type4.setSelected(true);
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[3]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[3]);
                }
                break;
            case 5:// 1小时30分钟
                rl_time_type5.setSelected(true);
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[4]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[4]);
                }
                break;
            case 6:// 2小时
                rl_time_type6.setSelected(true);
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[5]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[5]);
                }
                break;
            // Saving before or after setSelected makes no difference, because nothing reads the
            // view state in between.
            case 7:
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[6]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[6]);
                }
                rl_time_type7.setSelected(true);
                break;
            case 8:
                if (runScene.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_time" + uid, time_value[7]);
                } else {
                    SPUtil.saveObjectToShare("key_outdoorrun_time" + uid, time_value[7]);
                }
                rl_time_type8.setSelected(true);
                break;
            // The custom row only marks its indicator. Its value is saved by the dialog listener
            // once a time is set.
            case 9:
                tv_distance_state9.setBackgroundResource(R.drawable.ic_check_on);
                break;
            default:
                break;
        }
        // Presets close the screen on any call after the first. Row 9 never closes here, so after
        // marking it the user stays on this screen.
        if (id != 9) {
            if (!isFirst) {

                setResult(RESULT_OK);
                finish();
            }
        }
        isFirst = false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_time_type1:// 10分钟
                time_sel(1);
                break;
            case R.id.rl_time_type2:// 20分钟
                time_sel(2);
                break;
            case R.id.rl_time_type3:// 30分钟
                time_sel(3);
                break;
            case R.id.rl_time_type4:// 1小时
                time_sel(4);
                break;
            case R.id.rl_time_type5:// 1小时30分钟
                time_sel(5);
                break;
            case R.id.rl_time_type6:// 2小时
                time_sel(6);
                break;
            case R.id.rl_time_type7:
                time_sel(7);
                break;
            case R.id.rl_time_type8:
                time_sel(8);
                break;
            case R.id.rl_time_type9:
                // Only id 1 builds a dialog. Any other id returns null, so show() relies on
                // passing 1.
                time_zdy(1).show();
                break;
            default:
                break;
        }
    }

    /**
     * 自定义时间选择对话框
     */

    protected Dialog time_zdy(int id) {
        // Starts at the current hour and minute, and the last argument asks for the 24-hour view.
        Dialog dialog = null;
        final Calendar calendar = Calendar.getInstance();
        switch (id) {
            case 1:
                final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timerPicker, int hour,
                                          int minute) {
                        tv_zdy_time.setText("");
                        // The stored text is built as hour, "小时", minute and "分钟" with no padding.
                        // For example, hour 1 and minute 5 give "1小时5分钟".
                        tv_zdy_time.setText(hour + "小时" + minute + "分钟");
                        if (runScene.equals("1")) {
                        SPUtil.saveObjectToShare("key_roomrun_time" + uid,
                                tv_zdy_time.getText().toString().trim());
                        } else {
                            SPUtil.saveObjectToShare("key_outdoorrun_time" + uid,
                                tv_zdy_time.getText().toString().trim());
                        }
                        // Setting a custom time closes the screen with OK at once, like the
                        // presets do.
                        setResult(RESULT_OK);
                        finish();
                    }
                };
                dialog = new TimePickerDialog(this, timeListener,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), true);
                break;
            default:
                break;
        }
        return dialog;
    }

}
