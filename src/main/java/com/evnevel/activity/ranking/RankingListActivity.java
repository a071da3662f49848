/*
 * Shows a paged ranking list of users, which can be filtered by scope (all users, friends or the
 * user's city) and by period (today, week or month). Tapping a filter updates the selection state
 * fields and then calls refreshEvent, which requests page 1 of the list through ProtocolBill. Each
 * response arrives in onTaskSuccess or onTaskFail and is routed by its request code. lastpostname
 * records which request is in flight, so that after a token is renewed the same request can be
 * sent again with the current filters. A separate "rq_request" call fetches the counts for the
 * menu bar badges, and its first success is what starts the first ranking load.
 */
package com.evnevel.activity.ranking;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.FuserModel;
import com.evnevel.model.RankingListModel;
import com.evnevel.model.RequestModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.widgets.CommonMenuBar;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingListActivity extends BaseProtocolActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {
	private RefreshListView listview;
	private List<FuserModel> listdata;
	private RankListAdapter adapter;
	private TextView tv_title;
	private CommonMenuBar menuBar;
	private ImageView im_select;
	private RelativeLayout rl_all, rl_myfriend, rl_myarea;
	private TextView tv_myarea, tv_rank;
	private String city;
	private String area = "";
	private int page = 1;
	private int type = 0;
	private LinearLayout ll_ranking_check, ll_today, ll_toweek, ll_tomonth;
	private ImageView im_hide;
	private String checktype;
	private String timetype;
	private UserModel user;
	private int position;
	/**
	 * Stays true until the first "rq_request" success, which then starts the first ranking load.
	 */
	private boolean isshow = true;
	/**
	 * Set by onActivityResult when the friend detail screen returns RESULT_OK, so that the next
	 * badge response reloads the ranking.
	 */
	private boolean isrefresh = false;
	/**
	 * Records whether the filter panel is visible; showorhidecheck inverts its argument, so
	 * passing this field toggles the panel.
	 */
	private boolean checkShown = false;

	public RankingListActivity() {
		super(R.layout.act_rankinglist);
	}

	@Override
	public void findIds() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		im_select = (ImageView) findViewById(R.id.im_select);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		im_hide = (ImageView) findViewById(R.id.im_hide);
		rl_myfriend = (RelativeLayout) findViewById(R.id.rl_myfriend);
		rl_myarea = (RelativeLayout) findViewById(R.id.rl_myarea);
		tv_myarea = (TextView) findViewById(R.id.tv_myarea);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		ll_ranking_check = (LinearLayout) findViewById(R.id.ll_ranking_check);
		ll_today = (LinearLayout) findViewById(R.id.ll_today);
		ll_toweek = (LinearLayout) findViewById(R.id.ll_toweek);
		ll_tomonth = (LinearLayout) findViewById(R.id.ll_tomonth);

	}

	@Override
	public void initViews() {
		needFinish = true;
		if (ProtocolBill.getInstance().getNowUser() == null) {
			startActivity(LoginActivity.class);
		} else {
			user = ProtocolBill.getInstance().getNowUser();
		}
		// The list and adapter must exist before showTimeType runs, because it clears the list and
		// notifies the adapter.
		listdata = new ArrayList<FuserModel>();
		adapter = new RankListAdapter(this, listdata);
		// showCheckType toggles the panel from hidden to shown, and the next call toggles it back,
		// so the screen opens with the panel hidden.
		showCheckType(1);
		showorhidecheck(checkShown);
		showTimeType(1);
		tv_rank.setText("");
		// city must be read before scope 3 can be chosen, since showCheckType uses it to build
		// area.
		city = (String) SPUtil.getObjectFromShare("key_city");
		tv_myarea.setText(getResources()
				.getString(R.string.ui_ranking_myarea) + "(" + city + ")");
		listview = new RefreshListView(this, this, listdata, adapter, this,
				null);
		listview.getListview().setDividerHeight(0);
		tv_title.setOnClickListener(this);
		im_select.setOnClickListener(this);
		rl_all.setOnClickListener(this);
		rl_myfriend.setOnClickListener(this);
		rl_myarea.setOnClickListener(this);
		ll_ranking_check.setOnClickListener(this);
		ll_today.setOnClickListener(this);
		ll_toweek.setOnClickListener(this);
		ll_tomonth.setOnClickListener(this);
		im_hide.setOnClickListener(this);
		menuBar = new CommonMenuBar(this, 2);
		listview.disableScroolUp();
		// Marks the badge request as the one to resend if the token has to be renewed.
		lastpostname = "rq_request";
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), true);
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// Recovery goes in order: renew the current token, then fetch a new one with the saved
		// username and the password stored under the uid, and only then handle the error itself.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance().getToken(this, this,
					ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
		} else {
			// An error text containing "数据" (data) is treated as an empty ranking rather than a
			// failure.
			if (result.getErrormsg().contains("数据")) {
				listdata.clear();
				tv_rank.setText("您还没开始跑步");
				adapter.notifyDataSetChanged();
			} else if (needlogin) {
				showToast(result.getErrormsg() + ",请重新登录");
				startActivity(LoginActivity.class);
				// The saved user and token are cleared before every screen is closed, so the login
				// screen starts without the old session.
				SPUtil.saveObjectToShare("key_userinfo", null);
				SPUtil.saveObjectToShare("key_token", null);
				finishAll();
			}
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_ranklist".equals(result.getRequest_code())) {
			RankingListModel rank_data = (RankingListModel) result.getData();
			if (rank_data.getRank() == 0) {
				tv_rank.setText("您还没开始跑步");
			} else {
				tv_rank.setText("排名:" + rank_data.getRank());
			}
			// An empty page 1 clears the old rows. An empty later page leaves the rows already
			// loaded in place.
			if (rank_data.getList() == null || rank_data.getList().size() == 0) {
				if (page == 1) {
					listdata.clear();
				}
				showToast("暂时没有数据");
			} else {
				// Page 1 replaces the list contents; any later page is appended.
				if (page == 1) {
					listview.initListView(rank_data.getList());
				} else {
					listview.loadMoreList(rank_data.getList());
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("rq_request".equals(result.getRequest_code())) {
			RequestModel request_data = (RequestModel) result.getData();
			// Badge codes: 3 means both discover and my/unread have news, 1 means only discover, 2
			// means only my/unread with discover exactly 0, and 0 means none. For example,
			// discover=2, my=0 and unread=1 gives 3.
			if (request_data.getDiscover() > 0) {
				if (request_data.getMy() > 0
						|| EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
					menuBar.hasnews(3);
					Log.i("发现和我", "两个");
				} else if (request_data.getMy() == 0
						&& EMChatManager.getInstance().getUnreadMsgsCount() == 0) {
					menuBar.hasnews(1);
					Log.i("发现", "发现");
				} else {
					menuBar.hasnews(0);
				}
			} else {
				if (request_data.getMy() > 0
						|| EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
					if (request_data.getDiscover() == 0) {
						menuBar.hasnews(2);
						Log.i("我", "我");
					} else {
						menuBar.hasnews(0);
					}
				} else {
					menuBar.hasnews(0);
				}
			}
			// Only the first badge response, or one that follows a confirmed return from the
			// detail screen, reloads the ranking. Other badge responses update only the badges.
			if (isshow) {
				isshow = false;
				refreshEvent();
			} else {
				if (isrefresh) {
					isrefresh = false;
					refreshEvent();
				}
			}
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel tokenModel = (TokenModel) result.getData();
			// The new token is saved first so that getNowToken, called in the resend below, reads
			// it.
			SPUtil.saveObjectToShare("key_token", tokenModel);
			if (lastpostname.equals("rq_request")) {
				ProtocolBill.getInstance().request(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), true);
			} else {
				ProtocolBill.getInstance().getRanklist(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), checktype, area,
						timetype, page);
			}
		}
	}

	@Override
	public void other() {
		super.other();
		// Refreshes only the badge counts. lastpostname is left as it was.
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), false);
	}

	public void showCheckType(int type) {
		rl_all.setSelected(false);
		rl_myfriend.setSelected(false);
		rl_myarea.setSelected(false);
		switch (type) {
		case 1:
			rl_all.setSelected(true);
			checktype = "alluser";
			// Both the all-users and friends scopes send an empty area.
			area = "";
			tv_title.setText("排行榜(总榜)");
			break;
		case 2:
			rl_myfriend.setSelected(true);
			checktype = "friend";
			area = "";
			tv_title.setText("排行榜(好友榜)");
			break;
		case 3:
			rl_myarea.setSelected(true);
			checktype = "area";
			// Keeps the part of the city before its first "市", so "广州市" becomes "广州". The city
			// field itself is overwritten, while tv_myarea keeps its earlier text.
			if (city.contains("市")) {
				city = city.substring(0, city.indexOf("市"));
			}
			area = city;
			tv_title.setText("排行榜(" + city + "榜)");
			break;
		}
		// Toggles the panel, which closes it after a scope is picked from the open panel.
		showorhidecheck(checkShown);
	}

	public void showTimeType(int type) {
		this.type = type;
		ll_today.setSelected(false);
		ll_toweek.setSelected(false);
		ll_tomonth.setSelected(false);
		// Old rows are cleared at once, so results from the previous period are not shown while
		// the new request is pending. A type outside 1 to 3 deselects every period and leaves
		// timetype unchanged.
		listdata.clear();
		switch (type) {
		case 1:
			ll_today.setSelected(true);
			timetype = "today";
			break;
		case 2:
			ll_toweek.setSelected(true);
			timetype = "week";
			break;
		case 3:
			ll_tomonth.setSelected(true);
			timetype = "month";
			break;
		}
		adapter.notifyDataSetChanged();
	}

	public void showorhidecheck(boolean bool) {
		checkShown = !bool;

		if (checkShown) {
			im_hide.setVisibility(View.VISIBLE);
			ll_ranking_check.setVisibility(View.VISIBLE);
			im_select.setSelected(true);
		} else {
			im_hide.setVisibility(View.GONE);
			ll_ranking_check.setVisibility(View.GONE);
			im_select.setSelected(false);

		}

	}

	@Override
	public void onClick(View v) {
		// Every click reloads the ranking except a tap on the title or the arrow. This includes
		// im_hide and ll_ranking_check, which is registered but has no case of its own.
		boolean refresh = true;
		switch (v.getId()) {
		case R.id.tv_title:
		case R.id.im_select:
			showorhidecheck(checkShown);
			refresh = false;
			break;
		case R.id.ll_today:
			showTimeType(1);
			break;
		case R.id.ll_toweek:
			showTimeType(2);
			break;
		case R.id.ll_tomonth:
			showTimeType(3);
			break;
		case R.id.im_hide:
			showorhidecheck(checkShown);
			break;
		case R.id.rl_all:
			showCheckType(1);
			break;
		case R.id.rl_myfriend:
			showCheckType(2);
			break;
		case R.id.rl_myarea:
			showCheckType(3);
			break;
		}
		if (refresh) {
			refreshEvent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// listdata is indexed by the row id, not by the position argument. A tap on the user's own
		// entry opens the user's own information screen.
		if (listdata.get((int) id).getUid()
				.equals(ProtocolBill.getInstance().getUid())) {
			startActivity(InformationActivity.class);
		} else {
			this.position = (int) id;
			Map<String, String> params = new HashMap<String, String>();
			params.put("fuid", listdata.get((int) id).getUid());
			// Request code 1 is what onActivityResult checks before it marks the ranking for
			// reload.
			startActivityForResult(FriendDetialsActivity.class, params, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && RESULT_OK == resultCode){
			isrefresh = true;
		}
		// Every return from another screen refreshes the badges. Only a confirmed return from the
		// detail screen also reloads the ranking, through isrefresh.
		lastpostname = "rq_request";
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), true);
	}

	@Override
	public void refreshEvent() {
		// Resetting page to 1 makes onTaskSuccess replace the list instead of appending to it.
		// lastpostname is set so that a token renewal resends this ranking request with the
		// current checktype, area and timetype.
		page = 1;
		lastpostname = "rq_get_ranklist";
		ProtocolBill.getInstance().getRanklist(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), checktype, area, timetype,
				page);
	}

	@Override
	public void loadMoreEvent() {

	}

}
