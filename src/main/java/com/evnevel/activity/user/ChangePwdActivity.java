/*
 * Lets the user change their password. checkPwd validates the three fields locally, including
 * comparing the typed old password with the one saved in preferences, and then updatePwd is sent
 * with the cached token. If the token fails, onTaskFail refreshes or refetches it, and
 * onTaskSuccess resends the update because lastpostname is "rq_update_pwd". On success the new
 * password replaces the saved one and the activity finishes with RESULT_OK.
 */
package com.evnevel.activity.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseProtocolActivity implements View.OnClickListener {

	private EditText et_change_pwd_old, et_change_pwd_new, et_change_pwd_new_again;
	private TextView tv_change_pwd_sure;
	private UserModel user;
	/** 最后操作的token */
	private String lasttoken, oldpwd;

	public ChangePwdActivity() {
		super(R.layout.act_change_pwd);
	}

	@Override
	public void findIds() {

		et_change_pwd_old = (EditText) findViewById(R.id.et_change_pwd_old);
		et_change_pwd_new = (EditText) findViewById(R.id.et_change_pwd_new);
		et_change_pwd_new_again = (EditText) findViewById(R.id.et_change_pwd_new_again);
		tv_change_pwd_sure = (TextView) findViewById(R.id.tv_change_pwd_sure);
	}

	@Override
	public void initViews() {

		initTitle("修改密码");
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		tv_change_pwd_sure.setOnClickListener(this);
		user = ProtocolBill.getInstance().getNowUser();
		lasttoken = ProtocolBill.getInstance().getNowToken();
		oldpwd = SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid());
	}

	/**
	 * 判断输入内容是否符合条件
	 * 
	 * @return
	 */
	private boolean checkPwd() {

		// Checks run in order and only the first failure shows a toast: old empty, new empty, new
		// shorter than 6 after trimming, repeat empty, repeat different, old not matching the
		// saved value. For example a new password "abc12" stops at the length check with five
		// characters.
		boolean null_ok = false;
		if (TextUtils.isEmpty(et_change_pwd_old.getText().toString().trim())) {
			showToast(R.string.ui_my_information_change_old);
		} else if (TextUtils.isEmpty(et_change_pwd_new.getText().toString().trim())) {
			showToast(R.string.ui_my_information_change_new);
		} else if (et_change_pwd_new.getText().toString().trim().length() < 6) {
			showToast(R.string.login_pwd_message_error);
		} else if (TextUtils.isEmpty(et_change_pwd_new_again.getText().toString().trim())) {
			showToast(R.string.ui_my_information_change_new_again);
		} else if (!et_change_pwd_new.getText().toString().trim()
				.equals(et_change_pwd_new_again.getText().toString().trim())) {
			showToast(R.string.ui_regist_pwd_buyz);
		} else if (!oldpwd.equals(et_change_pwd_old.getText().toString().trim())) {
			showToast(R.string.ui_my_information_change_old_error);
		} else {
			null_ok = true;
		}
		return null_ok;

	}

	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

		if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			lasttoken = token.getToken();
			SPUtil.saveObjectToShare("key_token", token);
			// Once the new token is cached and saved, only a pending password update is replayed.
			if (lastpostname != null && lastpostname.equals("rq_update_pwd")) {
				ProtocolBill.getInstance().updatePwd(ChangePwdActivity.this, this, lasttoken, user.getUid(),
						et_change_pwd_old.getText().toString().trim(), et_change_pwd_new.getText().toString().trim());
			}
		} else if ("rq_update_pwd".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			// Storing the new password keeps later token fetches in onTaskFail's needget branch
			// working, since they read this same key.
			SPUtil.saveString("key_password" + ProtocolBill.getInstance().getUid(),
					et_change_pwd_new.getText().toString().trim());
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {

		super.onTaskFail(result);
		// After super.onTaskFail, the flags choose between refreshing the current token, fetching
		// one with the stored password, or sending the user to login with the saved user and token
		// cleared.
		if (needupdate) {
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			ProtocolBill.getInstance().getToken(this, this, user.getUsername(),
					SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
		} else if (needlogin) {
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
		case R.id.tv_change_pwd_sure:

			hideKeyboard();
			if (checkPwd()) {
				// Recorded before sending so that a token-failure retry knows which request to
				// repeat.
				lastpostname = "rq_update_pwd";
				ProtocolBill.getInstance().updatePwd(ChangePwdActivity.this, this, lasttoken, user.getUid(),
						et_change_pwd_old.getText().toString().trim(), et_change_pwd_new.getText().toString().trim());
			}
			break;

		default:
			break;
		}
	}
}
