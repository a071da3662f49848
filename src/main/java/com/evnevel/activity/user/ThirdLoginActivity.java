/*
 * Completes a third-party sign-in by collecting an account name, a mail address and an optional
 * team, then registering them with the profile data passed in the launching intent. Tapping the
 * team field fetches the team list, and its reply opens a picker that fills sel_item_team. Tapping
 * submit validates the form and posts everything. A successful post saves the returned token and
 * password, then requests user info. That reply either finishes with RESULT_OK or first opens
 * BoundPhoneActivity when the user has no mobile number.
 */
package com.evnevel.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.GroupTeamModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThirdLoginActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private EditText et_register_number;
	private EditText et_register_mail;
	private TextView tv_register_team;
	private TextView tv_register_ms;
	/**
	 * Team names and ids are filled from the same list in one loop, so index i in items matches
	 * index i in teamid.
	 */
	private String[] items;
	/**
	 * Profile values from the launching intent's "data" extra; the keys read are callback, openid,
	 * unionid, nickname, sex, province, city and headimgurl.
	 */
	private Map<String, String> map;
	private String[] teamid;
	private String callback;
	private String openid;
	private String unionid;
	private String nickname;
	private String sex;
	private String province;
	private String city;
	private String headimgurl;
	/**
	 * Group id sent on submit; it stays "0" unless a team is picked in the dialog.
	 */
	private String sel_item_team = "0";

	public ThirdLoginActivity() {
		super(R.layout.act_add_register);
		unionid = null;
		nickname = null;
		sex = null;
		province = null;
		city = null;
		headimgurl = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {

			map = (HashMap<String, String>) getIntent().getExtras()
					.getSerializable("data");
			callback = map.get("callback");
			openid = map.get("openid");
			unionid = map.get("unionid");
			nickname = map.get("nickname");
			sex = map.get("sex");
			// Maps the provider's sex value to the server code: "m" becomes "1", any other
			// non-null value such as "f" becomes "2", and a missing value stays null.
			if (sex != null) {
				if ("m".equals(sex)) {
					sex = "1";
				} else {
					sex = "2";
				}
			}
			province = map.get("province");
			city = map.get("city");
			headimgurl = map.get("headimgurl");
		}
	}

	@Override
	public void findIds() {
		et_register_number = (EditText) findViewById(R.id.et_register_number);
		et_register_mail = (EditText) findViewById(R.id.et_register_mail);
		tv_register_team = (TextView) findViewById(R.id.tv_register_team);
		tv_register_ms = (TextView) findViewById(R.id.tv_register_ms);
	}

	@Override
	public void initViews() {
		initTitle(R.string.login_ziliao);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		tv_register_team.setOnClickListener(this);
		tv_register_ms.setOnClickListener(this);
		// Pre-fills the account field with the nickname only when one was passed in.
		if (nickname != null || "".equals(nickname)) {
			et_register_number.setText(nickname);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_group_team_list".equals(result.getRequest_code())) {
			// Builds the parallel name and id arrays from the returned list and shows the names in
			// a picker whose choice is handled by selectTeam.
			ArrayList<GroupTeamModel> temp = (ArrayList<GroupTeamModel>) result
					.getData();
			items = new String[temp.size()];
			teamid = new String[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				items[i] = temp.get(i).getName();
				teamid[i] = temp.get(i).getFid();
			}
			getAlertDialog(
					this,
					getResources().getString(R.string.register_select_team),
					items,
					getResources().getString(R.string.ui_register_cancel),
					selectTeam).show();
		} else if ("rq_get_threelogin_add".equals(result
				.getRequest_code())) {
			TokenModel model = (TokenModel) result.getData();
			// Stores a fresh TokenModel holding only expiry, token, uid and update time. The
			// password is saved separately under key_password plus the uid, which is where
			// onTaskFail reads it back to request a new token.
			TokenModel tokenModel = new TokenModel();
			tokenModel.setExpires(model.getExpires());
			tokenModel.setToken(model.getToken());
			tokenModel.setUid(model.getUid());
			tokenModel.setUpdatetime(model.getUpdatetime());
			SPUtil.saveObjectToShare("key_token", tokenModel);
			SPUtil.saveString("key_password" + model.getUid(),
					model.getPassword());
			// Chains straight into fetching user info with the new token; the reply arrives in the
			// rq_get_userinfo branch.
			ProtocolBill.getInstance().getUserInfo(this, this,
					model.getToken(), model.getUid());
		} else if ("rq_get_userinfo"
				.equals(result.getRequest_code())) {
			UserModel userModel = (UserModel) result.getData();
			SPUtil.saveObjectToShare("key_userinfo",
					userModel);
			// With an empty or missing mobile number, the phone-binding screen opens with request
			// code 1, and onActivityResult finishes this screen once binding returns RESULT_OK.
			if (userModel.getMobile() == null
					|| "".equals(userModel.getMobile())) {//没有手机号码
				startActivityForResult(BoundPhoneActivity.class,
						null, 1);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		// The base handling runs first, before the message and flag checks below.
		super.onTaskFail(result);
		if ("密码错误！".equals(result.getErrormsg())) {
			showToast("密码错误！");
		} else if (needupdate) {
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
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_team:
			ProtocolBill.getInstance().getGroupTeam(this, this);
			break;
		case R.id.tv_register_ms:
			hideKeyboard();

			// Nothing is sent unless checkRegister passes; the account name and mail are trimmed
			// before sending.
			if (checkRegister()) {
				String email = et_register_mail.getText().toString().trim();
				String groupid = sel_item_team;
				ProtocolBill.getInstance().getThreeLoginAdd(this, this,
						callback, openid, unionid, et_register_number.getText().toString().trim(), email, groupid,
						sex, province, city, headimgurl);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and only the first problem is toasted: empty account, account shorter
	 * than 3 characters ("ab" fails here), empty mail, then mail format via StringUtil.isMail.
	 */
	private boolean checkRegister() {
		boolean flag = false;
		if (TextUtils.isEmpty(et_register_number.getText().toString().trim())) {
			showToast(R.string.ui_look_for_input_zh);
		} else if (et_register_number.getText().toString().trim().length() < 3) {
			showToast(R.string.login_num_message_error);
		} else if (TextUtils
				.isEmpty(et_register_mail.getText().toString().trim())) {
			showToast(R.string.ui_look_for_input_mail);
		} else if (!StringUtil.isMail(et_register_mail.getText().toString()
				.trim())) {
			showToast(R.string.ui_regist_put_mail_error);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Shows the chosen team name in the team field, sets its text color to R.color.t333333, and
	 * records the id from teamid at the same index.
	 */
	DialogInterface.OnClickListener selectTeam = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			tv_register_team.setText(items[which]);
			tv_register_team.setTextColor(getResources().getColor(
					R.color.t333333));
			sel_item_team = teamid[which];
			dialog.dismiss();
		}
	};

	public static AlertDialog getAlertDialog(Context context, String msg,
			String[] items, String cancelName,
			DialogInterface.OnClickListener onclickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg);
		// The dialog is not cancelable, so it closes only through an item or the cancel button;
		// cancel leaves sel_item_team unchanged.
		builder.setCancelable(false);
		builder.setItems(items, onclickListener);
		builder.setNegativeButton(cancelName,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 1) {// 手机绑定成功;
			setResult(RESULT_OK);
			finish();
		}
	}
}
