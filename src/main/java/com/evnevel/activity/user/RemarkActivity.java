/*
 * Screen with one text field that either saves a remark for another user or accepts that user's
 * friend request with the entered text, depending on the "data" map passed in the intent.
 * getIntentData reads the map into remark, fuid and the friend-request flag, and initViews then
 * uses them to set up the title bar and prefill the field. Tapping the title's right text calls
 * onClick, which records the request in lastpostname before sending it through ProtocolBill. When
 * a token call succeeds, onTaskSuccess stores the token and resends the request that lastpostname
 * names. onTaskFail chooses between refreshing the token, fetching a new one and sending the user
 * to login.
 */
package com.evnevel.activity.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class RemarkActivity extends BaseProtocolActivity implements
		OnClickListener {
	private EditText et_set_remark;
	/**
	 * Map taken from the intent extra "data"; only its "remark" and "ruid" entries are read.
	 */
	private Map<String, String> map;
	private String remark = null;
	private String fuid = null;
	/**
	 * True when the passed remark equals the "friendrequest" marker; saving then calls agree
	 * instead of setRemark, and the back icon is hidden.
	 */
	private boolean isFirendRequest = false;

	public RemarkActivity() {
		super(R.layout.act_set_remark);
	}

	@Override
	public void findIds() {
		et_set_remark = (EditText) findViewById(R.id.et_set_remark);
	}

	@Override
	public void initViews() {
		initTitle(R.string.ui_set_remark);
		// Depends on getIntentData having run first; while the flag is still false, the back icon
		// is shown.
		if (isFirendRequest) {
			title.hideLeft();
		} else {
			title.setLeftIcon(R.drawable.bg_title_back,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setRightText(R.string.ui_my_information_save);
		title.getRightText().setOnClickListener(this);
		if (null != remark && !isFirendRequest) {
			et_set_remark.setText(remark);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getIntentData() {
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("data") != null) {
			map = (HashMap<String, String>) getIntent().getExtras()
					.getSerializable("data");
			remark = map.get("remark");
			fuid = map.get("ruid");
			// The marker value is cleared so it is never put into the field as a remark.
			if (remark != null && remark.equals("friendrequest")) {
				isFirendRequest = true;
				remark = null;
			}
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// Replays the request that was pending when the token expired, reading the field again
			// so the current text is sent.
			if (lastpostname != null && lastpostname.equals("rg_agree")) {
				ProtocolBill
						.getInstance()
						.agree(this,
								this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), fuid,
								et_set_remark.getText().toString().trim());
			}

			else if (lastpostname != null
					&& lastpostname.equals("rg_set_remark")) {
				ProtocolBill
						.getInstance()
						.setRemark(this,
								this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), fuid,
								et_set_remark.getText().toString().trim());
			}
		} else if ("rg_agree".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			setResult(RESULT_OK);
			finish();
		} else if ("rg_set_remark".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			Intent intent = new Intent();
			// The trimmed text goes back to the caller under "remark", and the static flag tells
			// the contacts screen to reload.
			intent.putExtra("remark", et_set_remark.getText().toString().trim());
			this.setResult(RESULT_OK, intent);
			MyContactsActivity.needToReflash = true;
			finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// needupdate, needget and needlogin are inherited flags checked after super.onTaskFail;
		// each token path clears its flag before retrying, so it runs once per failure.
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
							ProtocolBill.getInstance().getNowUser()
									.getUsername(),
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
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			hideKeyboard();
			if (isFirendRequest) {
				lastpostname = "rg_agree";
				ProtocolBill
						.getInstance()
						.agree(this,
								this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), fuid,
								et_set_remark.getText().toString().trim());
			} else {
				lastpostname = "rg_set_remark";
				ProtocolBill
						.getInstance()
						.setRemark(this,
								this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), fuid,
								et_set_remark.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
}
