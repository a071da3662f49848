/*
 * Collects the account details for a new user after phone verification: username, a password typed
 * twice, email, a province and city from a bottom wheel dialog, and a team picked from a list
 * fetched from the server. The phone arrives as the data extra from the starting screen.
 * checkRegeist gates the register request. On success the token, a UserModel built from the form
 * and defaults, and the password are saved, and RESULT_OK is returned. The wheels share state with
 * XMLParser: updateCities and onChanged keep its current province and city names, which confirm,
 * register and the saved user all read.
 */
package com.evnevel.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.GroupTeamModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.utils.XMLParser;
import com.evnevel.widgets.wheelview.widget.OnWheelChangedListener;
import com.evnevel.widgets.wheelview.widget.WheelView;
import com.evnevel.widgets.wheelview.widget.adapters.ArrayWheelAdapter;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.StringUtil;

import java.util.ArrayList;

public class RegisterActivity extends BaseProtocolActivity implements View.OnClickListener, OnWheelChangedListener {

	private EditText et_register_number;
	private EditText et_register_pwd;
	private EditText et_register_again;
	private EditText et_register_mail;
	private TextView tv_register_area;
	private TextView tv_register_ms;
	private TextView tv_register_team;
	// 省市区选取
	Dialog dialog;

	private TextView tv_cancel;
	private TextView tv_confirm;
	private WheelView wv_province;
	private WheelView wv_city;

	LayoutInflater inflater;
	private View view;

	private XMLParser xml;
	private ArrayList<String> arealist = new ArrayList<String>();
	private int sel_item_area = 0;
	// 群组数据

	private ArrayList<String> teamlist = new ArrayList<String>();
	/**
	 * This team id is sent with the registration; it stays 0 when no team was chosen.
	 */
	private String sel_item_team = "0";

	private UserModel user;
	/**
	 * Parallel arrays filled from the team list, so one index gives a team's name and its id.
	 */
	private String[] items, teamid;

	private String phone;

	public RegisterActivity() {
		super(R.layout.register);
	}

	@Override
	public void findIds() {
		et_register_number = (EditText) findViewById(R.id.et_register_number);
		et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
		et_register_again = (EditText) findViewById(R.id.et_register_again);
		et_register_mail = (EditText) findViewById(R.id.et_register_mail);
		tv_register_area = (TextView) findViewById(R.id.tv_register_area);
		tv_register_team = (TextView) findViewById(R.id.tv_register_team);
		tv_register_ms = (TextView) findViewById(R.id.tv_register_ms);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The wheel dialog layout is inflated here because initViews reads the wheels from view
		// and builds the dialog around it.
		view = inflater.inflate(R.layout.dialog_area_select, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
	}

	@Override
	public void initViews() {
		user = new UserModel();
		xml = new XMLParser(this);
		// Province data must be loaded before the province wheel adapter is built from
		// mProvinceDatas.
		xml.initProvinceDatas();
		wv_province = (WheelView) view.findViewById(R.id.wv_province);
		wv_city = (WheelView) view.findViewById(R.id.wv_city);
		wv_province.addChangingListener(this);
		wv_city.addChangingListener(this);
		wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this, xml.mProvinceDatas));
		wv_province.setVisibleItems(7);
		wv_city.setVisibleItems(7);
		// Runs once so the current province and city names are set to the first entries before the
		// user ever opens the dialog.
		updateCities();

