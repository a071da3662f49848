/*
 * Lists the threads of the one community passed in as the intent extra "data", paging through
 * getForumThread with the page counter. Pinned threads from page 1 are drawn as rows in a header
 * layout. Ordinary threads fill the RefreshListView: page 1 replaces the rows and later pages
 * append to them. Like and unlike taps record the row in p, and thread taps record it in p1, so
 * later replies and onActivityResult update that row in place. Token failures are handled with the
 * same flags as the community list, and lastpostname picks which request to resend after a new
 * token arrives.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.CommunityTieziAdapter;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.CommunityModel;
import com.evnevel.model.CommunityTieziModel;
import com.evnevel.model.RunTeamTieziModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某社区下的帖子列表
 * 
 */

public class CommunityTieziActivity extends BaseProtocolActivity implements RefreshListView.PullEvent, AdapterView.OnItemClickListener {

	private CommunityTieziAdapter adapter;
	private RefreshListView listview;
	private LinearLayout ll_top;
	private CommunityModel community;

	private List<RunTeamTieziModel> list;
	/**
	 * page starts at 1 and refreshEvent sets it back to 1. p is the row of the pending like or
	 * unlike, and p1 is the row opened in a reply screen.
	 */
	private int page = 1, p=0, p1=0;

	public CommunityTieziActivity() {
		super(R.layout.act_title_list);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// findIds reads community for the title and the compose button, so it relies on this
		// having run first.
		community = (CommunityModel) getIntent().getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		initTitle(community.getName());
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightIcon(R.drawable.ic_write, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The compose screen receives the community fid and isgroup "0" as string extras.
				Map<String, String> map = new HashMap<String, String>();
				map.put("fid", community.getFid());
				map.put("isgroup", "0");
				startActivity(FaTieActivity.class, map);

			}
		});

	}

	@Override
	public void initViews() {
		// Inflated without a parent. ll_top holds the pinned thread rows, and the whole view is
		// passed to RefreshListView as the list header.
		View headview = mLayoutInflater.inflate(R.layout.headview_linearlayout, null);
		ll_top = (LinearLayout) headview.findViewById(R.id.ll_top);
		list = new ArrayList<RunTeamTieziModel>();
		adapter = new CommunityTieziAdapter(this, list);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position, List list) {
				// The comment button remembers the row and opens ThemeRepliesActivity with request
				// code 2. A RESULT_OK from it reloads the whole list.
				p1 = position;
				Map<String, String> map = new HashMap<String, String>();
				map.put("fid", community.getFid());
				map.put("tid", CommunityTieziActivity.this.list.get(position).getTid());
				startActivityForResult(ThemeRepliesActivity.class, map, 2);
			}

			@Override
			public void onCustomerListener(View v, int position) {
				p = position;
				// An isrecommend of "0" counts as not yet liked, so a tap sends laud. Any other
				// value sends cancelLaud.
				if ("0".equals(list.get(p).getIsrecommend())) {
					lastpostname = "rq_laud";
					ProtocolBill.getInstance().laud(CommunityTieziActivity.this, CommunityTieziActivity.this,
							ProtocolBill.getInstance().getNowToken(),
							ProtocolBill.getInstance().getUid(), CommunityTieziActivity.this.list.get(p).getTid());
				}else{
					lastpostname = "rq_cancle_laud";
					ProtocolBill.getInstance().cancelLaud(CommunityTieziActivity.this, CommunityTieziActivity.this,
							ProtocolBill.getInstance().getNowToken(),
							ProtocolBill.getInstance().getUid(), CommunityTieziActivity.this.list.get(p).getTid());
				}
			}
		});
		listview = new RefreshListView(CommunityTieziActivity.this, CommunityTieziActivity.this, list, adapter, this, headview);
		listview.getListview().setSelector(R.color.transparent);
		listview.getListview().setDividerHeight(0);
		refreshEvent();
	}

	/**
	 * Adds one header row per pinned thread. Only the last row shows im_2 instead of im_1: with 3
	 * items, rows 0 and 1 show im_1 and row 2 shows im_2. k holds a fixed copy of the index for
	 * the click listener.
	 */
	private void showTopView(final List<RunTeamTieziModel> list_top) {
		for (int i = 0; i < list_top.size(); i++) {
			final int k = i;
			View view = mLayoutInflater.inflate(R.layout.headview_community_tiezi, null);
			ImageView im_1 = (ImageView) view.findViewById(R.id.im_1);
			ImageView im_2 = (ImageView) view.findViewById(R.id.im_2);
			TextView tv_tiezi_title = (TextView) view.findViewById(R.id.tv_tiezi_title);
			if (i == list_top.size() - 1) {
				im_1.setVisibility(View.GONE);
				im_2.setVisibility(View.VISIBLE);
			} else {
				im_2.setVisibility(View.GONE);
				im_1.setVisibility(View.VISIBLE);
			}
			tv_tiezi_title.setText(list_top.get(i).getSubject());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RunTeamTieziModel m = list_top.get(k);
					Map<String, String> map = new HashMap<String, String>();
					map.put("fid", community.getFid());
					map.put("tid", m.getTid());
					map.put("name", community.getName());
					map.put("replies", m.getReplies());
					startActivityForResult(TieziRepliesActivity.class, map, 1);
				}
			});
			ll_top.addView(view);
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// A thread fetch that fails with no token retry pending undoes the increment made by
		// loadMoreEvent, so the next pull asks for the same page again. For example, page 3 fails,
		// page drops to 2, and the next load-more requests 3 again. When a token retry is pending,
		// page is kept because the retry resends that same page.
		if ("rq_getthreads".equals(result.getRequest_code()) && !needupdate && !needget && page > 1) {
			page--;
		}
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance()
					.getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(),
							SPUtil.getString("key_password"+ProtocolBill.getInstance().getUid()),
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

		if ("rq_getthreads".equals(result.getRequest_code())) {
			CommunityTieziModel data = (CommunityTieziModel) result.getData();
			// Pinned threads are only drawn for page 1, and the old rows are removed first so a
			// refresh does not add them twice.
			if(data.getToplist()!=null&&data.getToplist().size()!=0){
				if(page == 1){
					ll_top.removeAllViews();
					showTopView(data.getToplist());
				}
			}
			// A null or empty thread list leaves the current rows untouched, including on a page 1
			// refresh.
			if (data.getThreadlist() != null && data.getThreadlist().size() != 0) {
				if (page == 1) {
					listview.initListView(data.getThreadlist());
				} else {
					listview.loadMoreList(data.getThreadlist());
				}
			} 
		} else if ("rq_laud".equals(result.getRequest_code())){
			showToast("点赞成功");
			list.get(p).setIsrecommend("1");
			// recommends is stored as a numeric string. A like turns "12" into "13", and a cancel
			// turns "13" back into "12".
			list.get(p).setRecommends(""+(Integer.parseInt(list.get(p).getRecommends()) + 1));
			adapter.notifyDataSetChanged();
		} else if ("rq_cancle_laud".equals(result.getRequest_code())){
			showToast("取消点赞成功");
			list.get(p).setIsrecommend("0");
			list.get(p).setRecommends(""+(Integer.parseInt(list.get(p).getRecommends()) - 1));
			adapter.notifyDataSetChanged();
		} 
		else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// Repeats the last like, cancel or thread request with the renewed token.
			if ("rq_laud".equals(lastpostname)) {
				ProtocolBill.getInstance().laud(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), list.get(p).getTid());
			}else if("rq_cancle_laud".equals(lastpostname)){
				ProtocolBill.getInstance().cancelLaud(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), list.get(p).getTid());
			}else if("rq_getthreads".equals(lastpostname)){
				ProtocolBill.getInstance().getForumThread(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), community.getFid(), page);
			}
		}
	}

	@Override
	public void refreshEvent() {
		// Going back to page 1 makes the response replace the rows and redraw the pinned header.
		page = 1;
		lastpostname = "rq_getthreads";
		ProtocolBill.getInstance().getForumThread(CommunityTieziActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), community.getFid(), page);
	}

	@Override
	public void loadMoreEvent() {
		// The page is raised before the request is sent, and onTaskFail lowers it again if the
		// fetch fails.
		page++;
		lastpostname = "rq_getthreads";
		ProtocolBill.getInstance().getForumThread(CommunityTieziActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), community.getFid(), page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// id is used as the row index into list, because position would also count the header view
		// above the threads.
		p1 = (int) id;
		String replies = list.get(p1).getReplies();
		String tid = list.get(p1).getTid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", community.getFid());
		map.put("tid", tid);
		map.put("name", community.getName());
		map.put("replies", replies);
		startActivityForResult(TieziRepliesActivity.class, map, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (requestCode == 1) {
				int zan = data.getIntExtra("zan", 0);
				int reply = data.getIntExtra("reply", 0);
				// A zan of 0 changes nothing and 1 marks the row liked. Any other value marks it
				// unliked and is still added to the count: with zan -1, "5" becomes "4".
				switch (zan) {
				case 0:
					break;
				case 1:
					list.get(p1).setIsrecommend("1");
					break;
				default:
					list.get(p1).setIsrecommend("0");
					break;
				}
				list.get(p1).setRecommends("" + (Integer.valueOf(list.get(p1).getRecommends()) + zan));
				// The reply count from the detail screen is added on: "8" replies with reply 2
				// become "10".
				list.get(p1).setReplies("" + (Integer.valueOf(list.get(p1).getReplies()) + reply));
				adapter.notifyDataSetChanged();
			}else if (requestCode == 2) { //从ThemeRepliesActivity＃发表回复成功 返回
				// Reloads from page 1, so the new reply shows up in the list.
				refreshEvent();
			}
		}
	}
}
