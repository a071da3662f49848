/*
 * Shows a running ranking in two tabs, "month" and "history", each with its own list and adapter
 * that are swapped into one RefreshListView. A tab click calls show, which sets the time parameter
 * and the selected tab, then refreshEvent asks for page 1; loadMoreEvent asks for the next page.
 * onTaskSuccess either replaces or appends the rows depending on page, or, after a token response,
 * saves the token and repeats the rank request. Tapping a row opens a profile screen, and a remark
 * returned from friend details is written back into that row.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evnevel.R;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.TogetherRankAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TogetherRankModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TogetherRankingActivity extends BaseProtocolActivity
		implements View.OnClickListener, RefreshListView.PullEvent, AdapterView.OnItemClickListener {

	private LinearLayout ll_toweek_best, ll_history_best;

	/**
	 * 1 selects the month tab and 2 the history tab; onItemClick and onActivityResult use it to
	 * pick which list the row belongs to.
	 */
	private int type = 1;

	private RefreshListView listview;
	private List<TogetherRankModel> listdata1;
	private List<TogetherRankModel> listdata2;
	private TogetherRankAdapter adapter1;
	private TogetherRankAdapter adapter2;
	/**
	 * Set by show to "month" or "history" and reused when a token response repeats the rank
	 * request.
	 */
	private String time;
	/**
	 * One-based page number: reset to 1 on refresh, incremented on load-more, and compared with 1
	 * in onTaskSuccess to decide between replacing and appending rows.
	 */
	private int page = 1;
	/**
	 * Position of the last tapped row, kept so onActivityResult knows which entry receives the
	 * returned remark.
	 */
	private int p;

	public TogetherRankingActivity() {
		super(R.layout.act_together_rank);
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_runner_ranking_together);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_toweek_best = (LinearLayout) findViewById(R.id.ll_toweek_best);
		ll_history_best = (LinearLayout) findViewById(R.id.ll_history_best);

	}

	@Override
	public void initViews() {
		ll_history_best.setOnClickListener(this);
		ll_toweek_best.setOnClickListener(this);

		listdata1 = new ArrayList<>();
		listdata2 = new ArrayList<>();
		adapter1 = new TogetherRankAdapter(this, listdata1);
		adapter2 = new TogetherRankAdapter(this, listdata2);
		// Passing this as the pull listener sends pull-to-refresh and load-more to refreshEvent
		// and loadMoreEvent; the view starts on the month list.
		listview = new RefreshListView(this, this, listdata1, adapter1, this, null);
		listview.getListview().setDividerHeight(0);
		// Sends the first request, so the tab views from findIds must already exist.
		show(type);
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// Each flag is cleared before its recovery call, so a later failure does not repeat the
		// same step.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
		} else if (needlogin) {
			// Clears the stored user info and token and finishes every activity, so only the login
			// screen remains.
			showToast(result.getErrormsg() + ",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_together_rank".equals(result.getRequest_code())) {
			ArrayList<TogetherRankModel> data = (ArrayList<TogetherRankModel>) result.getData();
			// Page 1 comes from a refresh or a tab switch and replaces the rows; later pages are
			// appended.
			if (page == 1) {
				listview.initListView(data);
			} else {
				listview.loadMoreList(data);
			}
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// Repeats the rank request with the current time and page, so a load-more that needed
			// a new token resumes at the same page.
			ProtocolBill.getInstance().getRunningRank(this, this, ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), time, page);
		}
	}

	/**
	 * Example: show(2) sets time to "history", selects the history tab, binds listdata2 and
	 * adapter2, then requests page 1.
	 */
	private void show(int type) {
		this.type = type;
		ll_toweek_best.setSelected(false);
		ll_history_best.setSelected(false);
		switch (type) {

		case 1:
			time = "month";
			ll_toweek_best.setSelected(true);
			listview.setmList(listdata1);
			listview.setAdapter(adapter1);

			break;
		case 2:
			time = "history";
			ll_history_best.setSelected(true);
			listview.setmList(listdata2);
			listview.setAdapter(adapter2);

			break;

		default:
			break;
		}
		// Runs on every call, so tapping the tab that is already selected also reloads it.
		refreshEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_toweek_best:
			show(1);
			break;
		case R.id.ll_history_best:
			show(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshEvent() {
		page = 1;
		ProtocolBill.getInstance().getRunningRank(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), time, page);
	}

	@Override
	public void loadMoreEvent() {
		// Incremented first, so the request asks for the next page and onTaskSuccess, seeing page
		// > 1, appends the rows.
		page++;
		ProtocolBill.getInstance().getRunningRank(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), time, page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		p = position;
		if (type == 1) {
			// A row with the current user's uid opens their own info screen; any other row opens
			// friend details with "fuid" and request code 1.
			if (listdata1.get(position).getUid().equals(ProtocolBill.getInstance().getUid())) {
				startActivity(InformationActivity.class);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("fuid", listdata1.get(position).getUid());
				startActivityForResult(FriendDetialsActivity.class, map, 1);
			}
		} else {
			if (listdata2.get(position).getUid().equals(ProtocolBill.getInstance().getUid())) {
				startActivity(InformationActivity.class);
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("fuid", listdata2.get(position).getUid());
				startActivityForResult(FriendDetialsActivity.class, map, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request code 1 is handled, and its "remark" extra goes into
		// row p of the current tab's list.
		if (RESULT_OK == resultCode && requestCode == 1) {
			String remark = data.getStringExtra("remark");
			if (type == 1) {
				listdata1.get(p).setRemarks(remark);
				adapter1.notifyDataSetChanged();
			} else {
				listdata2.get(p).setRemarks(remark);
				adapter2.notifyDataSetChanged();
			}
		}
	}
}
