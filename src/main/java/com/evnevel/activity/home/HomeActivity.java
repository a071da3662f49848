/*
 * Shows the signed-in user's home screen: weather for a saved city, running totals, and seven
 * best-result rows that each open a detail screen. Startup sends one badge-count request from
 * findIds. Its first successful reply picks a city and asks for weather, and the weather reply (or
 * its failure) then asks for run data, so the three calls run as a chain rather than at once. Run
 * data is drawn by showDefaultView and cached per uid in shared preferences, and initViews draws
 * that cache first so the screen has values before the network answers. lastpostname names the
 * request to replay after a token refresh, and onTaskFail routes token and login errors using
 * flags from the base activity.
 */
package com.evnevel.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.MyRunModel;
import com.evnevel.model.RequestModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.model.WeatherModel;
import com.evnevel.utils.CheckAvailable;
import com.evnevel.widgets.CommonMenuBar;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends BaseProtocolActivity implements View.OnClickListener {

	private TextView tv_city_wea, tv_temperature, tv_pm2;
	private ImageView im_head;
	private TextView tv_typenum, tv_distance, tv_time, tv_cost, tv_run_num;
	private LinearLayout ll_run_history;
	private TextView tv_longest_distance_time, tv_longest_distance,
			tv_longest_time_time, tv_longest_time, tv_fastest_link_time,
			tv_fastest_link, tv_shortest_time_in_5km_time,
			tv_shortest_time_in_5km, tv_shortest_time_in_10km_time,
			tv_shortest_time_in_10km, tv_shortest_time_in_half_time,
			tv_shortest_time_in_half, tv_shortest_time_in_all_time,
			tv_shortest_time_in_all;

	private RelativeLayout rl_longest_distance, rl_longest_time,
			rl_fastest_link, rl_shortest_time_in_5km,
			rl_shortest_time_in_10km, rl_shortest_time_in_half,
			rl_shortest_time_in_all;
	private CommonMenuBar menuBar;

	/**
	 * True until the first rq_request reply, which clears it and starts the city and weather
	 * lookup; later replies skip that logic.
	 */
	private boolean isShow = true;
	/**
	 * Set by onActivityResult when a child screen returns RESULT_OK for request code 1. The next
	 * rq_request reply consumes it to reload run data once.
	 */
	private boolean isrefresh = false;

	private UserModel user;

	/**
	 * City name sent to the weather query, with everything from the first 市 onward removed.
	 */
	private String city;

	/**
	 * Record ids for the seven best-result rows. showDefaultView fills them and onClick sends them
	 * as the id extra; each stays null until its record is present.
	 */
	private String uid, id_distance, id_time, id_pace, id_km5, id_km10,
			id_km21, id_km43;

	public HomeActivity() {
		super(R.layout.act_home);
	}

	/**
	 * Binds every view and creates the menu bar, then starts the startup chain by sending the
	 * badge request.
	 */
	@Override
	public void findIds() {
		initTitle(R.string.ui_title_home);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));

		tv_city_wea = (TextView) findViewById(R.id.tv_city_wea);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		tv_pm2 = (TextView) findViewById(R.id.tv_pm2);

		im_head = (ImageView) findViewById(R.id.im_head);

		tv_typenum = (TextView) findViewById(R.id.tv_typenum);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_run_num = (TextView) findViewById(R.id.tv_run_num);

		ll_run_history = (LinearLayout) findViewById(R.id.ll_run_history);

		tv_longest_distance_time = (TextView) findViewById(R.id.tv_longest_distance_time);
		tv_longest_distance = (TextView) findViewById(R.id.tv_longest_distance);
		rl_longest_distance = (RelativeLayout) findViewById(R.id.rl_longest_distance);
		tv_longest_time_time = (TextView) findViewById(R.id.tv_longest_time_time);
		tv_longest_time = (TextView) findViewById(R.id.tv_longest_time);
		rl_longest_time = (RelativeLayout) findViewById(R.id.rl_longest_time);
		tv_fastest_link_time = (TextView) findViewById(R.id.tv_fastest_link_time);
		tv_fastest_link = (TextView) findViewById(R.id.tv_fastest_link);
		rl_fastest_link = (RelativeLayout) findViewById(R.id.rl_fastest_link);
		tv_shortest_time_in_5km_time = (TextView) findViewById(R.id.tv_shortest_time_in_5km_time);
		tv_shortest_time_in_5km = (TextView) findViewById(R.id.tv_shortest_time_in_5km);
		rl_shortest_time_in_5km = (RelativeLayout) findViewById(R.id.rl_shortest_time_in_5km);
		tv_shortest_time_in_10km_time = (TextView) findViewById(R.id.tv_shortest_time_in_10km_time);
		tv_shortest_time_in_10km = (TextView) findViewById(R.id.tv_shortest_time_in_10km);
		rl_shortest_time_in_10km = (RelativeLayout) findViewById(R.id.rl_shortest_time_in_10km);
		tv_shortest_time_in_half_time = (TextView) findViewById(R.id.tv_shortest_time_in_half_time);
		tv_shortest_time_in_half = (TextView) findViewById(R.id.tv_shortest_time_in_half);
		rl_shortest_time_in_half = (RelativeLayout) findViewById(R.id.rl_shortest_time_in_half);
		tv_shortest_time_in_all_time = (TextView) findViewById(R.id.tv_shortest_time_in_all_time);
		tv_shortest_time_in_all = (TextView) findViewById(R.id.tv_shortest_time_in_all);
		rl_shortest_time_in_all = (RelativeLayout) findViewById(R.id.rl_shortest_time_in_all);

		menuBar = new CommonMenuBar(this, 1);

		// Set before the call so that a token refresh triggered by this request knows to resend
		// it.
		lastpostname = "rq_request";
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), true);
	}

	/**
	 * Fills the header from the stored user, draws cached run data or zero placeholders, and wires
	 * the click listeners. needFinish is set first. When no user is stored, it opens the login
	 * screen and carries on with uid still null.
	 */
	@Override
	public void initViews() {
		needFinish = true;
		if (ProtocolBill.getInstance().getNowUser() == null) {
			startActivity(LoginActivity.class);
		} else {
			user = ProtocolBill.getInstance().getNowUser();
			uid = user.getUid();
			tv_typenum.setText(user.getUsername());
			loadWebImage(im_head, user.getAvatarurl());
		}

		// The cached run data is read before any network reply, so totals and records appear at
		// once. onTaskSuccess overwrites this cache under the same key when fresh data arrives.
		if (SPUtil.getObjectFromShare("key_my_run" + uid) != null) {
			MyRunModel run = (MyRunModel) SPUtil.getObjectFromShare("key_my_run"
					+ uid);
			showDefaultView(run);
		} else {
			tv_longest_distance.setText("暂无记录");
			tv_longest_time.setText("暂无记录");
			tv_fastest_link.setText("暂无记录");
			tv_shortest_time_in_5km.setText("暂无记录");
			tv_shortest_time_in_10km.setText("暂无记录");
			tv_shortest_time_in_half.setText("暂无记录");
			tv_shortest_time_in_all.setText("暂无记录");
			tv_distance.setText("0.00km");
			tv_time.setText("00:00:00");
			tv_cost.setText("0Kcal");
			tv_run_num.setText("0次");
		}
		// A single listener handles the history link and all seven record rows; onClick tells them
		// apart by view id.
		ll_run_history.setOnClickListener(this);
		rl_longest_distance.setOnClickListener(this);
		rl_longest_time.setOnClickListener(this);
		rl_fastest_link.setOnClickListener(this);
		rl_shortest_time_in_5km.setOnClickListener(this);
		rl_shortest_time_in_10km.setOnClickListener(this);
		rl_shortest_time_in_half.setOnClickListener(this);
		rl_shortest_time_in_all.setOnClickListener(this);

		// Must follow the setOnClickListener calls above, because setting a listener makes a view
		// clickable again. Record rows stay disabled unless showDefaultView set their id, so
		// onClick never sends an id that was never set.
		rl_longest_distance.setClickable(id_distance != null);
		rl_longest_time.setClickable(id_time != null);
		rl_fastest_link.setClickable(id_pace != null);
		rl_shortest_time_in_5km.setClickable(id_km5 != null);
		rl_shortest_time_in_10km.setClickable(id_km10 != null);
		rl_shortest_time_in_half.setClickable(id_km21 != null);
		rl_shortest_time_in_all.setClickable(id_km43 != null);

		// When offline, the weather labels get the loading text straight away. When online, they
		// keep their layout text until the weather reply or its failure fills them.
		if (!isConnect(HomeActivity.this)) {
			tv_city_wea.setText("获取中...");
			tv_pm2.setText("获取中...");
			tv_temperature.setText("获取中...");
		}

		CheckAvailable.checkAvailable(this, "YOUR_APP_KEY");
	}

	/**
	 * Draws a MyRunModel into the totals and the seven record rows. A record counts as present
	 * only when it is non-null and has a non-empty dateline. In that case its row becomes
	 * clickable, its record id is kept for onClick, its value is formatted, and its date label
	 * gets the first 10 characters of DateUtil.TimeStampToDate. That substring requires the
	 * formatted date to be at least 10 characters long, or it throws
	 * StringIndexOutOfBoundsException.
	 */
	private void showDefaultView(MyRunModel run) {

		if (run.getLongdistance() == null
				|| TextUtils.isEmpty(run.getLongdistance().getDateline())) {
			tv_longest_distance.setText("暂无记录");
			rl_longest_distance.setClickable(false);
		} else {
			rl_longest_distance.setClickable(true);
			id_distance = run.getLongdistance().getRecordid();
			// Distance is shown as stored with km appended, so 12.34 becomes 12.34km. The duration
			// rows go through DateUtil instead.
			tv_longest_distance.setText(run.getLongdistance().getDistance()
					+ "km");
			tv_longest_distance_time.setText(DateUtil.TimeStampToDate(
					run.getLongdistance().getDateline()).substring(0, 10));
		}

		if (run.getLongtime() == null
				|| TextUtils.isEmpty(run.getLongtime().getDateline())) {
			tv_longest_time.setText("暂无记录");
			rl_longest_time.setClickable(false);
		} else {
			rl_longest_time.setClickable(true);
			id_time = run.getLongtime().getRecordid();
			tv_longest_time.setText(DateUtil.TimeStampToTime(run.getLongtime()
					.getRuntime()));
			tv_longest_time_time.setText(DateUtil.TimeStampToDate(
					run.getLongtime().getDateline()).substring(0, 10));
		}
		if (run.getBestpace() == null
				|| TextUtils.isEmpty(run.getBestpace().getDateline())) {
			tv_fastest_link.setText("暂无记录");
			rl_fastest_link.setClickable(false);
		} else {
			rl_fastest_link.setClickable(true);
			id_pace = run.getBestpace().getRecordid();
			// Pace is formatted with TimeStampToTime2 rather than the TimeStampToTime used by the
			// duration rows.
			tv_fastest_link.setText(DateUtil.TimeStampToTime2(run
					.getBestpace().getPace()));
			tv_fastest_link_time.setText(DateUtil.TimeStampToDate(
					run.getBestpace().getDateline()).substring(0, 10));
		}
		if (run.getKm5() == null
				|| TextUtils.isEmpty(run.getKm5().getDateline())) {
			tv_shortest_time_in_5km.setText("暂无记录");
			rl_shortest_time_in_5km.setClickable(false);
		} else {
			rl_shortest_time_in_5km.setClickable(true);
			id_km5 = run.getKm5().getRecordid();
			tv_shortest_time_in_5km.setText(DateUtil.TimeStampToTime(run
					.getKm5().getRuntime()));
			tv_shortest_time_in_5km_time.setText(DateUtil.TimeStampToDate(
					run.getKm5().getDateline()).substring(0, 10));
		}
		if (run.getKm10() == null
				|| TextUtils.isEmpty(run.getKm10().getDateline())) {
			tv_shortest_time_in_10km.setText("暂无记录");
			rl_shortest_time_in_10km.setClickable(false);
		} else {
			rl_shortest_time_in_10km.setClickable(true);
			id_km10 = run.getKm10().getRecordid();
			tv_shortest_time_in_10km.setText(DateUtil.TimeStampToTime(run
					.getKm10().getRuntime()));
			tv_shortest_time_in_10km_time.setText(DateUtil.TimeStampToDate(
					run.getKm10().getDateline()).substring(0, 10));
		}
		if (run.getKm21() == null
				|| TextUtils.isEmpty(run.getKm21().getDateline())) {
			tv_shortest_time_in_half.setText("暂无记录");
			rl_shortest_time_in_half.setClickable(false);
		} else {
			rl_shortest_time_in_half.setClickable(true);
			id_km21 = run.getKm21().getRecordid();
			tv_shortest_time_in_half.setText(DateUtil.TimeStampToTime(run
					.getKm21().getRuntime()));
			tv_shortest_time_in_half_time.setText(DateUtil.TimeStampToDate(
					run.getKm21().getDateline()).substring(0, 10));
		}
		if (run.getKm43() == null
				|| TextUtils.isEmpty(run.getKm43().getDateline())) {
			tv_shortest_time_in_all.setText("暂无记录");
			rl_shortest_time_in_all.setClickable(false);
		} else {
			rl_shortest_time_in_all.setClickable(true);
			id_km43 = run.getKm43().getRecordid();
			tv_shortest_time_in_all.setText(DateUtil.TimeStampToTime(run
					.getKm43().getRuntime()));
			tv_shortest_time_in_all_time.setText(DateUtil.TimeStampToDate(
					run.getKm43().getDateline()).substring(0, 10));
		}
		// Empty totals fall back to the same zero strings that initViews uses. Non-empty values
		// get their unit appended, so a getTimes of 7 shows as 7次.
		if (TextUtils.isEmpty(run.getTdistance())) {
			tv_distance.setText("0.00km");
		} else {
			tv_distance.setText(run.getTdistance() + "km");
		}
		if (TextUtils.isEmpty(run.getTruntime())) {
			tv_time.setText("00:00:00");
		} else {
			tv_time.setText(DateUtil.TimeStampToTime(run.getTruntime()));
		}

		if (TextUtils.isEmpty(run.getTconsume())) {
			tv_cost.setText("0Kcal");
		} else {
			tv_cost.setText(run.getTconsume() + "Kcal");
		}

		if (TextUtils.isEmpty(run.getTimes())) {
			tv_run_num.setText(0 + "次");
		} else {
			tv_run_num.setText(run.getTimes() + "次");
		}
	}

	/**
	 * Dispatches each reply by its request code. The chain runs rq_request, then rq_get_weather on
	 * the first reply, then rq_get_my_run. Token replies replay whichever of rq_request or
	 * rq_get_my_run lastpostname names.
	 */
	@Override
	public void onTaskSuccess(BaseModel model) {
		if ("rq_get_my_run".equals(model.getRequest_code())) {
			MyRunModel data = (MyRunModel) model.getData();
			// A reply without data leaves the current view and cache untouched and only shows the
			// server message.
			if (data == null) {
				showToast(model.getMsg());
			} else {
				showDefaultView(data);
				// Cached per uid so that the next initViews can draw it before the network
				// answers.
				SPUtil.saveObjectToShare("key_my_run" + uid, data);
			}
		} else if ("rq_request".equals(model.getRequest_code())) {
			// Unread chat messages count toward the same badge as getMy. For example, discover 2,
			// my 0, unread 4 gives 3, and discover 0, my 0, unread 1 gives 2. A negative discover
			// count matches none of the first three branches and falls to 0.
			RequestModel data = (RequestModel) model.getData();
			// 0 ,没有 ，1发现, 2我，3都有
			if (data.getDiscover() > 0
					&& (data.getMy() > 0 || EMChatManager.getInstance()
							.getUnreadMsgsCount() > 0)) {
				menuBar.hasnews(3);
				Log.i("发现和我", "两个");
			} else if (data.getDiscover() > 0
					&& data.getMy() == 0
					&& EMChatManager.getInstance().getUnreadMsgsCount() == 0) {
				menuBar.hasnews(1);
				Log.i("发现", "发现");
			} else if ((data.getMy() > 0 || EMChatManager.getInstance()
					.getUnreadMsgsCount() > 0)
					&& data.getDiscover() == 0) {
				menuBar.hasnews(2);
				Log.i("我", "我");
			} else {
				menuBar.hasnews(0);
			}
			// Only the first reply picks a city: key_city wins when it is non-empty, otherwise
			// key_last_city is used. With neither, weather is skipped and run data is requested
			// directly, because no weather reply will arrive to request it.
			if (isShow) {
				isShow = false;
				if (SPUtil.getObjectFromShare("key_city") != null
						&& !"".equals(SPUtil.getObjectFromShare("key_city"))) {
					String city1 = (String) SPUtil.getObjectFromShare("key_city");
					// 这里要去掉市
					if (city1.contains("市")) {
						// Keeps only the text before the first 市, so 杭州市 (indexOf 2) becomes 杭州. A
						// name without 市 is sent whole.
						city = city1.substring(0, city1.indexOf("市"));
					} else {
						city = city1;
					}
					ProtocolBill.getInstance().getWeatherInfo(this, this, city);
				} else if (SPUtil.getObjectFromShare("key_last_city") != null
						&& !"".equals(SPUtil.getObjectFromShare("key_last_city"))) {
					String city1 = (String) SPUtil.getObjectFromShare("key_last_city");
					// 这里要去掉市
					if (city1.contains("市")) {
						city = city1.substring(0, city1.indexOf("市"));
					} else {
						city = city1;
					}
					ProtocolBill.getInstance().getWeatherInfo(this, this, city);
				} else {
					tv_city_wea.setText("获取中...");
					tv_pm2.setText("获取中...");
					tv_temperature.setText("获取中...");
					lastpostname = "rq_get_my_run";
					ProtocolBill.getInstance().getMyRun(this, this,
							ProtocolBill.getInstance().getNowToken(),
							ProtocolBill.getInstance().getUid());
				}
			} else {
				// After the first reply, run data is reloaded only when a child screen reported a
				// change. The flag is cleared first so that one result causes exactly one reload.
				if (isrefresh) {
					isrefresh = false;
					lastpostname = "rq_get_my_run";
					ProtocolBill.getInstance().getMyRun(this, this,
							ProtocolBill.getInstance().getNowToken(),
							ProtocolBill.getInstance().getUid());
				}
			}
		} else if ("rq_get_weather".equals(model.getRequest_code())) {
			// The label reads key_city, or key_last_city when the query used it.
			WeatherModel data = (WeatherModel) model.getData();
			// String.valueOf turns a missing key_last_city into the text null inside the label.
			tv_city_wea.setText(String.valueOf(SPUtil.getObjectFromShare("key_city") != null
					&& !"".equals(SPUtil.getObjectFromShare("key_city"))
					? SPUtil.getObjectFromShare("key_city")
					: SPUtil.getObjectFromShare("key_last_city")) + "-"
					+ data.getWeather());
			tv_pm2.setText("PM2.5:" + data.getCore());
			tv_temperature.setText(data.getTemp() + "℃");
			// Run data is loaded once weather answers; on weather failure onTaskFail resets the
			// labels and loads it too.
			lastpostname = "rq_get_my_run";
			ProtocolBill.getInstance().getMyRun(this, this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid());
		} else if ("rq_update_token".equals(model.getRequest_code())
				|| "rq_get_token".equals(model.getRequest_code())) {
			// The new token is stored under key_token. The my-run replay passes token.getToken()
			// directly, while the rq_request replay reads getNowToken().
			TokenModel token = (TokenModel) model.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// Only rq_get_my_run and rq_request are replayed. Weather calls leave lastpostname
			// unchanged, so a token refresh after one replays the earlier named request instead.
			if (lastpostname.equals("rq_get_my_run")) {
				ProtocolBill.getInstance().getMyRun(this, this, token.getToken(),
						ProtocolBill.getInstance().getUid());
			} else if (lastpostname.equals("rq_request")) {
				ProtocolBill.getInstance().request(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), true);
			}
		}
	}

	/**
	 * Runs the base behaviour, then resends the badge request with false as its last argument,
	 * without changing lastpostname.
	 */
	@Override
	public void other() {
		super.other();
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), false);
	}

	/**
	 * Runs after the base handler, whose needupdate, needget and needlogin flags choose the path.
	 * They are checked in that order: refresh the token, fetch a new token with the saved
	 * password, or log out. Each flag is cleared before its call is made. A weather failure is
	 * handled only when none of the flags is set.
	 */
	@Override
	public void onTaskFail(BaseModel model) {
		super.onTaskFail(model);

		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;

			// With no stored user there is no username to request a token with, so this path logs
			// out the same way as the needlogin path.
			if (ProtocolBill.getInstance().getNowUser() == null) {
				showToast(model.getErrormsg() + ",请重新登录");
				// The login screen is started first, then the stored user and token are cleared
				// before finishAll runs.
				startActivity(LoginActivity.class);
				SPUtil.saveObjectToShare("key_userinfo", null);
				SPUtil.saveObjectToShare("key_token", null);
				finishAll();
			} else {
				// The password is read from key_password plus uid. The token reply then replays
				// lastpostname in onTaskSuccess.
				ProtocolBill.getInstance().getToken(this, this,
						ProtocolBill.getInstance().getNowUser().getUsername(),
						SPUtil.getString("key_password" + uid), false);
			}
		} else if (needlogin) {
			showToast(model.getErrormsg() + ",请重新登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		} else if ("rq_get_weather".equals(model.getRequest_code())) {
			// The labels go back to the loading text so no stale weather remains shown.
			tv_city_wea.setText("获取中...");
			tv_pm2.setText("获取中...");
			tv_temperature.setText("获取中...");
			lastpostname = "rq_get_my_run";
			ProtocolBill.getInstance().getMyRun(this, this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid());
		}
	}

	/**
	 * Builds a fresh extras map on each click. Every record row opens HistoryDetailsActivity with
	 * istype 0 and its stored record id. Every target uses request code 1, which is the code
	 * onActivityResult checks for.
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.ll_run_history:
			// The history screen takes no extras, so null is passed in place of the map.
			startActivityForResult(RunHistoryActivity.class, null, 1);
			break;
		case R.id.rl_longest_distance:
			map.put("istype", "0");
			map.put("id", id_distance);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		case R.id.rl_longest_time:
			map.put("istype", "0");
			map.put("id", id_time);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		case R.id.rl_fastest_link:
			map.put("istype", "0");
			map.put("id", id_pace);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		case R.id.rl_shortest_time_in_5km:
			map.put("istype", "0");
			map.put("id", id_km5);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		case R.id.rl_shortest_time_in_10km:
			map.put("istype", "0");
			map.put("id", id_km10);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		case R.id.rl_shortest_time_in_half:
			map.put("istype", "0");
			map.put("id", id_km21);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		case R.id.rl_shortest_time_in_all:
			map.put("istype", "0");
			map.put("id", id_km43);
			startActivityForResult(HistoryDetailsActivity.class, map, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Any return, whatever its codes, resends the badge request. The reply to that request also
	 * reloads run data when the child returned RESULT_OK for request code 1. lastpostname is reset
	 * so that a token refresh replays this request. Exceptions from these calls are printed, not
	 * rethrown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 1 && RESULT_OK == resultCode) {
				isrefresh = true;
			}
			lastpostname = "rq_request";
			ProtocolBill.getInstance().request(this, this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
