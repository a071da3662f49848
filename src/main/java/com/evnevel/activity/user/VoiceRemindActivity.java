/*
 * Settings screen for a voice reminder interval with four choices. Tapping a row marks it through
 * showPinlv, which also sets t to "0.5", "1", "2" or "5", and the value is sent to the server at
 * once. On success, the matching label string is saved under key_voice_remind plus the user id,
 * and the screen closes with RESULT_OK. initViews later restores the selection by comparing that
 * saved label with each row's text. Token failures refresh or refetch the token, and onTaskSuccess
 * then resends the pending request.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 语音提醒设置
 */
public class VoiceRemindActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private RelativeLayout rl_talk_remind_1;
	private TextView tv_talk_remind_1;
	private RelativeLayout rl_talk_remind_2;
	private TextView tv_talk_remind_2;
	private RelativeLayout rl_talk_remind_3;
	private TextView tv_talk_remind_3;
	private RelativeLayout rl_talk_remind_4;
	private TextView tv_talk_remind_4;
	private String key;
	/**
	 * Interval value sent to the server; it stays null until a row is selected, either by
	 * restoring or by a tap.
	 */
	private String t = null;
	private String uid;

	public VoiceRemindActivity() {
		super(R.layout.act_talk_remind_set);
	}

	@Override
	public void findIds() {
		rl_talk_remind_1 = (RelativeLayout) findViewById(R.id.rl_talk_remind_1);
		tv_talk_remind_1 = (TextView) findViewById(R.id.tv_talk_remind_1);
		rl_talk_remind_2 = (RelativeLayout) findViewById(R.id.rl_talk_remind_2);
		tv_talk_remind_2 = (TextView) findViewById(R.id.tv_talk_remind_2);
		rl_talk_remind_3 = (RelativeLayout) findViewById(R.id.rl_talk_remind_3);
		tv_talk_remind_3 = (TextView) findViewById(R.id.tv_talk_remind_3);
		rl_talk_remind_4 = (RelativeLayout) findViewById(R.id.rl_talk_remind_4);
		tv_talk_remind_4 = (TextView) findViewById(R.id.tv_talk_remind_4);
	}

	@Override
	public void initViews() {
		uid = ProtocolBill.getInstance().getUid();
		initTitle(R.string.ui_set_talk_remind);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceRemindActivity.this.finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		// The stored value is the display label, not t, so a row is preselected only when its text
		// equals the saved label. With nothing saved, no row is selected.
		key = (String) SPUtil.getObjectFromShare("key_voice_remind"+uid);
		if (tv_talk_remind_1.getText().toString().equals(key)) {
			showPinlv(1);
		} else if (tv_talk_remind_2.getText().toString().equals(key)) {
			showPinlv(2);
		} else if (tv_talk_remind_3.getText().toString().equals(key)) {
			showPinlv(3);
		} else if (tv_talk_remind_4.getText().toString().equals(key)) {
			showPinlv(4);
		} 
		rl_talk_remind_1.setOnClickListener(this);
		rl_talk_remind_2.setOnClickListener(this);
		rl_talk_remind_3.setOnClickListener(this);
		rl_talk_remind_4.setOnClickListener(this);
	}

	/**
	 * Clears all four rows first so exactly one ends up selected for tags 1 to 4; any other tag
	 * clears them all and leaves t unchanged.
	 */
	private void showPinlv(int tag) {
		rl_talk_remind_1.setSelected(false);
		rl_talk_remind_2.setSelected(false);
		rl_talk_remind_3.setSelected(false);
		rl_talk_remind_4.setSelected(false);
		switch (tag) {
		case 1:
			rl_talk_remind_1.setSelected(true);
			t = "0.5";
			break;
		case 2:
			rl_talk_remind_2.setSelected(true);
			t = "1";
			break;
		case 3:
			rl_talk_remind_3.setSelected(true);
			t = "2";
			break;
		case 4:
			rl_talk_remind_4.setSelected(true);
			t = "5";
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_talk_remind_1:
			showPinlv(1);
			break;
		case R.id.rl_talk_remind_2:
			showPinlv(2);
			break;
		case R.id.rl_talk_remind_3:
			showPinlv(3);
			break;
		case R.id.rl_talk_remind_4:
			showPinlv(4);
			break;
		}
		// Recorded so that, if a token refresh succeeds, onTaskSuccess knows to resend this
		// request. The request goes out after every click, even when the tapped row was already
		// selected.
		lastpostname = "rq_set_voice_remind";
		ProtocolBill.getInstance().setVoiceRemind(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), t);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			// Saves the new token, then resends the interval only if the last request was the
			// reminder setting.
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			if (lastpostname != null
					&& lastpostname.equals("rq_set_voice_remind")) {
				ProtocolBill.getInstance().setVoiceRemind(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), t);
			}
		} else if ("rq_set_voice_remind".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			// Maps t back to its label, so t "2" saves ui_talk_remind_3, which initViews matches
			// against the row text next time.
			if ("0.5".equals(t)) {
				SPUtil.saveObjectToShare("key_voice_remind"+ProtocolBill.getInstance().getUid(),
						getResources().getString(R.string.ui_talk_remind_1));
			} else if ("1".equals(t)) {
				SPUtil.saveObjectToShare("key_voice_remind"+ProtocolBill.getInstance().getUid(),
						getResources().getString(R.string.ui_talk_remind_2));
			} else if ("2".equals(t)) {
				SPUtil.saveObjectToShare("key_voice_remind"+ProtocolBill.getInstance().getUid(),
						getResources().getString(R.string.ui_talk_remind_3));
			} else if ("5".equals(t)) {
				SPUtil.saveObjectToShare("key_voice_remind"+ProtocolBill.getInstance().getUid(),
						getResources().getString(R.string.ui_talk_remind_4));
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		// Only one branch runs per failure. needlogin shows the error, opens LoginActivity, clears
		// the stored user info and token, and closes all screens. The base handling runs after
		// these checks here.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill
					.getInstance()
					.getToken(
							this,
							this,
							ProtocolBill.getInstance().getNowUser().getUsername(),
							SPUtil.getString("key_password"
									+ ProtocolBill.getInstance().getUid()),
							false);
		} else if (needlogin) {
			showToast(result.getErrormsg() + ",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
		super.onTaskFail(result);
	}
}
