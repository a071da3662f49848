/*
 * Start screen that asks whether the run is indoor or outdoor and opens the matching run screen.
 * Cancel and back both close it with a fade.
 */
package com.evnevel.activity.startrun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 开始跑步页面
 * 
 */
public class StartRunActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_room_run, iv_outdoor_run;
	private TextView tv_run_cancel;
	private String data = null;

	public StartRunActivity() {
		super(R.layout.act_start_run, true);

	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			data = (String) getIntent().getExtras().getSerializable("data");
		}
	}

	@Override
	public void findIds() {
		iv_room_run = (ImageView) findViewById(R.id.iv_room_run);
		iv_outdoor_run = (ImageView) findViewById(R.id.iv_outdoor_run);
		tv_run_cancel = (TextView) findViewById(R.id.tv_run_cancel);
	}

	@Override
	public void initViews() {
		initTitle(R.string.ui_start_run);
		title.hideLeft();
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		// With an empty uid, the uid-suffixed keys written by the mode screens equal these bare
		// keys, so this clears the mode, time and distance choices saved while no uid was set.
		if("".equals(ProtocolBill.getInstance().getUid())){
			SPUtil.saveObjectToShare("key_roomrun_mode_type", null);
			SPUtil.saveObjectToShare("key_roomrun_time", null);
			SPUtil.saveObjectToShare("key_roomrun_distance", null);
			SPUtil.saveObjectToShare("key_outdoorrun_mode_type", null);
			SPUtil.saveObjectToShare("key_outdoorrun_time", null);
			SPUtil.saveObjectToShare("key_outdoorrun_distance", null);
		}
		iv_outdoor_run.setOnClickListener(this);
		iv_room_run.setOnClickListener(this);
		tv_run_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_room_run:// 进入室内跑步主页面
			startActivity(RoomRunActivity.class);
			
			break;
		case R.id.iv_outdoor_run:// 进入室外跑步主页面
			startActivity(OutdoorRunActivity.class);
			
			break;
		case R.id.tv_run_cancel:
			finish();
			// Called after finish so the exit uses the fade pair instead of the default
			// transition.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does the same as the cancel text, including the fade.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
