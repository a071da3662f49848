/*
 * Shows a paged list of group runs fetched from the server, filtered by friends (type 0), official
 * (type 1) or a text search (type 2). On start it asks for the online-runner count, and only when
 * that succeeds does showType fire the first list request. refreshEvent and loadMoreEvent set page
 * and lastpostname before calling getRunning, and onTaskSuccess either replaces the list (page 1)
 * or appends to it. When a request fails because of the token, onTaskFail fetches or updates the
 * token, and the token success branch replays whichever request lastpostname names. Returning from
 * the create or details screen with RESULT_OK reloads page 1.
 */
package com.evnevel.activity.find;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.TogetherListAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.CountModel;
import com.evnevel.model.TogetherListModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TogetherActivity extends BaseProtocolActivity implements
		View.OnClickListener, RefreshListView.PullEvent, AdapterView.OnItemClickListener {
	private ImageView im_left;
	private TextView tv_online_people;// 在线人数
	private TextView tv_create_together;// 创建跑步
	private EditText et_search;
	private ImageView im_search;
	private LinearLayout ll_friend, ll_offical, ll_ranking, ll_list_title;
	private RefreshListView listview;
	private List<TogetherListModel> listdata;
	private TogetherListAdapter adapter;
	/**
	 * Sent to the server as the filter string; type 2 sends an empty string and relies on the
	 * search text instead.
	 */
	private int type = 0;// 0好友 1官方 2搜索
	/**
	 * One-based page of the list; loadMoreEvent raises it before requesting, and onTaskFail rolls
	 * it back if that request fails.
	 */
	private int page = 1;

	public TogetherActivity() {
		super(R.layout.act_together);
	}

	@Override
	public void findIds() {
		im_left = (ImageView) findViewById(R.id.im_left);
		tv_online_people = (TextView) findViewById(R.id.tv_online_people);
		tv_create_together = (TextView) findViewById(R.id.tv_create_together);
		et_search = (EditText) findViewById(R.id.et_search);
		im_search = (ImageView) findViewById(R.id.im_search);
		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		ll_offical = (LinearLayout) findViewById(R.id.ll_offical);
		ll_ranking = (LinearLayout) findViewById(R.id.ll_ranking);
		ll_list_title = (LinearLayout) findViewById(R.id.ll_list_title);
	}

	@Override
	public void initViews() {
		im_left.setOnClickListener(this);
		tv_create_together.setOnClickListener(this);
		im_search.setOnClickListener(this);
		ll_friend.setOnClickListener(this);
		ll_offical.setOnClickListener(this);
		ll_ranking.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {

				// Reacts to the IME send action or an Enter key event; returning true consumes the
				// event so the field does not handle it again.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (TextUtils.isEmpty(et_search.getText().toString())) {
						showToast(R.string.ui_search_empty);
					} else {
						// Type is set directly rather than through showType, and both tabs are
						// cleared, so no tab looks active while search results are shown.
						type = 2;
						refreshEvent();
						ll_friend.setSelected(false);
						ll_offical.setSelected(false);
					}
					hideInputMethod();
					return true;
				}
				return false;
			}
		});
		// The same listdata instance is given to the adapter and the RefreshListView, and
		// onItemClick indexes into it by position.
		listdata = new ArrayList<>();
		adapter = new TogetherListAdapter(this, listdata);
		listview = new RefreshListView(this, this, listdata, adapter, this,
				null);
		listview.getListview().setDividerHeight(0);
		// Recorded before the call so that, if the token must be refreshed, onTaskSuccess replays
		// the count request.
		lastpostname = "rq_get_count";
		ProtocolBill.getInstance().getCount(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid());
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	/**
	 * The base class flags are checked in priority order: update the token, then fetch a new one
	 * with the stored password, then force a fresh login that clears saved user and token data.
	 */
	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance().getToken(
					this,
					this,
					ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password"
							+ ProtocolBill.getInstance().getUid()), false);
		} else if (needlogin) {
			showToast(result.getErrormsg() + ",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		} else if ("暂时没有数据".equals(result.getErrormsg()) && page == 1) {
			listdata.clear();
			listview.initListView(listdata);
			ll_list_title.setVisibility(View.GONE);
		} else if ("rq_get_running_together".equals(result.getRequest_code()) && page > 1) {
			page--;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_running_together".equals(result.getRequest_code())) {
			List<TogetherListModel> data = (List<TogetherListModel>) result
					.getData();
			if (page == 1) {
				listview.initListView(data);
			} else {
				listview.loadMoreList(data);
			}
			ll_list_title.setVisibility(View.VISIBLE);
		} else if ("rq_get_count".equals(result.getRequest_code())) {
			CountModel count = (CountModel) result.getData();
			String s = getResources()
					.getString(R.string.ui_runner_online_people);
			tv_online_people.setText(s + count.getCount());
			showType(type);
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// A replayed list request uses the current page and search text, so a load-more that
			// failed on the token is retried for the same page.
			if (lastpostname.equals("rq_get_count")) {
				ProtocolBill.getInstance().getCount(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid());
			} else if (lastpostname.equals("rq_get_running_together")) {
				ProtocolBill.getInstance().getRunning(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(),
						(type == 2) ? "" : type + "",
						et_search.getText().toString(), page);
			}
		}
	}

	/**
	 * Sets the filter, highlights the matching tab, clears the search text for types 0 and 1 so it
	 * does not narrow the results, then reloads from page 1.
	 */
	private void showType(int type) {
		this.type = type;
		ll_friend.setSelected(false);
		ll_offical.setSelected(false);
		// Type 2 matches no case, so no tab is highlighted.
		switch (type) {
			case 0:
				ll_friend.setSelected(true);
				break;

			case 1:
				ll_offical.setSelected(true);
				break;
		}
		if (type != 2) {
			et_search.setText("");
		}
		refreshEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.im_left:
				finish();
				break;
			case R.id.im_search:
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					showToast(R.string.ui_search_empty);
				} else {
					type = 2;
					refreshEvent();
					ll_friend.setSelected(false);
					ll_offical.setSelected(false);
				}
				hideInputMethod();
				break;

			case R.id.tv_create_together:
				// Request code 1, which onActivityResult uses to trigger a reload.
				startActivityForResult(CreateTogetherActivity.class, null, 1);
				break;

			case R.id.ll_friend:
				showType(0);
				break;

			case R.id.ll_offical:
				showType(1);
				break;

			case R.id.ll_ranking:
				startActivity(TogetherRankingActivity.class);
				break;
		}
	}

	@Override
	public void refreshEvent() {
		// Resetting to page 1 makes onTaskSuccess replace the list instead of appending.
		page = 1;
		lastpostname = "rq_get_running_together";
		ProtocolBill.getInstance().getRunning(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(),
				(type == 2) ? "" : type + "",
				et_search.getText().toString(), page);
	}

	@Override
	public void loadMoreEvent() {
		page++;
		lastpostname = "rq_get_running_together";
		ProtocolBill.getInstance().getRunning(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(),
				(type == 2) ? "" : type + "",
				et_search.getText().toString(), page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Request code 2 passes the clicked row's model; the details screen sets RESULT_OK after a
		// successful join, which triggers a reload here.
		startActivityForResult(TogetherDetailsActivity.class,
				listdata.get(position), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter is refreshed on every return, whatever the result; the server is only asked
		// again on RESULT_OK from request code 1 or 2.
		adapter.notifyDataSetChanged();
		if ((RESULT_OK == resultCode) && (requestCode == 1 || requestCode == 2)) {
			refreshEvent();
		}
	}

}
