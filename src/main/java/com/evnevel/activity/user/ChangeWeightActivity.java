/*
 * Edits the user's weight. The original value arrives as the "data" extra, and the save text in
 * the title bar triggers checkWeight. A valid entry is parsed to an int and sent with updateWeight
 * and the cached token. Token failures go through onTaskFail, which refreshes or refetches the
 * token, and onTaskSuccess then resends the update because lastpostname is "rq_update_weight". A
 * successful update shows the server message and finishes with RESULT_OK.
 */
package com.evnevel.activity.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 修改体重
 */

public class ChangeWeightActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	/**
	 * Holds the new weight as text, which is parsed with Integer.valueOf whenever the update is
	 * sent.
	 */
	private EditText et_change_email;
	/** 原体重 */
	private String weight;
	private UserModel user;
	/** 最后操作的token */
	private String lasttoken;

	public ChangeWeightActivity() {
		super(R.layout.act_change_weight);
	}

	@Override
	public void getIntentData() {

		if (getIntent() != null && getIntent().getExtras() != null) {
			// Stays null when no extras are passed, in which case checkWeight skips the
			// unchanged-value comparison.
			weight = (String) getIntent().getExtras().getSerializable("data");
		}
	}

	@Override
	public void findIds() {

		et_change_email = (EditText) findViewById(R.id.et_change_email);
	}

	@Override
	public void initViews() {

		initTitle(R.string.ui_my_information_change_weight);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setRightText(R.string.ui_my_information_save);
		title.getRightText().setOnClickListener(this);
		user = ProtocolBill.getInstance().getNowUser();
		lasttoken = ProtocolBill.getInstance().getNowToken();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The save text registered in initViews is handled here under tv_right.
		case R.id.tv_right:
			hideKeyboard();
			if (checkWeight()) {
				lastpostname = "rq_update_weight";
				// The trimmed text is converted to an Integer, so " 65 " is sent as 65.
				ProtocolBill
						.getInstance()
						.updateWeight(
								ChangeWeightActivity.this,
								this,
								lasttoken,
								user.getUid(),
								Integer.valueOf(et_change_email.getText()
										.toString().trim()));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			lasttoken = token.getToken();
			SPUtil.saveObjectToShare("key_token", token);
			// The weight update is resent with the fresh token only when it was the last request
			// recorded.
			if (lastpostname != null
					&& lastpostname.equals("rq_update_weight")) {
				ProtocolBill.getInstance().updateWeight(ChangeWeightActivity.this, this, lasttoken, user.getUid(),
						Integer.valueOf(et_change_email.getText().toString().trim()));
			}
		} else if ("rq_update_weight".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {

		super.onTaskFail(result);
		// Each branch clears its flag before asking for a token. The token's arrival in
		// onTaskSuccess then replays the weight update.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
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

	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 检查
	 * 
	 * @return
	 */
	private boolean checkWeight() {

		boolean null_ok = false;
		// Rejects an empty field, or one equal to the original weight when that is known. The
		// comparison is on trimmed strings, so "65" matches "65" but not "65.0".
		if (TextUtils.isEmpty(et_change_email.getText().toString().trim())) {
			showToast(R.string.ui_look_for_input_weight);
		} else if (weight != null
				&& weight.equals(et_change_email.getText().toString().trim())) {
			showToast(R.string.ui_look_for_weight_error);
		}else {
			null_ok = true;
		}
		return null_ok;
	}
}