		dialog = getDialog(this, view);
		initTitle(R.string.ui_register);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		tv_register_area.setOnClickListener(this);
		tv_register_team.setOnClickListener(this);
		tv_register_ms.setOnClickListener(this);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Province A with city B shows as A-B. Any text other than the placeholder counts
				// as chosen in checkRegeist.
				tv_register_area.setText(xml.mCurrentProviceName + "-" + xml.mCurrentCityName);
				tv_register_area.setTextColor(getResources().getColor(R.color.t333333));
				dialog.cancel();
			}
		});

	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Without extras, phone stays null and is sent that way.
			phone = (String) getIntent().getExtras().getSerializable("data");
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_regist".equals(result.getRequest_code())) {
			TokenModel model = (TokenModel) result.getData();
			// Fields the form does not ask for get fixed defaults: sex 1, weight and height 0.
			user.setSex("1");
			user.setUsername(et_register_number.getText().toString().trim());
			user.setEmail(et_register_mail.getText().toString().trim());
			user.setUid(model.getUid());
			user.setMobile(phone);
			user.setWeight("0");
			user.setHeight("0");
			user.setProvince(xml.mCurrentProviceName);
			user.setCity(xml.mCurrentCityName);
			user.setTeamid(sel_item_team);
			SPUtil.saveObjectToShare("key_userinfo", user);
			SPUtil.saveObjectToShare("key_token", model);
			// The untrimmed password is saved, the same text sent to register. The key is built
			// after the token is saved and has the form PrivacyActivity reads to re-fetch a token.
			SPUtil.saveString("key_password" + ProtocolBill.getInstance().getUid(), et_register_pwd.getText().toString());
			setResult(RESULT_OK);
			finish();
		} else if ("rq_get_group_team_list".equals(result.getRequest_code())) {
			ArrayList<GroupTeamModel> temp = (ArrayList<GroupTeamModel>) result.getData();
			// The arrays are rebuilt on each fetch, so the list shown always matches the latest
			// reply.
			items = new String[temp.size()];
			teamid = new String[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				items[i] = temp.get(i).getName();
				teamid[i] = temp.get(i).getFid();
			}
			getAlertDialog(this, getResources().getString(R.string.register_select_team), items, getResources().getString(R.string.ui_register_cancel),
					selectTeam).show();
		}
	}

	DialogInterface.OnClickListener selectTeam = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes both arrays. The list dialog's cancel button only dismisses it,
			// keeping the earlier team.
			tv_register_team.setText(items[which]);
			tv_register_team.setTextColor(getResources().getColor(R.color.t333333));
			sel_item_team = teamid[which];
			dialog.dismiss();
		}
	};

	private void hideKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_register_team:
			// Every tap fetches the list again; the dialog opens only when the reply reaches
			// onTaskSuccess.
			ProtocolBill.getInstance().getGroupTeam(this, this);
			break;
		case R.id.tv_register_ms:
			hideKeyboard();
			if (checkRegeist()) {

				// Sends the untrimmed username, password and email text, although validation
				// looked at trimmed values.
				ProtocolBill.getInstance().register(this, this, et_register_number.getText().toString(), et_register_pwd.getText().toString(),
						et_register_mail.getText().toString(), xml.mCurrentProviceName, phone, sel_item_team, xml.mCurrentCityName);
			}
			break;
		case R.id.tv_register_area:
			dialog.show();
			break;
		}
	}

	/**
	 * Builds a cancelable dialog pinned to the bottom of the screen, full width and as tall as its
	 * content.
	 */
	public static Dialog getDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);
		return dialog;
	}

	private void updateCities() {
		int pCurrent = wv_province.getCurrentItem();
		xml.mCurrentProviceName = xml.mProvinceDatas[pCurrent];
		String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
		// A province with no city list gets a single empty entry, so the wheel still has an item 0
		// and the city name becomes empty.
		if (cities == null) {
			cities = new String[] { "" };
		}
		wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Switching province resets the city wheel to its first entry, keeping mCurrentCityName in
		// step with what is shown.
		wv_city.setCurrentItem(0);
		xml.mCurrentCityName = cities[0];
	}

	/**
	 * get AlertDialog
	 */
	public static AlertDialog getAlertDialog(Context context, String msg, String items[], String cancelName, DialogInterface.OnClickListener onclickListener) {
		// The dialog cannot be cancelled by back or an outside tap: it closes by picking an item,
		// whose listener must dismiss it, or by the cancel button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg);
		builder.setCancelable(false);
		builder.setItems(items, onclickListener);
		builder.setNegativeButton(cancelName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Checks run in order and only the first failure is toasted: username present with at least 3
	 * trimmed characters, password present with at least 6, confirmation present and equal, email
	 * present and accepted by StringUtil.isMail, and an area other than the placeholder.
	 */
	public boolean checkRegeist() {
		boolean flag = false;

		if (TextUtils.isEmpty(et_register_number.getText().toString().trim())) {
			showToast(R.string.login_num_message);

		} else if (et_register_number.getText().toString().trim().length() < 3) {
			showToast(R.string.login_num_message_error);

		} else if (TextUtils.isEmpty(et_register_pwd.getText().toString().trim())) {
			showToast(R.string.login_pwd_message);

		} else if (et_register_pwd.getText().toString().trim().length() < 6) {
			showToast(R.string.login_pwd_message_error);

		} else if (TextUtils.isEmpty(et_register_again.getText().toString().trim())) {
			showToast(R.string.ui_my_information_change_new_again);

		} else if (!et_register_pwd.getText().toString().trim().equals(et_register_again.getText().toString().trim())) {
			showToast(R.string.ui_regist_pwd_buyz);

		} else if (TextUtils.isEmpty(et_register_mail.getText().toString().trim())) {
			showToast(R.string.ui_regist_put_mail);

		} else if (!StringUtil.isMail(et_register_mail.getText().toString().trim())) {
			showToast(R.string.ui_regist_put_mail_error);
		} else if (tv_register_area.getText().toString().trim().equals(getResources().getString(R.string.register_select_area))) {
			showToast(R.string.ui_register_select_area);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// A city change reads index newValue from the current province's list; a province with no
		// list gives an empty name.
		if (wheel == wv_province) {
			updateCities();
		} else if (wheel == wv_city) {
			String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
			xml.mCurrentCityName = cities == null ? "" : cities[newValue];
		}

	}

}
