/*
 * Lets the user pick one of three privacy levels and sends each choice to the server at once.
 * showPri keeps the highlighted row and t in step, and every row tap calls it and then posts
 * setPrivary with t. A successful reply stores the chosen level's label string under key_privacy
 * plus the uid and closes the screen; initViews reads that label back to preselect a row. Token
 * failures refresh or re-fetch the token, and once the token arrives the request named in
 * lastpostname is sent again.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.widget.RelativeLayout;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

public class PrivacyActivity extends BaseProtocolActivity implements View.OnClickListener {
	/**
	 * These values are the ones stored in t and tested as 0, 1 and 2 in onTaskSuccess.
	 */
	private static final int MENU_ALL = 0;
	private static final int MENU_FRI = 1;
	private static final int MENU_ONLY = 2;

	private RelativeLayout rl_privacy_all;
	private RelativeLayout rl_privacy_friend;
	private RelativeLayout rl_privacy_only;
	private String key;
	private int t = 0;
	private String uid;

	public PrivacyActivity() {
		super(R.layout.act_privacy_set);
	}

	@Override
	public void findIds() {
		rl_privacy_all = (RelativeLayout) findViewById(R.id.rl_privacy_all);
		rl_privacy_friend = (RelativeLayout) findViewById(R.id.rl_privacy_friend);
		rl_privacy_only = (RelativeLayout) findViewById(R.id.rl_privacy_only);

	}

	@Override
	public void initViews() {
		uid = ProtocolBill.getInstance().getUid();
		initTitle(R.string.ui_set_self);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		rl_privacy_all.setOnClickListener(this);
		rl_privacy_friend.setOnClickListener(this);
		rl_privacy_only.setOnClickListener(this);
		// With nothing stored, the all label is the default. A stored label that matches none of
		// the three leaves every row unselected and t at 0.
		if (SPUtil.getObjectFromShare("key_privacy" + uid) == null) {
			key = getResources().getString(R.string.ui_privacy_all);
		} else {
			key = (String) SPUtil.getObjectFromShare("key_privacy" + uid);
		}
		if (getResources().getString(R.string.ui_privacy_all).equals(key)) {
			showPri(MENU_ALL);
		} else if (getResources().getString(R.string.ui_privacy_friend).equals(key)) {
			showPri(MENU_FRI);
		} else if (getResources().getString(R.string.ui_privacy_only).equals(key)) {
			showPri(MENU_ONLY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_privacy_all:
			showPri(MENU_ALL);
			break;
		case R.id.rl_privacy_friend:
			showPri(MENU_FRI);
			break;
		case R.id.rl_privacy_only:
			showPri(MENU_ONLY);
			break;
		}
		// Marks the pending request so a token reply in onTaskSuccess can resend it; a tap sends
		// even when the same row was already chosen.
		lastpostname = "rq_set_privary";
		ProtocolBill.getInstance().setPrivary(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), t);
	}

	/**
	 * Clears all three rows first so that exactly one is selected for a known type; any other
	 * value leaves all of them cleared but is still kept in t.
	 */
	private void showPri(int type) {
		rl_privacy_only.setSelected(false);
		rl_privacy_friend.setSelected(false);
		rl_privacy_all.setSelected(false);
		t = type;
		switch (type) {
		case MENU_ALL:
			rl_privacy_all.setSelected(true);
			break;
		case MENU_FRI:
			rl_privacy_friend.setSelected(true);
			break;
		case MENU_ONLY:
			rl_privacy_only.setSelected(true);
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
			TokenModel model = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", model);

			// Resends with the current t only when the request waiting on the token was the
			// privacy update.
			if (lastpostname != null && lastpostname.equals("rq_set_privary")) {
				ProtocolBill.getInstance().setPrivary(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), t);
			}
		} else if ("rq_set_privary".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			// The localized label is stored rather than t, so the matching in initViews depends on
			// the same string resources.
			if (t == 0) {
				SPUtil.saveObjectToShare("key_privacy" + uid, getResources().getString(R.string.ui_privacy_all));
			} else if (t == 1) {
				SPUtil.saveObjectToShare("key_privacy" + uid, getResources().getString(R.string.ui_privacy_friend));
			} else if (t == 2) {
				SPUtil.saveObjectToShare("key_privacy" + uid, getResources().getString(R.string.ui_privacy_only));
			}
			finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
		} else if (needlogin){
			showToast(result.getErrormsg()+","+"请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
	}
}
