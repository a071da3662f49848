/*
 * A sign-up form screen that sends its data in two requests: it first asks the server for an order
 * id, then sends the form together with that id. The base class field lastpostname records which
 * request is in flight. When a request fails because the token is outdated, a fresh token is
 * fetched and the recorded step is retried. The caller learns of success through RESULT_OK when
 * the screen closes.
 */
package com.evnevel.activity.find;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.OrderidModel;
import com.evnevel.model.RaceDetailsModel;
import com.evnevel.model.RaceSignUpModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 赛事报名: signs the user up for the race in "data" (its RaceDetailsModel) with name, gender and
 * phone. An order id is fetched first and sent with the form; RESULT_OK tells the caller.
 */
public class RaceSignupActivity extends BaseProtocolActivity implements View.OnClickListener {
    private EditText et_race_realname, et_race_mobile;
    private RadioGroup rg_race_gender;
    private TextView tv_race_signup;
    private RaceDetailsModel race;
    /**
     * This one model is reused across taps: each submit overwrites its fields, and the order id is
     * filled in only when the order-id reply arrives, just before the sign-up request.
     */
    private RaceSignUpModel signUp = new RaceSignUpModel();

    public RaceSignupActivity() {
        super(R.layout.act_race_signup);
    }

    @Override
    public void getIntentData() {
        race = (RaceDetailsModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        et_race_realname = (EditText) findViewById(R.id.et_race_realname);
        et_race_mobile = (EditText) findViewById(R.id.et_race_mobile);
        rg_race_gender = (RadioGroup) findViewById(R.id.rg_race_gender);
        tv_race_signup = (TextView) findViewById(R.id.tv_race_signup);
    }

    @Override
    public void initViews() {
        initTitle(race.getName());
        tv_race_signup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String realname = et_race_realname.getText().toString().trim();
        String mobile = et_race_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(realname)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(mobile)) {
            showToast("请输入联系电话");
        } else {
            signUp.setSid(race.getSid());
            signUp.setRealname(realname);
            signUp.setMobile(mobile);
            // The value is "2" only when the female button is checked; any other state, including
            // no button checked (id -1), sends "1".
            signUp.setGender(rg_race_gender.getCheckedRadioButtonId() == R.id.rb_race_female ? "2" : "1");
            signUp.setIspay("0");
            // The step is recorded before the request goes out, so that the token-refresh branch
            // in onTaskSuccess knows what to retry.
            lastpostname = "rq_get_orderid";
            ProtocolBill.getInstance().getOrderid(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
        }
    }

    private void signup() {
        lastpostname = "rq_sign_up_race";
        ProtocolBill.getInstance().signupRace(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), signUp);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_orderid".equals(result.getRequest_code())) {
            // The id from the reply is stored before signup() runs, so the sign-up request always
            // carries the id from the latest order-id reply.
            signUp.setOrderid(((OrderidModel) result.getData()).getOrderid());
            signup();
        } else if ("rq_sign_up_race".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        } else if ("rq_update_token".equals(result.getRequest_code())) {
            SPUtil.saveObjectToShare("key_token", (TokenModel) result.getData());
            // If the sign-up itself failed, it is resent with the order id already held; otherwise
            // onClick runs again, which re-reads and re-checks the form and fetches a new order
            // id.
            if ("rq_sign_up_race".equals(lastpostname)) {
                signup();
            } else {
                onClick(tv_race_signup);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // The flags are read after super.onTaskFail and reset at once, so a later failure is
        // judged on its own; the new token's reply comes back through the rq_update_token branch
        // above.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needlogin) {
            needlogin = false;
            showTokenDialog(this, result.getErrormsg(), LoginActivity.class, "key_userinfo", "key_token");
        }
    }
}
