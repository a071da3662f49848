/*
 * Shows the community list for the current user, first from entries cached in SPUtil and then from
 * a fresh server fetch that is cached again. A successful list fetch chains a message-state
 * request, and its post count drives the tv_msg_num badge. On failure, the inherited flags are
 * checked in order: needupdate renews the token, needget asks for a new token with the stored
 * password, and needlogin clears the saved login and opens LoginActivity. lastpostname records
 * which request to resend once a token call succeeds.
 */
package com.evnevel.activity.find;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.CommunityAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.CommunityModel;
import com.evnevel.model.MessageStateModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑团社区
 * 
 */

public class CommunityActivity extends BaseProtocolActivity implements View.OnClickListener, RefreshListView.PullEvent, AdapterView.OnItemClickListener {

	private ImageView im_left;
	private TextView tv_mycommunity,tv_msg_num;
	private CommunityAdapter adapter;
	private RefreshListView listview;
	private List<CommunityModel> listdata;
	private int page = 0;
	/**
	 * Read once in initViews and appended to every cache key, so each user keeps a separate cached
	 * list.
	 */
	private String uid;

	public CommunityActivity() {
		super(R.layout.act_community);
	}

	@Override
	public void findIds() {
		im_left = (ImageView) findViewById(R.id.im_left);
		tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
		tv_mycommunity = (TextView) findViewById(R.id.tv_mycommunity);

	}

	@Override
	public void initViews() {
		uid = ProtocolBill.getInstance().getUid();
		im_left.setOnClickListener(this);
		tv_msg_num.setOnClickListener(this);
		tv_mycommunity.setOnClickListener(this);
		listdata = new ArrayList<CommunityModel>();
		// Cache layout: "key_community_size"+uid holds the count and "key_community"+uid+i holds
		// item i. With uid "7" and a size of 2, the items come from "key_community70" and
		// "key_community71".
		if (SPUtil.getInt("key_community_size"+uid)!=0) {
			for (int i=0; i<SPUtil.getInt("key_community_size"+uid); i++) {
				listdata.add((CommunityModel)SPUtil.getObjectFromShare("key_community"+uid+i));
			}
		}
		adapter = new CommunityAdapter(this, listdata);
		// listdata and the adapter are handed to the widget together, and onTaskSuccess re-caches
		// listdata after initListView, so the cache follows whatever the widget keeps in that
		// list.
		listview = new RefreshListView(CommunityActivity.this, CommunityActivity.this, listdata, adapter, this, null);
		listview.getListview().setDividerHeight(0);
		// Pull-up loading is off, which matches the empty loadMoreEvent, so the list is only ever
		// reloaded whole.
		listview.setUpPullState(false);
		// The network load starts right away, after any cached items have been put on screen.
		refreshEvent();
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// Only the first flag that is set acts, and it is cleared before its token call is made.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(CommunityActivity.this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance().getToken(CommunityActivity.this, this,
					ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password"+uid), false);
		} else if (needlogin) {
			showToast(result.getErrormsg() + ",请先登录");
			// Clears the saved user and token, opens the login screen and closes the open
			// activities through finishAll.
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			startActivity(LoginActivity.class);
			finishAll();
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_getforum".equals(result.getRequest_code())) {
			ArrayList<CommunityModel> data = (ArrayList) result.getData();
			listview.initListView(data);
			// Writes the size first and then one entry per item, so the next initViews can show
			// this list before any network reply.
			SPUtil.saveInt("key_community_size"+uid, listdata.size());
			for (int i=0; i<listdata.size(); i++) {
				SPUtil.saveObjectToShare("key_community"+uid+i, listdata.get(i));
			}
			// lastpostname is switched here, so a token renewal during the message-state call
			// repeats that call and not the forum fetch.
			lastpostname = "rq_get_message_state";
			ProtocolBill.getInstance().getMessageState(CommunityActivity.this, this, ProtocolBill.getInstance().getNowToken(),ProtocolBill.getInstance().getUid(), false);
		} else if ("rq_get_message_state".equals(result.getRequest_code())) {
			MessageStateModel model = (MessageStateModel) result.getData();
			tv_msg_num.setText(model.getPost() + "");
			// A count of 0 hides the badge with INVISIBLE, which keeps its layout space. A count
			// of 3 shows "3".
			if (model.getPost() == 0) {
				tv_msg_num.setVisibility(View.INVISIBLE);
			} else {
				tv_msg_num.setVisibility(View.VISIBLE);
			}
		} else if("rq_update_token".equals(result.getRequest_code())||"rq_get_token".equals(result.getRequest_code())){
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// Resends whichever of the two requests was pending when the token had to be renewed
			// or fetched.
			if (lastpostname.equals("rq_get_message_state")) {
				ProtocolBill.getInstance().getMessageState(CommunityActivity.this, this, ProtocolBill.getInstance().getNowToken(),ProtocolBill.getInstance().getUid(), false);
			}else if (lastpostname.equals("rq_getforum")) {
				ProtocolBill.getInstance().getForum(CommunityActivity.this, this,ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_left:
			this.finish();
			break;
		case R.id.tv_msg_num:
		// The badge and the my-community text both open MyCommunityActivity.
		case R.id.tv_mycommunity:
			startActivity(MyCommunityActivity.class);
			break;
		}
	}

	@Override
	public void refreshEvent() {
		lastpostname = "rq_getforum";
		ProtocolBill.getInstance().getForum(CommunityActivity.this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
	}

	@Override
	public void loadMoreEvent() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the tapped CommunityModel, which CommunityTieziActivity reads back in
		// getIntentData.
		startActivity(CommunityTieziActivity.class, listdata.get(position));
	}

}
