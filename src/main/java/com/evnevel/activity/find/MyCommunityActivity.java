/*
 * Lists the current user's posts ("thread") or replies ("reply") in two tabs that share one
 * RefreshListView, each tab with its own list and adapter. showType picks the tab, sets the type
 * string and reloads page 1; refreshEvent and loadMoreEvent request pages with that string, and
 * onTaskSuccess replaces or appends rows. When the screen is opened with a "xinge" extra, back
 * goes to PersonCenterActivity and closes all other screens. A token failure gets a new token and
 * then repeats the community request.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.PersonCenterActivity;
import com.evnevel.adapter.MyCommunityAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.MyCommunityTieziModel;
import com.evnevel.model.ReplyModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommunityActivity extends BaseProtocolActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent {

	private LinearLayout ll_fatie;
	private LinearLayout ll_huitie;

	/**
	 * Open tab: 1 for posts, 2 for replies. onItemClick reads it to choose the list.
	 */
	private int type = 1;
	private RefreshListView listview;
	private List<MyCommunityTieziModel> list1, list2;
	private MyCommunityAdapter adapter1, adapter2;
	private int page = 1;

	/**
	 * xinge is non-null only when the intent carried that extra. type_s is the type string sent
	 * with every request and is set by showType.
	 */
	private String xinge = null, type_s;

	/**
	 * Set when a row is tapped, from the isnew flag of that row's first reply; onActivityResult
	 * reloads only when it is 1.
	 */
	private int isnew;

	public MyCommunityActivity() {
		super(R.layout.act_mycommunity);
	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null)
			xinge = (String) getIntent().getExtras().getSerializable("xinge");
	}

	@Override
	public void onBackPressed() {
		// With xinge set, PersonCenterActivity is started and finishAll runs, and
		// super.onBackPressed still runs after them.
		if (null != xinge) {
			startActivity(PersonCenterActivity.class);
			finishAll();
		}
		super.onBackPressed();
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_runner_my_community);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != xinge) {
					startActivity(PersonCenterActivity.class);
					finishAll();
				} else {
					finish();
				}
			}
		});

		ll_fatie = (LinearLayout) findViewById(R.id.ll_fatie);
		ll_huitie = (LinearLayout) findViewById(R.id.ll_huitie);
	}

	@Override
	public void initViews() {
		ll_fatie.setOnClickListener(this);
		ll_huitie.setOnClickListener(this);

		list1 = new ArrayList<>();
		list2 = new ArrayList<>();

		adapter1 = new MyCommunityAdapter(this, list1);
		adapter2 = new MyCommunityAdapter(this, list2);

		listview = new RefreshListView(this, this, list1, adapter1, this, null);
		listview.getListview().setSelector(R.color.transparent);
		listview.getListview().setDividerHeight(0);

		// The first showType call sets type_s to "thread" and loads page 1 of posts.
		showType(type);
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// The token-failure chain works as in the other screens; only a failed page above 1 of
		// this screen's request steps the page back.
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
		} else if ("rq_getmycommunity".equals(result.getRequest_code()) && page > 1) {
			// A failed load-more steps the page back so the next attempt asks for the same page.
			page--;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_getmycommunity".equals(result.getRequest_code())) {
			List<MyCommunityTieziModel> data = (List<MyCommunityTieziModel>) result.getData();
			// Page 1 replaces the rows; a later page is appended to the bound list.
			if (page == 1)
				listview.initListView(data);
			else
				listview.loadMoreList(data);
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// getMyCommunity is the only request this screen sends, so after a new token is saved
			// it is repeated with the current type_s and page.
			ProtocolBill.getInstance().getMyCommunity(this, this, ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), type_s, page);
		}
	}

	/**
	 * Scrolls to the top and switches the list and adapter, then always calls refreshEvent, so
	 * tapping the open tab again still reloads page 1.
	 */
	public void showType(int type) {
		ll_fatie.setSelected(false);
		ll_huitie.setSelected(false);
		listview.getListview().setSelection(0);
		switch (type) {
		case 1:
			ll_fatie.setSelected(true);
			type_s = "thread";
			listview.setmList(list1);
			listview.setAdapter(adapter1);
			break;
		case 2:
			ll_huitie.setSelected(true);
			type_s = "reply";
			listview.setmList(list2);
			listview.setAdapter(adapter2);
			break;
		default:
			break;
		}
		refreshEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fatie:
			type = 1;
			showType(type);
			break;
		case R.id.ll_huitie:
			type = 2;
			showType(type);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> map = new HashMap<String, String>();
		String fid, tid, replies, name;
		// Reads the fields of the tapped row from the list of the open tab and passes them as
		// strings to the replies screen.
		if (type == 1) {
			fid = list1.get(position).getFid();
			replies = list1.get(position).getReplies();
			name = list1.get(position).getForumname();
			tid = list1.get(position).getTid();
			// On the posts tab a thread may have no replies. In that case isnew stays 0.
			isnew = 0;
			if (list1.get(position).getReplylist() != null && 0 != list1.get(position).getReplylist().size()) {
				if (list1.get(position).getReplylist().get(0).getIsnew() == 1) {
					isnew = 1;
				} else {
					isnew = 0;
				}
			}
		} else {
			fid = list2.get(position).getFid();
			replies = list2.get(position).getReplies();
			name = list2.get(position).getForumname();
			tid = list2.get(position).getTid();
			// On the replies tab the first reply's isnew is read with no check for an empty list.
			if (list2.get(position).getReplylist().get(0).getIsnew() == 1) {
				isnew = 1;
			} else {
				isnew = 0;
			}
		}
		 map.put("fid", fid);
		 map.put("tid", tid);
		 map.put("name", name);
		 map.put("replies", replies);
		 // Request code 1 is matched in onActivityResult.
		 startActivityForResult(TieziRepliesActivity.class, map, 1);
	}

	@Override
	public void refreshEvent() {
		page = 1;
		ProtocolBill.getInstance().getMyCommunity(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), type_s, page);
	}

	@Override
	public void loadMoreEvent() {
		page += 1;
		ProtocolBill.getInstance().getMyCommunity(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), type_s, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; the list reloads only when the opened row's first reply was
		// flagged new.
		if (1 == requestCode && 1 == isnew) {
			refreshEvent();
		}
	}

}
