/*
 * Binds a phone number to the logged-in user in two stages. The send button validates the number
 * and asks the server whether it is taken; only if the reply has no mobile does a 60-second
 * countdown start and SMSSDK send a code. The confirm button submits the typed code to SMSSDK,
 * whose results pass from eventHandler to handler, and a completed check sends updatePhone to the
 * server. Server replies reach onTaskSuccess and onTaskFail, which share lastToken and the
 * inherited lastpostname so a rejected request can refresh the token and be sent again. On success
 * the number is saved into the stored user and the home screen opens.
 */
package com.evnevel.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evnevel.R;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.CheckPhoneModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import org.json.JSONObject;

public class BoundPhoneActivity extends BaseProtocolActivity implements
        View.OnClickListener {

    private EditText et_bound_phone_send_phone, et_bound_phone_input_yzm;
    private TextView tv_bound_phone_send, tv_bound_phone_sure;
    private Dialog progressDialog;
    /**
     * Window in milliseconds within which a second back press exits instead of showing the hint
     * again.
     */
    private static int TIME_TO_WAIT = 3000;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always only shows the hint.
     */
    private long lastEventTime;
    private TimeCount timeCount;
    /**
     * Taken from ProtocolBill in initViews; the uid goes with every updatePhone call and the user
     * is saved back once the number is accepted.
     */
    private UserModel user;
    /**
     * Starts as the current token and is replaced by each successful token reply; every
     * updatePhone call sends whatever it holds at that moment.
     */
    private String lastToken;

    public BoundPhoneActivity() {
        super(R.layout.act_bound_phone);
    }

    @Override
    public void findIds() {
        et_bound_phone_send_phone = (EditText) findViewById(R.id.et_bound_phone_send_phone);
        tv_bound_phone_send = (TextView) findViewById(R.id.tv_bound_phone_send);
        et_bound_phone_input_yzm = (EditText) findViewById(R.id.et_bound_phone_input_yzm);
        tv_bound_phone_sure = (TextView) findViewById(R.id.tv_bound_phone_sure);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_boundphone);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        // 60000 ms total, ticking every 1000 ms, used to lock the send button after a code has
        // been requested.
        timeCount = new TimeCount(60000, 1000);
        progressDialog = DialogUtil.getProgressDialog(this,
                "正在进行手机验证...");
        // The SDK is set up and this screen's eventHandler registered before either button can
        // request or submit a code; onDestroy unregisters it.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");
        SMSSDK.registerEventHandler(eventHandler);
        user = ProtocolBill.getInstance().getNowUser();
        lastToken = ProtocolBill.getInstance().getNowToken();

        tv_bound_phone_send.setOnClickListener(this);
        tv_bound_phone_sure.setOnClickListener(this);

    }

    /**
     * Does no work itself: it packs event into arg1, result into arg2 and the payload into obj and
     * queues the message on handler.
     */
    EventHandler eventHandler = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    /**
     * Built with the no-argument constructor, so its messages run on the looper of the thread that
     * creates the activity, where touching views is allowed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            Log.e("event", "event=" + event);
            // Only a completed result is handled per event; any other result goes to the error
            // branch whatever the event was, so a failed code request is reported there too.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // 短信发送成功
                    Toast.makeText(BoundPhoneActivity.this.getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // 成功验证
                    progressDialog.dismiss();
                    // Tagging the request before sending it lets onTaskSuccess repeat updatePhone
                    // with a new token if the server first rejects the current one.
                    lastpostname = "rq_update_phone";
                    ProtocolBill.getInstance().updatePhone(BoundPhoneActivity.this, BoundPhoneActivity.this, lastToken, user.getUid(), et_bound_phone_send_phone.getText().toString().trim());
                }
            } else {
                // Dismissed on any failure, since a failed submit would otherwise leave the
                // progress dialog showing.
                progressDialog.dismiss();
                try {
                    // The payload is read as a Throwable whose message is a JSON object; a failed
                    // cast or a null or non-JSON message throws and ends in the catch, which shows
                    // the generic error.
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    object.optString("detail");
                    // optInt gives 0 when status is absent, which falls to the default case; only
                    // 518 and 520 get their own messages.
                    int status = object.optInt("status");
                    switch (status) {
                        case 518:
                            showToast( "手机号格式不正确");
                            break;
                        case 520:
                            showToast( "无效验证码");
                            break;
                        default:
                            showToast( "其他错误");
                            break;
                    }
                } catch (Exception e) {
                    showToast( "其他错误");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from changing this screen's views after
        // it is destroyed.
        timeCount.cancel();
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Either token reply stores the new token in lastToken and in shared preferences, then, if
        // the last request was updatePhone, sends it again with that token and the number now in
        // the field.
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel tk = (TokenModel) result.getData();
            lastToken = tk.getToken();
            SPUtil.saveObjectToShare("key_token", tk);
            if (lastpostname != null && lastpostname.equals("rq_update_phone")) {
                ProtocolBill.getInstance().updatePhone(this, this, lastToken, user.getUid(), et_bound_phone_send_phone.getText().toString().trim());
            }
        }else if ("rq_update_phone".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // The cached user gets the same trimmed text that was sent and is saved back under
            // key_userinfo before the home screen opens.
            user.setMobile(et_bound_phone_send_phone.getText().toString().trim());
            SPUtil.saveObjectToShare("key_userinfo", user);

            setResult(RESULT_OK);
            startActivity(HomeActivity.class);
            finish();
        }else if ("rq_check_phone".equals(result.getRequest_code())) {
            // A null or empty mobile in the reply means the number is not yet registered; only
            // then do the countdown and the SMS request start, so a taken number never locks the
            // button.
            CheckPhoneModel cm = (CheckPhoneModel) result.getData();
            if(cm.getMobile()==null||"".equals(cm.getMobile())){
                timeCount.start();
                SMSSDK.getVerificationCode("86", et_bound_phone_send_phone.getText().toString().trim());
            }else{
                showToast("该手机号已被注册");
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // After the base class runs, needupdate, needget and needlogin are tried in that order;
        // the first two request a token whose reply goes to onTaskSuccess, the last sends the user
        // to login.
        super.onTaskFail(result);
        if (needupdate) {
            // Clearing the flag before the request means this branch runs once for each time the
            // flag is set.
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            // The password is read from preferences under key_password followed by the current
            // uid.
            ProtocolBill.getInstance().getToken(this, this, user.getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            // Stored user and token are cleared so the login screen starts without the old
            // session.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks the phone format first, then the code field; the dialog shown next closes at
            // once when there is no connection, otherwise it stays until handler receives the SDK
            // result.
            case R.id.tv_bound_phone_sure:
                hideKeyboard();
                if (!chechYZM()) {
                    return;
                }
                if (!checkPhone()) {
                    return;
                }
                progressDialog.show();
                if (isConnect(this))
                    SMSSDK.submitVerificationCode("86", et_bound_phone_send_phone.getText().toString().trim(), et_bound_phone_input_yzm.getText().toString().trim());
                else {
                    progressDialog.dismiss();
                    showToast("网络异常");
                }
                break;
            // Only the number's format is checked here; the countdown and the SMS request wait for
            // the rq_check_phone reply.
            case R.id.tv_bound_phone_send:
                if (!chechYZM())
                    return;
                //验证手机号是否被注册
                ProtocolBill.getInstance().checkPhone(this, this, et_bound_phone_send_phone.getText().toString().trim());

                break;
        }
    }

    /**
     * Checks the verification-code field, not the phone field, and refuses it only when it is
     * blank after trimming.
     */
    public boolean checkPhone() {

        if (TextUtils.isEmpty(et_bound_phone_input_yzm.getText().toString()
                .trim())) {
            showToast(R.string.ui_phonecheck_input);
            return false;
        }
        return true;
    }

    /**
     * Accepts the trimmed phone field only when it is exactly 11 characters and begins with 1:
     * 13812345678 passes, while 1381234567 (10 characters) and 23812345678 fail; the other
     * characters are not checked.
     */
    public boolean chechYZM() {

        if (TextUtils.isEmpty(et_bound_phone_send_phone.getText().toString()
                .trim())) {
            showToast(R.string.ui_phonecheck_num);
            return false;
        } else {
            if (et_bound_phone_send_phone.getText().toString().trim().length() == 11
                    && et_bound_phone_send_phone.getText().toString().trim()
                    .substring(0, 1).equals("1")) {
                return true;
            } else {
                showToast(R.string.ui_phonecheck_num_ges);
                return false;
            }

        }

    }

    /**
     * Hides the soft keyboard from the focused view and does nothing when no view has focus.
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    0);
        }

    }

    @Override
    public void onBackPressed() {
        // A press at 10000 ms shows the hint; a press at 12500 ms (2500 apart) exits, while one at
        // 14000 ms (4000 apart) shows the hint again and becomes the new reference time.
        long currentEventTime = System.currentTimeMillis();
        if (currentEventTime - lastEventTime > TIME_TO_WAIT) {
            ToastUtil.toastShow(this, R.string.tip_finishapp, TIME_TO_WAIT);
            lastEventTime = currentEventTime;
        } else {
            // All activities are finished before the process is killed.
            finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            java.lang.Runtime.getRuntime().gc();
        }
    }

    /**
     * Locks the send button for the countdown and shows the seconds left on it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {

            // Restores the label, clickability and colour so that a new code can be requested.
            tv_bound_phone_send.setText(R.string.ui_phonecheck_check);
            tv_bound_phone_send.setClickable(true);
            tv_bound_phone_send.setBackgroundColor(getResources().getColor(
                    R.color.tf25d53));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the button stays locked until onFinish makes it clickable
            // again.
            tv_bound_phone_send.setClickable(false);
            // Whole seconds by integer division: 59999 ms left shows 59s.
            tv_bound_phone_send.setText(millisUntilFinished / 1000 + "s");
            tv_bound_phone_send.setBackgroundColor(getResources().getColor(
                    R.color.bg_login));
        }
    }

}
