/*
 * Lets the user pick a run mode for one run scene: free run (type "1"), distance training ("2") or
 * time training ("3"). getIntentData loads the launch map ("type", "key", "s"), and initViews
 * reads it to mark the current mode, so it depends on that map being filled first. Free run saves
 * the type under a scene- and uid-specific preference key and closes at once with RESULT_OK.
 * Distance or time opens a sub-screen, and only when that screen returns OK is type "2" or "3"
 * saved and this screen closed with OK.
 */
package com.evnevel.activity.startrun;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 跑步计划
 *
 */
public class RunModeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_room_run_mode1, rl_room_run_mode2, rl_room_run_mode3;

	private ImageView iv_mode_type_state_1, iv_mode_type_state_2, iv_mode_type_state_3;

	/**
	 * type is the mode code "1", "2" or "3". The two value fields hold what is passed to the
	 * sub-screens. runScene "1" selects the room preference keys and "2" the outdoor keys.
	 */
	private String type, distance_value, time_value,runScene;

	/**
	 * Reused as the extras for each sub-screen launch and cleared before every use, so no entry
	 * from an earlier launch leaks through.
	 */
	private Map<String, String> mapkey = new HashMap<String, String>();

	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Stays true until the first mode_sel call, which comes from initViews and only marks a row
	 * without saving or closing.
	 */
	private boolean isFirst = true;

	private String uid;

	public RunModeActivity() {
		super(R.layout.act_room_run_mode);
	}

	@Override
	public void findIds() {
		rl_room_run_mode1 = (RelativeLayout) findViewById(R.id.rl_room_run_mode1);
		iv_mode_type_state_1 = (ImageView) findViewById(R.id.iv_mode_type_state_1);
		rl_room_run_mode2 = (RelativeLayout) findViewById(R.id.rl_room_run_mode2);
		iv_mode_type_state_2 = (ImageView) findViewById(R.id.iv_mode_type_state_2);
		rl_room_run_mode3 = (RelativeLayout) findViewById(R.id.rl_room_run_mode3);
		iv_mode_type_state_3 = (ImageView) findViewById(R.id.iv_mode_type_state_3);
	}

	@Override
	public void initViews() {
		uid = ProtocolBill.getInstance().getUid();
		initTitle(R.string.ui_run_mode);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		rl_room_run_mode1.setOnClickListener(this);
		rl_room_run_mode2.setOnClickListener(this);
		rl_room_run_mode3.setOnClickListener(this);
		// The scene from the launch map decides which key family every later save and load uses.
		runScene = map.get("s");
		// Expects "type" in the launch map. Any value other than "1" or "2" is treated as time
		// training, so "5" ends up as type "3".
		if ((map.get("type").toString()).equals("1")) {
			type = "1";
			mode_sel(1);
		} else if (map.get("type").toString().equals("2")) {
			mode_sel(2);
			type = "2";
			// For distance and time modes, "key" carries the value currently in force, which is
			// handed back to the sub-screen if the mode is unchanged.
			distance_value = map.get("key");
		} else {
			type = "3";
			mode_sel(3);
			time_value = map.get("key");
		}
	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			map = (HashMap<String, String>) getIntent().getExtras().getSerializable("data");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_room_run_mode1://自由跑
			type = "1";
			mode_sel(1);
			break;
		case R.id.rl_room_run_mode2://距离训练
		// Only when switching from another mode is the stored value for this scene loaded. If
		// distance is already the mode, the launch value is kept. For example, with type "3",
		// scene "2" and a stored outdoor distance, distance_value becomes that stored string.
		if (!type.equals("2")&&SPUtil.getObjectFromShare("key_roomrun_distance"+uid) != null&&runScene.equals("1")) {
				distance_value = (String) SPUtil.getObjectFromShare("key_roomrun_distance"+uid);
			} else if (!type.equals("2")&&SPUtil.getObjectFromShare("key_outdoorrun_distance"+uid) != null&&runScene.equals("2")){
				distance_value = (String) SPUtil.getObjectFromShare("key_outdoorrun_distance"+uid);
			}
			mapkey.clear();
			// The type sent is the current one, not "2", because the mode changes only after the
			// sub-screen confirms.
			mapkey.put("type", type);
			mapkey.put("value", distance_value);
			mapkey.put("s", runScene);
			// Request code 1 marks a distance result and 2 a time result in onActivityResult.
			startActivityForResult(DistanceTrainActivity.class, mapkey, 1);
			break;
		case R.id.rl_room_run_mode3://时间训练
			// Same rule as distance: stored time values are loaded only when switching into time
			// mode.
			if (!type.equals("3")&&SPUtil.getObjectFromShare("key_roomrun_time"+uid) != null&&runScene.equals("1")) {
				time_value = (String) SPUtil.getObjectFromShare("key_roomrun_time"+uid);
			} else if (!type.equals("3")&&SPUtil.getObjectFromShare("key_outdoorrun_time"+uid) != null&&runScene.equals("2")){
				time_value = (String) SPUtil.getObjectFromShare("key_outdoorrun_time"+uid);
			}
			mapkey.clear();
			mapkey.put("type", type);
			mapkey.put("value", time_value);
			mapkey.put("s", runScene);
			startActivityForResult(TimeTrainActivity.class, mapkey, 2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-screen leaves this screen open with type unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				type = "2";
				// A scene other than "1" or "2" saves nothing but still finishes with OK.
				if (runScene.equals("1")) {
					SPUtil.saveObjectToShare("key_roomrun_mode_type" + uid, type);	
				} else if (runScene.equals("2")){
					SPUtil.saveObjectToShare("key_outdoorrun_mode_type" + uid, type);	
				}
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				type = "3";
				if (runScene.equals("1")) {
					SPUtil.saveObjectToShare("key_roomrun_mode_type" + uid, type);	
				} else if (runScene.equals("2")){
					SPUtil.saveObjectToShare("key_outdoorrun_mode_type" + uid, type);	
				}
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Resets all three indicators to the plain icon before checking one, so exactly one row shows
	 * as selected.
	 */
	private void mode_sel(int id) {
		iv_mode_type_state_1.setBackgroundResource(R.drawable.ic_more);
		iv_mode_type_state_2.setBackgroundResource(R.drawable.ic_more);
		iv_mode_type_state_3.setBackgroundResource(R.drawable.ic_more);

		switch (id) {
		case 1:
			iv_mode_type_state_1.setBackgroundResource(R.drawable.ic_check_on);
			// Only a later free-run pick saves and closes. Distance and time picks never close
			// here, because their sub-screens do that.
			if (!isFirst) {
				if (runScene.equals("1")) {
					SPUtil.saveObjectToShare("key_roomrun_mode_type" + uid, type);
				} else if (runScene.equals("2")) {
					SPUtil.saveObjectToShare("key_outdoorrun_mode_type" + uid, type);
				}
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 2:
			iv_mode_type_state_2.setBackgroundResource(R.drawable.ic_check_on);
			break;
		case 3:
			iv_mode_type_state_3.setBackgroundResource(R.drawable.ic_check_on);
			break;
		default:
			break;
		}
		// Cleared after every call, so only the very first call is passive.
		isFirst = false;
	}

}
