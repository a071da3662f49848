/*
 * Shows one group run passed in as a TogetherListModel under the "data" extra, then asks the
 * server for its details. The details response sets the place, creator label, join state, join id
 * and server time, and checkTime works out whether the run has not started, is in progress or is
 * over. The join button works only before the start, and starting the run needs a join id from the
 * details or join response. After a token failure, the token success branch replays the request
 * named in lastpostname.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.startrun.OutdoorRunActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.JoinTogetherModel;
import com.evnevel.model.TogetherDetailsModel;
import com.evnevel.model.TogetherListModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class TogetherDetailsActivity extends BaseProtocolActivity implements
        View.OnClickListener {
    private TextView tv_slogan, tv_start_time, tv_end_time, tv_people_num,
            tv_place, tv_run_distance, tv_status, tv_add, tv_start_run,
            tv_creator;
    private LinearLayout ll_creator;
    /**
     * Read from the intent in getIntentData and dereferenced there, so the "data" extra must be
     * present.
     */
    private TogetherListModel together;
    /**
     * joinid stays null until a details response reports the user as joined or a join succeeds,
     * and starting the run depends on it.
     */
    private String runningid, joinid;
    private boolean isjoin = false;
    /**
     * Set only by checkTime, from the start, end and current server times.
     */
    private int status = 0;// 0未开始1进行中2结束
    /**
     * Parsed with Long.parseLong from the model's strings, which throws NumberFormatException on
     * text that is not a number.
     */
    private long startTime, endTime, curtime;

    public TogetherDetailsActivity() {
        super(R.layout.act_together_details);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_runner_together);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_slogan = (TextView) findViewById(R.id.tv_slogan);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_run_distance = (TextView) findViewById(R.id.tv_run_distance);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_start_run = (TextView) findViewById(R.id.tv_start_run);
        tv_creator = (TextView) findViewById(R.id.tv_creator);
        ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        together = (TogetherListModel) getIntent().getSerializableExtra("data");
        runningid = together.getId();
        // Only the exact string "1" counts as joined; null or any other value means not joined.
        if ("1".equals(together.getIsjoin())) {
            isjoin = true;
        } else {
            isjoin = false;
        }
        startTime = Long.parseLong(together.getStarttime());
        endTime = Long.parseLong(together.getEndtime());
        // Current time comes from the server, not the device clock, so the status does not depend
        // on the phone's time setting.
        curtime = Long.parseLong(together.getServicetime());
    }

    @Override
    public void initViews() {
        tv_add.setOnClickListener(this);
        tv_start_run.setOnClickListener(this);
        ll_creator.setOnClickListener(this);
        // add styles the join button first, and checkTime may then hide it if the run is in
        // progress or over.
        if (isjoin)
            add();
        checkTime();
        tv_slogan.setText(together.getMotto());
        tv_start_time
                .setText(DateUtil.TimeStampToDate(together.getStarttime()));
        tv_end_time.setText(DateUtil.TimeStampToDate(together.getEndtime()));
        tv_run_distance.setText(together.getDistance() + "Km");
        tv_people_num.setText(together.getNum());
        lastpostname = "rq_get_running_together_details";
        ProtocolBill.getInstance().getRunningDetails(this, this,
                ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), runningid);
    }

    /**
     * Turns the join button into a non-clickable "added" label; nothing in this class changes it
     * back.
     */
    private void add() {
        tv_add.setClickable(false);
        tv_add.setText(R.string.ui_runner_together_details_added);
        tv_add.setBackgroundResource(R.drawable.shape_t86d9b4);
    }

    /**
     * Same order of token recovery as the list screen; failures that raise none of the flags are
     * not otherwise handled.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(
                    this,
                    this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password"
                            + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

        if ("rq_get_running_together_details".equals(result.getRequest_code())) {
            TogetherDetailsModel m = (TogetherDetailsModel) result.getData();
            tv_place.setText(m.getAddress());
            // The server's flag overwrites the value from the list row. joinid is only updated
            // when the user is joined.
            if ("1".equals(m.getIsjoin())) {
                isjoin = true;
                joinid = m.getJoinid();
            } else {
                isjoin = false;
            }
            // The refreshed server time is applied before checkTime at the end of this branch, so
            // the status reflects the time of this response.
            curtime = Long.parseLong(m.getServicetime());
            // The creator label shows the remark when there is one, and otherwise the username.
            if (TextUtils.isEmpty(m.getRemarks())) {
                tv_creator.setText(m.getUsername());
            } else {
                tv_creator.setText(m.getRemarks());
            }
            checkTime();
        } else if ("rq_join_together".equals(result.getRequest_code())) {
            JoinTogetherModel join = (JoinTogetherModel) result.getData();
            showToast(join.getMsg());
            isjoin = true;
            joinid = join.getJoinid() + "";
            // RESULT_OK tells the list screen to reload, so its row shows the new join state.
            setResult(RESULT_OK);
            add();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if ("rq_get_running_together_details".equals(lastpostname)) {
                ProtocolBill.getInstance().getRunningDetails(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), runningid);
            } else if ("rq_join_together".equals(lastpostname)) {
                ProtocolBill.getInstance().joinTogether(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), runningid);
            }
        }
    }

    /**
     * Classifies the run by comparing server time with its bounds, e.g. end 1000 and now 1000
     * gives over, start 500 and now 500 gives in progress, start 500 and now 400 gives not
     * started. Over hides both buttons, and in progress hides only the join button. The
     * not-started branch leaves visibility and color as they were.
     */
    private void checkTime() {
        String str = "";
        if (endTime - curtime <= 0) {
            str = "已结束";
            tv_add.setVisibility(View.GONE);
            tv_start_run.setVisibility(View.GONE);
            tv_status.setTextColor(getResources().getColor(R.color.t808080));
            status = 2;
        } else if (endTime - curtime > 0 && curtime - startTime >= 0) {
            str = "进行中";
            tv_status.setTextColor(getResources().getColor(R.color.tf25d53));
            tv_add.setVisibility(View.GONE);
            status = 1;
        } else {
            str = "未进行";
            status = 0;
        }
        tv_status.setText(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the friend details screen opened from the creator row; data must
        // be non-null with a "remark" extra when the result is RESULT_OK.
        if ((RESULT_OK == resultCode) && requestCode == 1) {
            String remark = (String) data.getSerializableExtra("remark");
            tv_creator.setText(remark);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Joining is only sent before the run starts; taps after that do nothing.
                if (status == 0) {
                    lastpostname = "rq_join_together";
                    ProtocolBill.getInstance().joinTogether(
                            this,
                            this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            runningid);
                }
                break;

            case R.id.tv_start_run:
                if (isjoin) {
                    if (joinid == null) {
                        // The join id arrives with the details; ask for them again.
                        lastpostname = "rq_get_running_together_details";
                        ProtocolBill.getInstance().getRunningDetails(this, this,
                                ProtocolBill.getInstance().getNowToken(),
                                ProtocolBill.getInstance().getUid(), runningid);
                        // The refetch does not start the run by itself; once the details arrive
                        // with a join id, the user has to tap again.
                        break;
                    }
                    // The join id is handed to the run screen under "joinId".
                    Map<String, String> map = new HashMap<>();
                    map.put("joinId", joinid);
                    startActivity(OutdoorRunActivity.class, map);
                } else {
                    // Users who have not joined are asked to join if the run has not started, and
                    // otherwise told that they did not join.
                    if (status == 0) {
                        showToast("请先加入该运动");
                    } else {
                        showToast("您未加入该运动");
                    }
                }
                break;

            case R.id.ll_creator:
                // Tapping the creator opens the user's own profile when the creator is the current
                // user, and otherwise friend details with request code 1 so a changed remark can
                // come back.
                if (together.getUid()
                        .equals(ProtocolBill.getInstance().getUid())) {
                    startActivity(InformationActivity.class);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("fuid", together.getUid());
                    startActivityForResult(FriendDetialsActivity.class, map, 1);
                }
                break;
        }
    }
}
