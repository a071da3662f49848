/*
 * Changes the signed-in user's phone number in two steps. The send button checks the number's
 * format and asks the server whether the number is taken. Only if it is free does it start a
 * 60-second countdown and have SMSSDK text a code to it. The confirm button checks the number and
 * the code and submits them to SMSSDK. That result, passed from eh through handler, starts the
 * server update with the cached token, and lastpostname records the update so a token refresh from
 * onTaskFail can replay it in onTaskSuccess. On success the new number is saved into the stored
 * user and the activity finishes with RESULT_OK.
 */
package com.evnevel.activity.user;

import android.app.Activity;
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
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.CheckPhoneModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import org.json.JSONObject;

/**
 * 修改手机号码
 */
public class ChangePhoneActivity extends BaseProtocolActivity implements View.OnClickListener {

	private EditText et_bound_phone_send_phone, et_bound_phone_input_yzm;
	private TextView tv_bound_phone_send, tv_bound_phone_sure;
	private UserModel user;
	/** 最后操作的token */
	private String lasttoken;
	/**
	 * Stops the send button being used for 60 seconds after a code is requested. It is cancelled
	 * in onDestroy so ticks stop updating views once the activity is destroyed.
	 */
	private TimeCount timeCount;
	private Dialog dia;
	public ChangePhoneActivity() {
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

		initTitle(R.string.ui_my_information_change_phone);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		// Shown when the code is submitted. It is dismissed when either SMSSDK result arrives, or
		// at once when there is no network.
		dia = DialogUtil.getProgressDialog(this, "正在进行手机验证...");
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// eh receives the SMSSDK callbacks for this screen, and onDestroy unregisters it.
		SMSSDK.registerEventHandler(eh);
		timeCount = new TimeCount(60000, 1000);
		tv_bound_phone_send.setOnClickListener(this);
		tv_bound_phone_sure.setOnClickListener(this);
		user = ProtocolBill.getInstance().getNowUser();
		// Token sent with the update request. It is replaced whenever a refreshed or newly fetched
		// token arrives in onTaskSuccess.
		lasttoken = ProtocolBill.getInstance().getNowToken();
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

		// A token arrives here after onTaskFail asked for a refresh or a fetch. It is cached and
		// persisted, and the phone update is resent only if that update was the last request
		// recorded.
		if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			lasttoken = token.getToken();
			SPUtil.saveObjectToShare("key_token", token);
			if (lastpostname != null && lastpostname.equals("rq_update_phone")) {
				ProtocolBill.getInstance().updatePhone(this, this, lasttoken, user.getUid(),
						et_bound_phone_send_phone.getText().toString().trim());
			}
		}else if ("rq_update_phone".equals(result.getRequest_code())) {
			showToast("修改成功");
				user.setMobile(et_bound_phone_send_phone.getText().toString().trim());
				SPUtil.saveObjectToShare("key_userinfo", user);
				setResult(Activity.RESULT_OK);
				finish();
		}  else if ("rq_check_phone".equals(result.getRequest_code())) {
			CheckPhoneModel phoneModel = (CheckPhoneModel) result.getData();
			// A non-empty mobile in the reply means the number already belongs to an account. Only
			// a null or empty one starts the countdown and requests the code with country code 86.
			if (phoneModel.getMobile()!=null&&!"".equals(phoneModel.getMobile())) {
				showToast("该手机号已被注册");
			}else {
				timeCount.start();
				SMSSDK.getVerificationCode("86", et_bound_phone_send_phone.getText().toString().trim());
			}
		}
	}

	/**
	 * 判断手机号码是否符合条件
	 * 
	 * @return
	 */
	private boolean chechYZM() {

		// Checks only the phone field: it must be non-empty and, after trimming, exactly 11
		// characters starting with 1. For example "22345678901" gets the format toast, while
		// "12345678901" passes.
		boolean null_ok = false;
		if (TextUtils.isEmpty(et_bound_phone_send_phone.getText().toString().trim())) {
			showToast(R.string.ui_phonecheck_num);
		} else if (et_bound_phone_send_phone.getText().toString().trim().length() != 11 ||
				!et_bound_phone_send_phone.getText().toString().trim().substring(0, 1).equals("1")) {
			showToast(R.string.ui_phonecheck_num_ges);
		}else {
			null_ok =true;
		}
		return null_ok;
	}

	/**
	 * 判断验证码是否符合条件
	 * 
	 * @return
	 */
	private boolean checkPhone() {

		boolean null_ok = true;
		// The phone check runs first and shows its own toast, so at most one toast appears. The
		// code field is checked only when the number passes.
		if (!chechYZM()) {
			null_ok = false;
		} else if (TextUtils.isEmpty(et_bound_phone_input_yzm.getText().toString().trim())) {
			showToast(R.string.ui_phonecheck_input);
			null_ok = false;

		}
		return null_ok;

	}

	@Override
	public void onTaskFail(BaseModel result) {

		super.onTaskFail(result);
		// These flags are read after super.onTaskFail runs. Each branch clears its flag before
		// asking for a token, and the token's arrival in onTaskSuccess replays the pending update.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			// Fetches a token with the username and the password saved under "key_password" plus
			// the user id.
			ProtocolBill.getInstance().getToken(this, this, user.getUsername(),
					SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
		} else if (needlogin) {
			// Neither token path applies, so the login screen is opened, the saved user and token
			// are cleared and finishAll is called.
			showToast(result.getErrormsg() + ",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_bound_phone_send:// 发送手机验证码
			if (chechYZM()) {
				ProtocolBill.getInstance().checkPhone(this,this, et_bound_phone_send_phone.getText().toString().trim());	
			}
			break;
		case R.id.tv_bound_phone_sure://确定更换
			hideKeyboard();
			if (checkPhone()) {
				dia.show();
				// With no network no SMSSDK submission is made, so the dialog is dismissed here
				// instead of in handler.
				if (isConnect(this)) {
					SMSSDK.submitVerificationCode("86", et_bound_phone_send_phone.getText().toString().trim(),
							et_bound_phone_input_yzm.getText().toString().trim());
				} else {
					dia.dismiss();
					showToast("网络异常");
				}

			}
			break;
		default:
			break;
		}
	}

	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when
		// a focused view exists.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		timeCount.cancel();
		SMSSDK.unregisterAllEventHandler();
	}


	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_bound_phone_send.setClickable(true);
			tv_bound_phone_send.setBackgroundColor(getResources().getColor(
					R.color.tf25d53));
			tv_bound_phone_send.setText(R.string.ui_phonecheck_check);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left; for example 42000 ms remaining displays "42s". The button
			// stays unclickable with the bg_login colour until onFinish restores it.
			tv_bound_phone_send.setText(millisUntilFinished / 1000 + "s");
			tv_bound_phone_send.setClickable(false);
			tv_bound_phone_send.setBackgroundColor(getResources().getColor(
					R.color.bg_login));
		}
	}

	EventHandler eh = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {

			// The callback only packs event, result and data into a Message. handler does the
			// toast, dialog and request work on the thread that created the activity.
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event + "result=" + result);
			// A completed send only confirms with a toast. A completed code check starts the
			// server update and marks it in lastpostname so a token retry can resend it.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					dia.dismiss();
					lastpostname = "rq_update_phone";
					ProtocolBill.getInstance().updatePhone(ChangePhoneActivity.this, ChangePhoneActivity.this, lasttoken, user.getUid(),
							et_bound_phone_send_phone.getText().toString().trim());
				}

			} else {
				dia.dismiss();
				// On failure, data is treated as a Throwable whose message is JSON with status and
				// detail. Statuses 518 and 520 get their own toasts; any other status, or a
				// message that fails to parse, gets the generic toast.
				try {
					((Throwable) data).printStackTrace();
					JSONObject object = new JSONObject(((Throwable) data).getMessage());
					String des = object.optString("detail");// 错误描述
					int status = object.optInt("status");// 错误代码
					switch (status) {
					case 518:
						showToast("手机号格式不正确");
						break;
					case 520:
						showToast("无效验证码");
						break;
					default:
						showToast("其他错误");
						break;
					}
					Log.d("错误代码", status + "");
				} catch (Exception e) {
					showToast("其他错误");
					Log.d("未知错误", e.getMessage());
				}
			}
		}
	};
}
