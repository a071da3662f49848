/*
 * Collects a prize delivery address: real name, phone, size, a province-city area and a detailed
 * address. The area comes from a bottom dialog with two linked wheels, whose selection is held in
 * the XMLParser's current province and city names. On commit, check() validates the form and
 * ProtocolBill.inputDuoBaoAddress sends it together with the award list read from shared
 * preferences. A successful submit stores the address per uid for prefilling next time. A token
 * failure refreshes or refetches the token, and the token success path resends the submission.
 */
package com.evnevel.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.AddressModel;
import com.evnevel.model.AwardModel;
import com.evnevel.model.TokenModel;
import com.evnevel.utils.XMLParser;
import com.evnevel.widgets.wheelview.widget.OnWheelChangedListener;
import com.evnevel.widgets.wheelview.widget.WheelView;
import com.evnevel.widgets.wheelview.widget.adapters.ArrayWheelAdapter;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;

public class DouBaoAddressActivity extends BaseProtocolActivity implements
		OnClickListener, OnWheelChangedListener {
	private EditText et_name, et_phone, et_address, et_size;
	private LinearLayout ll_area;
	private TextView tv_area, tv_commit;
	private Dialog dialog;
	private View view;
	private XMLParser xml;
	private WheelView wv_province;
	private WheelView wv_city;
	private TextView tv_cancel, tv_confirm;
	/**
	 * Taken from the "data" extra; when non-null a successful submit only finishes this screen,
	 * otherwise it opens HomeActivity and finishes every activity.
	 */
	private String s = null;
	/**
	 * Awards restored from shared preferences in initViews and sent with every submission.
	 */
	private ArrayList<AwardModel> list;

	public DouBaoAddressActivity() {
		super(R.layout.act_duobao_address);
	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			s = (String) getIntent().getSerializableExtra("data");

		}
	}

	@Override
	public void findIds() {

		initTitle(R.string.ui_duobao_receive_address);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_address = (EditText) findViewById(R.id.et_address);
		et_size = (EditText) findViewById(R.id.et_size);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
	}

	@Override
	public void initViews() {
		list = new ArrayList<AwardModel>();
		// The count is stored under "key_duobao_award_size" plus uid, and each award under
		// "key_duobao_award" plus uid plus index; for uid "7" and index 2 the key is
		// "key_duobao_award72".
		for (int i = 0; i < SPUtil.getInt("key_duobao_award_size"
				+ ProtocolBill.getInstance().getUid()); i++) {
			list.add((AwardModel) SPUtil.getObjectFromShare("key_duobao_award"
					+ ProtocolBill.getInstance().getUid() + i));
		}
		// The picker view is inflated once here and reused by the same dialog on every area tap.
		view = mLayoutInflater.inflate(R.layout.dialog_area_select, null);
		xml = new XMLParser(this);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		wv_province = (WheelView) view.findViewById(R.id.wv_province);
		wv_city = (WheelView) view.findViewById(R.id.wv_city);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onChanged and updateCities keep the parser's current names in step with the
				// wheels, so confirm copies exactly what is shown.
				tv_area.setText(xml.mCurrentProviceName + "-"
						+ xml.mCurrentCityName);
				dialog.cancel();

			}
		});
		wv_province.addChangingListener(this);
		wv_city.addChangingListener(this);
		xml.initProvinceDatas();
		wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this,
				xml.mProvinceDatas));
		wv_province.setVisibleItems(7);
		wv_city.setVisibleItems(7);
		// Fills the city wheel for the province wheel's current item, index 0 at this point, and
		// sets both current names.
		updateCities();
		dialog = getDialog(this, view);
		ll_area.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		// A saved address overrides the names updateCities just set, so submitting without
		// reopening the picker sends the saved province and city even though the wheels show the
		// first province.
		if (SPUtil.getObjectFromShare("key_address_details"
				+ ProtocolBill.getInstance().getUid()) != null) {
			AddressModel address = (AddressModel) SPUtil.getObjectFromShare("key_address_details"
					+ ProtocolBill.getInstance().getUid());
			tv_area.setText(address.getProvince()+"-"+address.getCity());
			xml.mCurrentProviceName = address.getProvince();
			xml.mCurrentCityName = address.getCity();
			et_name.setText(address.getRealname());
			et_phone.setText(address.getPhone());
			et_size.setText(address.getSize());
			et_address.setText(address.getAddress());
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {

		super.onTaskFail(result);
		// Recovery is tried in order: refresh the current token, else request a new one with the
		// stored username and password, else clear the stored user and token and go to login.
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
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			startActivity(LoginActivity.class);
			finishAll();
		}

	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_input_duobao_address".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			// The stored model is rebuilt from the form fields and the parser's names, which hold
			// the same values that were just submitted.
			AddressModel addressModel=new AddressModel();
			addressModel.setAddress(et_address.getText().toString());
			addressModel.setPhone(et_phone.getText().toString());
			addressModel.setSize(et_size.getText().toString());
			addressModel.setRealname(et_name.getText().toString());
			addressModel.setProvince(xml.mCurrentProviceName);
			addressModel.setCity(xml.mCurrentCityName);
			SPUtil.saveObjectToShare("key_address_details"
					+ ProtocolBill.getInstance().getUid(),addressModel);
			SPUtil.saveboolean("key_input_address_details"
					+ ProtocolBill.getInstance().getUid(),false);
			this.setResult(RESULT_OK);
			// With no "data" extra the user is sent to HomeActivity and the activity stack is
			// finished.
			if (s != null) {
				finish();
			} else {
				startActivity(HomeActivity.class);
				finishAll();
			}
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			// After a refreshed or new token is stored, the address submission is sent again with
			// it, since that is the only request this screen makes.
			TokenModel model = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", model);
			ProtocolBill.getInstance().inputDuoBaoAddress(
					this,
					this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(),
					et_name.getText().toString(),
					et_size.getText().toString(),
					xml.mCurrentProviceName + xml.mCurrentCityName
							+ et_address.getText().toString(),
					et_phone.getText().toString(), list);

		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (wheel == wv_province) {
			updateCities();
		} else if (wheel == wv_city) {
			// A city change looks up the current province's array and takes the entry at the new
			// index, or "" when that province has no cities.
			String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
			xml.mCurrentCityName = cities == null ? "" : cities[newValue];
		}
	}

	/**
	 * Rebuilds the city wheel after a province change and resets it to the first city.
	 */
	private void updateCities() {
		int pCurrent = wv_province.getCurrentItem();
		xml.mCurrentProviceName = xml.mProvinceDatas[pCurrent];
		String[] cities = xml.mCitisDatasMap.get(xml.mCurrentProviceName);
		if (cities == null) {
			// A single empty entry keeps the wheel non-empty, so index 0 is valid both for
			// setCurrentItem and for the name below.
			cities = new String[] { "" };
		}
		wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		wv_city.setCurrentItem(0);
		xml.mCurrentCityName = cities[0];
	}

	/**
	 * Builds a cancelable dialog docked at the bottom, full screen width and only as tall as its
	 * content.
	 */
	public static Dialog getDialog(Context context, View inflate) {
		Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(inflate);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_area:
			dialog.show();
			break;
		case R.id.tv_commit:
			// A failed check has already shown a toast, and nothing is sent.
			if (check()) {
				ProtocolBill.getInstance().inputDuoBaoAddress(
						this,
						this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(),
						et_name.getText().toString(),
						et_size.getText().toString(),
						xml.mCurrentProviceName + xml.mCurrentCityName
								+ et_address.getText().toString(),
						et_phone.getText().toString(), list);
			}
			break;
		}
	}

	/**
	 * Fields are checked top to bottom, and only the first failing one shows its toast.
	 */
	private boolean check() {
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			showToast("真实姓名不能为空");
			return false;
		} else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			showToast("手机号不能为空");
			return false;
		} else if (et_phone.getText().toString().trim().length() != 11
				|| et_phone.getText().toString().trim().charAt(0) != '1') {
			showToast("请输入正确的手机号");
			return false;
		} else if (TextUtils.isEmpty(et_size.getText().toString().trim())) {
			showToast("尺码不能为空");
			return false;
		} else if (TextUtils.isEmpty(tv_area.getText().toString().trim())) {
			showToast("所在区域不能为空");
			return false;
		} else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
			showToast("详细地址不能为空");
			return false;

		}
		return true;
	}

	private long lastEventTime = 0;
	private static int TIME_TO_WAIT = 3000;

	// A second back press within TIME_TO_WAIT exits the app
	@Override
	public void onBackPressed() {
		long currentEventTime = System.currentTimeMillis();
		// Because lastEventTime starts at 0, the first press always toasts; presses at 1000 ms and
		// then 3500 ms differ by 2500, which is not over 3000, so the second one exits.
		if (currentEventTime - lastEventTime > TIME_TO_WAIT) {
			ToastUtil.toastShow(this, R.string.tip_finishapp, TIME_TO_WAIT);
			lastEventTime = currentEventTime;
		} else {
			finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
			Runtime.getRuntime().gc();
		}
		return;
	}

}
