/*
 * Verifies a phone number by SMS before registration. Tapping send checks the number's format and
 * asks the server, through ProtocolBill, whether it is taken; only a reply with no mobile starts a
 * 60-second resend lockout and requests an SMS code. Tapping next submits the typed code, and
 * SMSSDK results go from eh into handler. A confirmed code opens RegisterActivity with the phone,
 * and when that screen returns RESULT_OK this one passes RESULT_OK on and closes. eh is registered
 * in initViews and every SDK handler is unregistered in onDestroy.
 */
package com.evnevel.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.CheckPhoneModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;

import org.json.JSONObject;

public class PhoneCheckActivity extends BaseProtocolActivity implements View.OnClickListener {
	private EditText et_phone_check_send_phone;
	private TextView tv_phone_check_send;
	private EditText et_phone_check_input;
	private TextView tv_phone_check_next;
	private TimeCount timeCount;
	private Dialog dia;
	/**
	 * Packs the event, result and payload into a Message for handler, so the reaction runs on the
	 * looper handler was bound to when the activity was built, where toasts, dialogs and activity
	 * starts are allowed.
	 */
	EventHandler eh = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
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
			Log.e("event", "event=" + event);
			// On failure, data is taken as a Throwable whose message is JSON with status and
			// detail fields. Status 518 and 520 get their own toasts, while any other status, a
			// non-JSON message or a non-Throwable payload ends in the generic toast. The progress
			// dialog is dismissed on every failure.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					dia.dismiss();
					String phone = et_phone_check_send_phone.getText().toString().trim();

					// Request code 1; the phone travels as the data extra that
					// RegisterActivity.getIntentData reads back.
					startActivityForResult(RegisterActivity.class, phone, 1);
				}
			} else {
				dia.dismiss();
				String msg1 = "";
				try {
					((Throwable) data).printStackTrace();
					JSONObject obj = new JSONObject(((Throwable) data).getMessage());
					msg1 = obj.optString("detail");// 错误描述
					int status = obj.optInt("status");// 错误代码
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
				} catch (Exception e) {
					showToast("其他错误");
				}
			}
		}

	};

	public PhoneCheckActivity() {
		super(R.layout.act_phone_check);
	}

	@Override
	public void findIds() {
		et_phone_check_send_phone = (EditText) findViewById(R.id.et_phone_check_send_phone);
		tv_phone_check_send = (TextView) findViewById(R.id.tv_phone_check_send);
		et_phone_check_input = (EditText) findViewById(R.id.et_phone_check_input);
		tv_phone_check_next = (TextView) findViewById(R.id.tv_phone_check_next);
	}

	@Override
	public void initViews() {
		initTitle(R.string.ui_phonecheck);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		// 60 s in total with 1 s ticks drives the resend lockout in TimeCount.
		timeCount = new TimeCount(60000, 1000);
		dia = DialogUtil.getProgressDialog(this, "正在进行手机验证...");
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		SMSSDK.registerEventHandler(eh);
		tv_phone_check_send.setOnClickListener(this);
		tv_phone_check_next.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// 注销事件回调监听接口
		super.onDestroy();
		timeCount.cancel();
		// Cancelling the timer stops ticks from touching views after destruction; unregistering
		// means SDK callbacks no longer reach this instance.
		SMSSDK.unregisterAllEventHandler();
	};

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_check_phone".equals(result.getRequest_code())) {
			CheckPhoneModel model = (CheckPhoneModel) result.getData();
			// A null or empty mobile in the reply means the number is not registered yet, so only
			// then does the lockout start and the code get requested with country code 86.
			if (model.getMobile() == null || "".equals(model.getMobile())) {
				timeCount.start();
				SMSSDK.getVerificationCode("86", et_phone_check_send_phone.getText().toString().trim());
			} else {
				showToast("该手机号已被注册");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone_check_next:
			if (chechYZM() && checkPhone()) {
				// The dialog is shown before the connectivity check, so the offline branch must
				// dismiss it itself; online, handler dismisses it when the SDK answers.
				dia.show();
				if (isConnect(this)) {
					SMSSDK.submitVerificationCode("86", et_phone_check_send_phone.getText().toString().trim(), et_phone_check_input
							.getText().toString().trim());
				} else {
					dia.dismiss();
					showToast("网络异常");
				}
			}
			break;
		case R.id.tv_phone_check_send:
			if (chechYZM()) {
				ProtocolBill.getInstance().checkPhone(this, this, et_phone_check_send_phone.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * Despite its name, this checks only that the verification code field is non-empty after
	 * trimming.
	 */
	public boolean checkPhone() {
		boolean flag = true;

		if (TextUtils.isEmpty(et_phone_check_input.getText().toString().trim())) {
			showToast(R.string.ui_phonecheck_input);
			flag = false;
		}
		return flag;
	}

	/**
	 * Accepts a trimmed entry of exactly 11 characters whose first character is 1: 13912345678
	 * passes, while 23912345678 or a 10-character entry gets the format toast. Other characters
	 * are not checked.
	 */
	public boolean chechYZM() {
		boolean flag = false;
		if (TextUtils.isEmpty(et_phone_check_send_phone.getText().toString().trim())) {
			showToast(R.string.ui_phonecheck_num);
		} else if (et_phone_check_send_phone.getText().toString().trim().length() == 11
				&& et_phone_check_send_phone.getText().toString().trim().substring(0, 1).equals("1")) {
			flag = true;
		} else {
			showToast(R.string.ui_phonecheck_num_ges);
		}
		return flag;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 总共时间，间隔时间
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_phone_check_send.setText(R.string.ui_phonecheck_check);
			tv_phone_check_send.setClickable(true);
			tv_phone_check_send.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_phone_check_send.setClickable(false);
			// Whole seconds by integer division, e.g. 59400 ms shows 59s; the button stays
			// unclickable until onFinish restores it.
			tv_phone_check_send.setText(millisUntilFinished / 1000 + "s");
			tv_phone_check_send.setBackgroundColor(getResources().getColor(R.color.bg_login));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK comes from RegisterActivity after it has saved the new user; it closes this
		// step and reports success to the starter.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
