/*
 * Collects the details of a new group run, validates them and submits them through ProtocolBill.
 * If a token reply comes back instead, it sends the request again. Start and end are each picked
 * with a date dialog that opens a time dialog. Each time handler checks the new value against the
 * other end and clears it when the order is wrong. The team comes back from SelectTeamActivity
 * through onActivityResult, which keeps both the chosen team and the list to hand back next time.
 * The create request is built from the same view contents both on the title button and after a
 * token reply in onTaskSuccess.
 */
package com.evnevel.activity.find;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.GroupTeamModel;
import com.evnevel.model.TokenModel;
import com.evnevel.widgets.MyDatePickerDialog;
import com.evnevel.widgets.MyTimePickerDialog;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 创建约跑
 */
public class CreateTogetherActivity extends BaseProtocolActivity {
    /**
     * Index 1 serves the start time and index 2 the end time; each date dialog opens its own time
     * dialog once a date is set.
     */
    private MyDatePickerDialog datePickerDialog1, datePickerDialog2;
    private MyTimePickerDialog timePickerDialog1, timePickerDialog2;
    /**
     * Hold "y-M-d H:m" text with no zero padding, e.g. "9:5" for 09:05, and null until first
     * picked. The picked date waits in start_date/end_date until its time dialog is set.
     */
    private String start_time, end_time;
    private String start_date, end_date;
    /**
     * Last team list returned by SelectTeamActivity; it is null until the first return and is
     * passed back when that screen opens again.
     */
    private List<GroupTeamModel> group_list;
    /**
     * Team picked on SelectTeamActivity, whose fid and name go into the create request;
     * onActivityResult sets it together with tv_team_name's text.
     */
    private GroupTeamModel group;
    private EditText et_people, et_place, et_distance, et_slogan;
    private TextView tv_team_name, tv_start_time, tv_end_time;

    /**
     * Passes this screen's layout resource to the base activity.
     */
    public CreateTogetherActivity() {
        super(R.layout.act_create_together);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_runner_create_together_title);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightText(R.string.ui_create);
        // Nothing is sent unless check() finds every field filled. The shown time texts get ":00"
        // appended so DateToTimeStamp receives seconds; for example, a picked 9:05 shown as "9:5"
        // is sent as "9:5:00" after its date.
        title.getRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (check()) {//请求数据 创建约跑
                    ProtocolBill.getInstance().createTogether(CreateTogetherActivity.this, CreateTogetherActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), DateUtil.DateToTimeStamp(tv_start_time.getText().toString()+":00"), DateUtil.DateToTimeStamp(tv_end_time.getText().toString()+":00"), et_place.getText().toString(), et_people.getText().toString(), et_distance.getText().toString(), group.getFid(), group.getName(), et_slogan.getText().toString());
                }
            }
        });

        // Views are looked up after the title listeners are attached, which works because those
        // listeners read them only when tapped.
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_place = (EditText) findViewById(R.id.et_place);
        et_people = (EditText) findViewById(R.id.et_people);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        et_distance = (EditText) findViewById(R.id.et_distance);
        et_slogan = (EditText) findViewById(R.id.et_slogan);
    }

    @Override
    public void initViews() {
        // The current moment seeds the initial year, month, day, hour and minute of all four
        // dialogs, and both time dialogs use 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog1 = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1.
                start_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // timePickerDialog1 is assigned further down, but this listener reads the field
                // only when a date is set, by which time it exists.
                timePickerDialog1.show();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog1 = new MyTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                start_time = start_date + " " + hourOfDay + ":" + minute;
                if (end_time == null) {//还未选择结束时间
                    tv_start_time.setText(start_time);
                } else {//已选择结束时间 判断开始时间大于结束时间
                    // The end must be strictly later. With both on the same day, start 9:5 against
                    // end 9:5 gives equal timestamps and is rejected, so the start text is cleared
                    // and start_time returns to null.
                    if (Long.valueOf(DateUtil.DateToTimeStamp2(end_time)) > Long.valueOf(DateUtil.DateToTimeStamp2(start_time))) {
                        tv_start_time.setText(start_time);
                    } else {
                        showToast("开始时间不能大于结束时间");
                        tv_start_time.setText("");
                        start_time = null;
                    }
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        datePickerDialog2 = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                end_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                timePickerDialog2.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog2 = new MyTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Mirrors the start-time handler, checking against the last start value that was
                // accepted.
                end_time = end_date + " " + hourOfDay + ":" + minute;
                if (start_time == null) {//还未选择开始时间
                    tv_end_time.setText(end_time);
                } else {//已选择开始时间 判断结束时间大于开始时间
                    if (Long.valueOf(DateUtil.DateToTimeStamp2(end_time)) > Long.valueOf(DateUtil.DateToTimeStamp2(start_time))) {
                        tv_end_time.setText(end_time);
                    } else {
                        showToast("结束时间不能小于开始时间");
                        tv_end_time.setText("");
                        end_time = null;
                    }
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        //跳转选择组队界面
        tv_team_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult; group_list carries the previously
                // returned list and is null before the first pick.
                startActivityForResult(SelectTeamActivity.class, group_list, 1);
            }
        });
        tv_start_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerDialog1.show();
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerDialog2.show();
            }
        });
    }

    //输入校验
    private boolean check() {
        // Fields are tested in screen order and only the first empty one raises a toast;
        // whitespace-only input counts as empty because of trim().
        boolean result = false;
        if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            showToast("开始时间不能为空");
        } else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            showToast("结束时间不能为空");
        } else if (TextUtils.isEmpty(et_place.getText().toString().trim())) {
            showToast("地点不能为空");
        } else if (TextUtils.isEmpty(et_people.getText().toString().trim())) {
            showToast("人数不能为空");
        } else if (TextUtils.isEmpty(tv_team_name.getText().toString().trim())) {
            showToast("团队不能为空");
        } else if (TextUtils.isEmpty(et_distance.getText().toString().trim())) {
            showToast("运动距离不能为空");
        } else if (TextUtils.isEmpty(et_slogan.getText().toString().trim())) {
            showToast("口号不能为空");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // needupdate, needget and needlogin come from the base class; each branch clears its own
        // flag before acting, so the same recovery is not repeated unless the flag is set again.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            // Fetches a new token with the current username and the password stored under
            // "key_password" followed by the uid.
            ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            // The stored user info and token are cleared before LoginActivity starts, so login
            // begins with no saved session.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            startActivity(LoginActivity.class);
            finishAll();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // A successful create shows the server message and returns RESULT_OK to the caller before
        // closing.
        if ("rq_create_together".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            // The new token is saved under "key_token", then the create request is sent again with
            // whatever the form holds now.
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            ProtocolBill.getInstance().createTogether(CreateTogetherActivity.this, CreateTogetherActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), DateUtil.DateToTimeStamp(tv_start_time.getText().toString()+":00"), DateUtil.DateToTimeStamp(tv_end_time.getText().toString()+":00"), et_place.getText().toString(), et_people.getText().toString(), et_distance.getText().toString(), group.getFid(), group.getName(), et_slogan.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 is handled; the extras "team" and "list_team" hold
        // the chosen team and the full list.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {//获取组队界面返回
                group = (GroupTeamModel) data.getSerializableExtra("team");//返回单个组队
                group_list = (ArrayList<GroupTeamModel>) data.getSerializableExtra("list_team");//返回组队列表
                tv_team_name.setText(group.getName());
            }
        }
    }
}
