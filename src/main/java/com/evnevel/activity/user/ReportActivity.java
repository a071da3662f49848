/*
 * Sends a report about another user with one of five reasons. The reported user's id arrives as
 * the "data" extra, and the five rows act as a single-choice list: showReason deselects all rows,
 * selects one and stores its number in reportType. The submit button records the request in
 * lastpostname and calls ProtocolBill.setReport. After a token refresh succeeds, onTaskSuccess
 * resends the report; a successful report shows the server message and closes the screen.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

/** 举报 */
public class ReportActivity extends BaseProtocolActivity implements
		OnClickListener {
	private LinearLayout ll_report1;
	private LinearLayout ll_report2;
	private LinearLayout ll_report3;
	private LinearLayout ll_report4;
	private LinearLayout ll_report5;
	private TextView tv_report_submit;
	private String ruid;
	/**
	 * Reason number from 1 to 5 sent to the server; initViews sets it to 1, so submitting without
	 * picking a row sends 1.
	 */
	private int reportType;

	public ReportActivity() {
		super(R.layout.act_set_report);
	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The extra must be a String, since the cast throws on any other type; without extras
			// ruid stays null.
			ruid = (String) getIntent().getExtras().getSerializable("data");
		}
	}

	@Override
	public void findIds() {
		ll_report1 = (LinearLayout) findViewById(R.id.ll_report1);
		ll_report2 = (LinearLayout) findViewById(R.id.ll_report2);
		ll_report3 = (LinearLayout) findViewById(R.id.ll_report3);
		ll_report4 = (LinearLayout) findViewById(R.id.ll_report4);
		ll_report5 = (LinearLayout) findViewById(R.id.ll_report5);
		tv_report_submit = (TextView) findViewById(R.id.tv_report_submit);
	}

	@Override
	public void initViews() {
		initTitle(R.string.ui_report);
		title.setLeftIcon(R.drawable.bg_title_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		// Preselects the first reason before the rows get listeners, so reportType holds a valid
		// value from the start.
		showReason(1);
		ll_report1.setOnClickListener(this);
		ll_report2.setOnClickListener(this);
		ll_report3.setOnClickListener(this);
		ll_report4.setOnClickListener(this);
		ll_report5.setOnClickListener(this);
		tv_report_submit.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// Only a pending report is resent; other token refreshes just store the new token.
			if (lastpostname != null && lastpostname.equals("rg_set_report")) {
				ProtocolBill
						.getInstance()
						.setReport(this, this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), ruid,
								reportType);
			}
		} else if ("rg_set_report".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			ReportActivity.this.finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// Flags inherited from BaseProtocolActivity, read after super.onTaskFail. The first one
		// that is set decides between refreshing the token, fetching a new one with the saved
		// password, or clearing the stored user and token and going to login.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_report1:
			showReason(1);
			break;
		case R.id.ll_report2:
			showReason(2);
			break;
		case R.id.ll_report3:
			showReason(3);
			break;
		case R.id.ll_report4:
			showReason(4);
			break;
		case R.id.ll_report5:
			showReason(5);
			break;
		case R.id.tv_report_submit:
			lastpostname = "rg_set_report";
			ProtocolBill.getInstance().setReport(this, this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), ruid, reportType);
			break;
		}
	}

	private void showReason(int i) {
		ll_report1.setSelected(false);
		ll_report2.setSelected(false);
		ll_report3.setSelected(false);
		ll_report4.setSelected(false);
		ll_report5.setSelected(false);
		// Any value outside 1 to 5 leaves every row deselected and reportType unchanged.
		switch (i) {
		case 1:
			ll_report1.setSelected(true);
			reportType = 1;
			break;
		case 2:
			ll_report2.setSelected(true);
			reportType = 2;
			break;
		case 3:
			ll_report3.setSelected(true);
			reportType = 3;
			break;
		case 4:
			ll_report4.setSelected(true);
			reportType = 4;
			break;
		case 5:
			ll_report5.setSelected(true);
			reportType = 5;
			break;
		}
	}
}
