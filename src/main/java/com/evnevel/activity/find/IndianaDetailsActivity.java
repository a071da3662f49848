/*
 * Shows the details of one entry, identified by the "data" intent extra, as a header with prize,
 * distance, participant count, time and progress, above a list area with two tabs. initViews
 * builds both adapters and the header and sends the details request. onTaskSuccess then routes
 * each reply by its request code: details fill the header and the award list, sign marks the first
 * award as joined, and rank fills or extends the rank list. lastpostname records the last request
 * sent, so that after a token refresh the same request is sent again. The type field records the
 * open tab, and rank replies are dropped unless tab 2 is open.
 */
package com.evnevel.activity.find;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.IndianaDetailsIntroduceAdapter;
import com.evnevel.adapter.IndianaDetailsRankAdapter;
import com.evnevel.adapter.OnCustomListener1;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.IndianAwardModel;
import com.evnevel.model.IndianaDetailsIntroduceModel;
import com.evnevel.model.IndianaDetailsRankModel;
import com.evnevel.model.JoinidModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndianaDetailsActivity extends BaseProtocolActivity implements RefreshListView.PullEvent, AdapterView.OnItemClickListener {

	/**
	 * Id of the entry shown, read once from the intent and sent with every request this screen
	 * makes.
	 */
	private String duobaoid = "";
	/**
	 * Page of the rank list last requested; page 1 means the reply replaces the list, and a higher
	 * page means it is appended.
	 */
	private int page = 1;
	/**
	 * Award rows for tab 1, filled from the details reply; the one RefreshListView is switched
	 * between this list and listdata2.
	 */
	private List<IndianAwardModel> listdata1;
	private IndianaDetailsIntroduceAdapter adapter1;
	private List<IndianaDetailsRankModel> listdata2;
	private IndianaDetailsRankAdapter adapter2;
	private RefreshListView listView;
	private ImageView im_head;
	private TextView tv_prize;
	private TextView tv_total_distance;
	private TextView tv_part_num;
	private TextView tv_total_time;
	private TextView tv_run_type;
	private ProgressBar pb_bar;
	private TextView tv_progress;

	private View headview;
	/**
	 * Open tab: 1 for the introduction, 2 for the rank. onTaskSuccess and onItemClick both read
	 * it.
	 */
	private int type;
	private LinearLayout ll_introduce;
	private LinearLayout ll_rank;
	/**
	 * Index of the rank row whose friend page was opened, kept so onActivityResult can write the
	 * returned remark to that row.
	 */
	private int position;

	public IndianaDetailsActivity() {
		super(R.layout.act_title_list);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		duobaoid = (String) getIntent().getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_runner_my_duobao_details);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void initViews() {
		listdata1 = new ArrayList<IndianAwardModel>();
		listdata2 = new ArrayList<IndianaDetailsRankModel>();
		adapter1 = new IndianaDetailsIntroduceAdapter(this, listdata1);
		adapter2 = new IndianaDetailsRankAdapter(this, listdata2);

		// The header is inflated with no parent and passed to RefreshListView, so it stays above
		// whichever list and adapter are bound later.
		headview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.headview_indiana_details, null);
		im_head = (ImageView) headview.findViewById(R.id.im_head);
		tv_prize = (TextView) headview.findViewById(R.id.tv_prize);
		tv_total_distance = (TextView) headview.findViewById(R.id.tv_total_distance);
		tv_part_num = (TextView) headview.findViewById(R.id.tv_part_num);
		tv_total_time = (TextView) headview.findViewById(R.id.tv_total_time);
		tv_run_type = (TextView) headview.findViewById(R.id.tv_run_type);
		pb_bar = (ProgressBar) headview.findViewById(R.id.pb_bar);
		tv_progress = (TextView) headview.findViewById(R.id.tv_progress);
		ll_introduce = (LinearLayout) headview.findViewById(R.id.ll_introduce);
		ll_rank = (LinearLayout) headview.findViewById(R.id.ll_rank);
		
		
		ll_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				show(1);
			}
		});
		ll_rank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				show(2);
			}
		});
		// 我的夺宝免费参加活动
		adapter1.setOnCustomListener(new OnCustomListener1() {
			@Override
			public void onCustomerListener1(View v, int position) {
				lastpostname = "rq_duobao_sign";
				ProtocolBill.getInstance().signDuoBao(IndianaDetailsActivity.this, IndianaDetailsActivity.this,
						ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), duobaoid);
			}

			@Override
			public void onCustomerListener1(View v, int position, int type) {

			}

			@Override
			public void onCustomerListener1(View v, int position, List listdata) {

			}
		});

		// The list starts bound to the award list and adapter; show switches it later.
		listView = new RefreshListView(this, this, listdata1, adapter1, this, headview);
		listView.getListview().setDividerHeight(0);

		// Recorded before the request so the token-refresh branch of onTaskSuccess can repeat the
		// details request.
		lastpostname = "rq_get_duobao_details";
		ProtocolBill.getInstance().getDuoBaoView(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), duobaoid);

	}

	/**
	 * Fills the header from the details reply, flags the first award for the adapter, then appends
	 * the awards and opens tab 1.
	 */
	private void showView(IndianaDetailsIntroduceModel data) {
		Double tdistance = Double.parseDouble(data.getTdistance());
		Double ddistance = Double.parseDouble(data.getDdistance());
		tv_part_num.setText(data.getNum() + "人");
		tv_total_distance.setText(data.getTdistance() + "里程");
		// ttime is parsed as a long and formatted by DateUtil.getCostTime.
		tv_total_time.setText(DateUtil.getCostTime(Long.parseLong(data.getTtime())));
		// Only typeid "1" or "2" sets a label; any other value leaves the layout's text unchanged.
		if ("1".equals(data.getTypeid())) {
			tv_run_type.setText("跑步");
		} else if ("2".equals(data.getTypeid())) {
			tv_run_type.setText("越野");
		}
		pb_bar.setMax(100);
		// Progress is tdistance / ddistance * 100, truncated to an int; for example, 3.5 of 10
		// gives 35 on the bar and "35%" in the text.
		pb_bar.setProgress((int) (tdistance / ddistance * 100));
		tv_progress.setText((int) (tdistance / ddistance * 100) + "%");
		// With more than one award the prize label is hidden. With exactly one, level 1, 2 or 3
		// selects the label text, and any other level leaves it as it was.
		if (data.getAward().size() > 1) {
			tv_prize.setVisibility(View.INVISIBLE);
		} else {
			int level = Integer.parseInt(data.getAward().get(0).getLevel());
			switch (level) {
			case 1:
				tv_prize.setText("一等奖");
				break;
			case 2:
				tv_prize.setText("二等奖");
				break;
			case 3:
				tv_prize.setText("三等奖");
				break;
			}
		}
		// Only the first award carries the flags. Status "1" shows its action and marks it joined
		// when isjoin is 1; any other status hides the action.
		if ("1".equals(data.getStatus())) {
			if (1 == data.getIsjoin()) {
				data.getAward().get(0).setIsjoin(true);
			} else {
				data.getAward().get(0).setIsjoin(false);
			}
			data.getAward().get(0).setIsshow(true);
		} else {
			data.getAward().get(0).setIsshow(false);
		}
		loadWebImage(im_head, data.getAward().get(0).getPic());

		// The awards are appended to, not swapped in for, the list the adapter already holds.
		listdata1.addAll(data.getAward());
		show(1);
	}

	/**
	 * Clears both tab highlights and turns off pull before selecting one tab. Tab 2 turns pull
	 * back on and calls refreshEvent, so the rank reloads from page 1 each time the tab is opened.
	 */
	private void show(int type) {
		this.type = type;
		ll_introduce.setSelected(false);
		ll_rank.setSelected(false);
		listView.setPullState(false);
		switch (type) {
		case 1:
			ll_introduce.setSelected(true);
			listView.setmList(listdata1);
			listView.getListview().setAdapter(adapter1);
			break;
		case 2:
			ll_rank.setSelected(true);
			listView.setPullState(true);
			listView.setmList(listdata2);
			listView.getListview().setAdapter(adapter2);
			refreshEvent();
			break;
		default:
			break;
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
		} else if (needlogin) {
			showToast(result.getErrormsg() + ",请先登录");
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			startActivity(LoginActivity.class);
			finishAll();
		} else if ("rq_get_duobao_rank".equals(result.getRequest_code()) && page > 1) {
			page -= 1;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(BaseModel result) {

		if ("rq_get_duobao_details".equals(result.getRequest_code())) {
			IndianaDetailsIntroduceModel data = (IndianaDetailsIntroduceModel) result.getData();
			showView(data);
		} else if ("rq_duobao_sign".equals(result.getRequest_code())) {// 我的夺宝免费参加活动
			JoinidModel j = (JoinidModel) result.getData();
			showToast(result.getMsg());

			UserModel user = ProtocolBill.getInstance().getNowUser();
			user.setJoinid(j.getJoinid());
			SPUtil.saveObjectToShare("key_userinfo", user);
			listdata1.get(0).setIsjoin(true);
			adapter1.notifyDataSetChanged();

		} else if ("rq_get_duobao_rank".equals(result.getRequest_code())) {
			// A rank reply that arrives after the user has gone back to tab 1 is dropped, so it
			// does not land in the list while the award adapter is bound.
			if (type != 2) {
				return;
			}
			List<IndianaDetailsRankModel> data = (ArrayList<IndianaDetailsRankModel>) result.getData();
			// Page 1 replaces the rank rows; a later page is appended after the rows already
			// loaded.
			if (page == 1) {
				listView.initListView(data);
			} else {
				listView.loadMoreList(data);
			}
			adapter2.notifyDataSetChanged();

		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			// Saves the new token, then repeats whichever request lastpostname names; a rank
			// request reuses the current page.
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			if (lastpostname.equals("rq_get_duobao_details")) {
				ProtocolBill.getInstance().getDuoBaoView(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), duobaoid);
			} else if (lastpostname.equals("rq_duobao_sign")) {
				ProtocolBill.getInstance().signDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), duobaoid);

			} else if (lastpostname.equals("rq_get_duobao_rank")) {
				ProtocolBill.getInstance().getDuoBaoRank(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), duobaoid, page);

			}
		}
	}

	@Override
	public void refreshEvent() {
		page = 1;
		lastpostname = "rq_get_duobao_rank";
		ProtocolBill.getInstance().getDuoBaoRank(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), duobaoid, page);
	}

	@Override
	public void loadMoreEvent() {
		// The page is advanced before the request; a failed load steps it back in onTaskFail.
		page += 1;
		lastpostname = "rq_get_duobao_rank";
		ProtocolBill.getInstance().getDuoBaoRank(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), duobaoid, page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (type == 2) {
			if (listdata2.get((int) id).getUid().equals(ProtocolBill.getInstance().getUid())) {
				startActivity(InformationActivity.class);

			} else {
				this.position = (int) id;
				Map<String, String> map = new HashMap<String, String>();
				map.put("fuid", listdata2.get((int) id).getUid());
				startActivityForResult(FriendDetialsActivity.class, map, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The remark returned for request code 1 is set on the row stored in position, then the
		// rank list is redrawn.
		if (RESULT_OK == resultCode && requestCode == 1) {
			String remark = (String) data.getSerializableExtra("remark");
			listdata2.get(position).setNote(remark);
			adapter2.notifyDataSetChanged();
		}
	}
}
