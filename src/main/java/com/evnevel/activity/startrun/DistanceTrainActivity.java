/*
 * Screen for choosing a training distance: six preset rows and a custom row whose number comes
 * from a 1–100 picker dialog. The caller passes a map under the extra "data" with "s" (run mode)
 * and optionally "value" (the current distance), and initViews uses "value" to highlight the
 * matching preset or, failing a match, the custom row. Picking a preset, or confirming the custom
 * dialog, writes the choice to shared preferences under an indoor or outdoor key suffixed with the
 * user id, then returns RESULT_OK and closes. The isFisrst flag lets the initial restore run
 * through the same selection method without closing the screen.
 */
package com.evnevel.activity.startrun;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 距离训练界面
 */
public class DistanceTrainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_distance_type1;
    private RelativeLayout rl_distance_type2;
    private RelativeLayout rl_distance_type3;
    private RelativeLayout rl_distance_type4;
    private RelativeLayout rl_distance_type5;
    private RelativeLayout rl_distance_type6;
    private RelativeLayout rl_distance_type7;
    private TextView tv_zdy_distance;
    private TextView tv_distance_state7;
    /**
     * Numeric part of the custom distance as text; null until restored from a custom value or set
     * by the dialog, and updated as the picker turns, even if the dialog is then cancelled.
     */
    private String distance = null;//保存自定义时选中的值
    /**
     * Extras map from the caller; initViews reads "s" and "value" from it, so it must be non-null
     * by then.
     */
    private Map<String, String> mapkey;
    private String s;//"1" 保存为室内跑距离，"2" 保存为户外跑距离
    /**
     * True only until the first distance_sel call, which is the restore from initViews; that call
     * must not finish the screen.
     */
    private boolean isFisrst = true;
    /**
     * Appended to both preference keys so each user keeps separate saved distances.
     */
    private String uid;
    /**
     * Preset labels; index i belongs to row i+1 and to distance_sel(i+1). The saved string is the
     * label itself, which is why current_sel can match a saved value back to its row.
     */
    private String[] distance_value = new String[6];

    public DistanceTrainActivity() {
        super(R.layout.act_distance_train);
    }

    @Override
    public void findIds() {
        rl_distance_type1 = (RelativeLayout) findViewById(R.id.rl_distance_type1);
        rl_distance_type2 = (RelativeLayout) findViewById(R.id.rl_distance_type2);
        rl_distance_type3 = (RelativeLayout) findViewById(R.id.rl_distance_type3);
        rl_distance_type4 = (RelativeLayout) findViewById(R.id.rl_distance_type4);
        rl_distance_type5 = (RelativeLayout) findViewById(R.id.rl_distance_type5);
        rl_distance_type6 = (RelativeLayout) findViewById(R.id.rl_distance_type6);
        rl_distance_type7 = (RelativeLayout) findViewById(R.id.rl_distance_type7);
        tv_distance_state7 = (TextView) findViewById(R.id.tv_distance_state7);
        tv_zdy_distance = (TextView) findViewById(R.id.tv_zdy_distance);
    }

    @Override
    public void initViews() {
        // Fetched before any selection runs, since every save builds its key from it.
        uid = ProtocolBill.getInstance().getUid();

        initTitle(R.string.ui_distance_train);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        rl_distance_type1.setOnClickListener(this);
        rl_distance_type2.setOnClickListener(this);
        rl_distance_type3.setOnClickListener(this);
        rl_distance_type4.setOnClickListener(this);
        rl_distance_type5.setOnClickListener(this);
        rl_distance_type6.setOnClickListener(this);
        rl_distance_type7.setOnClickListener(this);
        //保存可选的距离items
        distance_value[0] = getResources().getString(R.string.ui_talk_remind_2);
        distance_value[1] = getResources().getString(R.string.ui_distance_3);
        distance_value[2] = getResources().getString(R.string.ui_talk_remind_4);
        distance_value[3] = getResources().getString(R.string.ui_distance_10);
        distance_value[4] = getResources().getString(R.string.ui_bcmls);
        distance_value[5] = getResources().getString(R.string.ui_qcmls);
        // Chooses the indoor key for "1" and the outdoor key for "2"; any other value saves
        // nothing, but a selection still closes the screen.
        s = mapkey.get("s");
        //恢复当前选中的距离
        if (mapkey.get("value") != null) {
            // Runs while isFisrst is still true, so a matching preset is re-saved and highlighted
            // without finishing.
            current_sel(mapkey.get("value"));
        } else {
            // With no saved value the first preset is highlighted and saved as the default.
            distance_sel(1);
        }

    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // If the extras or the "data" entry are absent, mapkey stays null.
            mapkey = (HashMap<String, String>) getIntent().getExtras().getSerializable("data");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.rl_distance_type1:
                distance_sel(1);
                break;
            case R.id.rl_distance_type2:
                distance_sel(2);
                break;
            case R.id.rl_distance_type3:
                distance_sel(3);
                break;
            case R.id.rl_distance_type4:
                distance_sel(4);
                break;
            case R.id.rl_distance_type5:
                distance_sel(5);
                break;
            case R.id.rl_distance_type6:
                distance_sel(6);
                break;
            case R.id.rl_distance_type7: //自定义距离
                // The custom row skips distance_sel here; only the dialog's confirm button saves
                // and closes.
                distance_zdy().show();
                break;

            default:
                break;
        }
    }

    /**
     * Clears the six preset highlights, resets the custom icon, then marks row type (1–7). For 1–6
     * it saves distance_value[type-1] under the mode's key; 7 only switches the custom icon to
     * checked and saves nothing.
     */
    private void distance_sel(int type) {
        rl_distance_type1.setSelected(false);
        rl_distance_type2.setSelected(false);
        rl_distance_type3.setSelected(false);
        rl_distance_type4.setSelected(false);
        rl_distance_type5.setSelected(false);
        rl_distance_type6.setSelected(false);

        // The custom row shows its state through this icon rather than setSelected, so resetting
        // the icon is what deselects it.
        tv_distance_state7.setBackgroundResource(R.drawable.ic_more);
        switch (type) {
            case 1:
                rl_distance_type1.setSelected(true);
                if (s.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_distance" + uid, distance_value[0]);
                } else if (s.equals("2")) {
                    SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, distance_value[0]);
                }
                break;
            case 2:
                rl_distance_type2.setSelected(true);
                if (s.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_distance" + uid, distance_value[1]);
                } else if (s.equals("2")) {
                    SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, distance_value[1]);
                }
                break;
            case 3:
                rl_distance_type3.setSelected(true);
                if (s.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_distance" + uid, distance_value[2]);
                } else if (s.equals("2")) {
                    SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, distance_value[2]);
                }
                break;
            case 4:
                if (s.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_distance" + uid, distance_value[3]);
                } else if (s.equals("2")) {
                    SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, distance_value[3]);
                }
                rl_distance_type4.setSelected(true);
                break;
            case 5:
                if (s.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_distance" + uid, distance_value[4]);
                } else if (s.equals("2")) {
                    SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, distance_value[4]);
                }
                rl_distance_type5.setSelected(true);
                break;
            case 6:
                if (s.equals("1")) {
                    SPUtil.saveObjectToShare("key_roomrun_distance" + uid, distance_value[5]);
                } else if (s.equals("2")) {
                    SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, distance_value[5]);
                }
                rl_distance_type6.setSelected(true);
                break;
            case 7:
                tv_distance_state7.setBackgroundResource(R.drawable.ic_check_on);
                break;

            default:
                break;
        }
        // Example: the restore from initViews arrives with isFisrst true and keeps the screen
        // open; a later tap on row 3 arrives with it false, saves distance_value[2] and closes.
        if (type != 7 && !isFisrst) {
            setResult(RESULT_OK);
            finish();
        }
        // Cleared after every call, so only the very first selection is exempt from closing.
        isFisrst = false;
    }


    /**
     * Linear search over distance_value; a match at index i selects row i+1. After the loop i
     * equals 6 only if nothing matched.
     */
    private void current_sel(String value) {
        int i = 0;
        while (i < distance_value.length) {
            if (distance_value[i].equals(value)) {
                distance_sel(i + 1);
                break;
            } else {
                i++;
                continue;
            }
        }
        //不在可选项中，视为自定义距离，去掉单位后取数值
        if (i == distance_value.length) {
            // i + 1 is 7 here, the custom row.
            distance_sel(i + 1);
            int j = mapkey.get("value").length();
            // Drops the last two characters, e.g. 42 followed by a two-character suffix gives
            // "42". The value must be at least two characters long, and the remainder is later
            // parsed as an integer by the dialog.
            distance = mapkey.get("value").substring(0, j - 2);
        }
    }

    /**
     * Most recently built dialog, kept so the button listener can dismiss it.
     */
    private Dialog dialog;

    /**
     * 自定义距离时显示的dialog
     *
     * @return
     */
    private Dialog distance_zdy() {
        // A fresh view and dialog are built on each tap, so the picker's starting position comes
        // only from distance.
        dialog = null;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_distance_zdy, null);
        NumberPicker np_dis = (NumberPicker) view.findViewById(R.id.np_dis_sel);
        TextView tv_dialog_no = (TextView) view.findViewById(R.id.tv_dialog_no);
        TextView tv_dialog_yes = (TextView) view.findViewById(R.id.tv_dialog_yes);
        tv_dialog_no.setOnClickListener(onClick);
        tv_dialog_yes.setOnClickListener(onClick);

        np_dis.setMinValue(1);
        np_dis.setMaxValue(100);
        // With no prior value the picker stays at its minimum 1 and distance is set to match, so
        // confirming without scrolling saves 1.
        if (distance == null) {
            distance = 1 + "";
        } else {
            // Restores the last chosen or restored custom number; Integer.valueOf throws if
            // distance is not numeric.
            np_dis.setValue(Integer.valueOf(distance));
        }
        np_dis.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Updated on every scroll step, not only on confirm.
                distance = String.valueOf(newVal);
            }
        });

        dialog = DialogUtil.getDialog(this, view);
        return dialog;
    }

    /**
     * Shared by the dialog's confirm and cancel buttons.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_dialog_yes:

                    tv_zdy_distance.setText("");
                    // The stored text is the number followed by the ui_distance string, the form
                    // current_sel strips back to a number.
                    tv_zdy_distance.setText(distance + getResources().getString(R.string.ui_distance));
                    if (s.equals("1")) {
                        SPUtil.saveObjectToShare("key_roomrun_distance" + uid, tv_zdy_distance.getText().toString().trim());
                    } else if (s.equals("2")) {
                        SPUtil.saveObjectToShare("key_outdoorrun_distance" + uid, tv_zdy_distance.getText().toString().trim());
                    }
                    // Confirm dismisses, saves and closes; cancel below only dismisses, leaving
                    // distance at the picker's last value so the next dialog opens there.
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.tv_dialog_no:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


}
