/*
 * Shows the current user's system messages in a pull-to-refresh list, fetched one page at a time
 * through ProtocolBill.getSysMessage. refreshEvent and loadMoreEvent set page and lastpostname
 * before each fetch. onTaskSuccess replaces the list for page 1 and appends to it for later pages.
 * A non-null "xinge" extra makes both back paths open PersonCenterActivity and finish every
 * screen.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.evnevel.R;
import com.evnevel.adapter.SysMessageAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.SysMessageModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;

/**
 * 系统消息界面
 */
public class SysMessageActivity extends BaseProtocolActivity implements
		RefreshListView.PullEvent {
	private RefreshListView refreshListView;
	private SysMessageAdapter sysAdapter;
	private ArrayList<SysMessageModel> sysData;
	/**
	 * 1-based page number. loadMoreEvent raises it before fetching, and onTaskFail lowers it again
	 * when a later page fails without a token retry, so the next load asks for the same page.
	 */
	private int page = 1;
	private String xinge = null;
	/**
	 * True until the first non-empty page arrives; lastpostname is then switched once, so a token
	 * refresh that follows does not refetch messages.
	 */
	private boolean isLast = true;
	private UserModel user;

	public SysMessageActivity() {
		super(R.layout.act_sys_message);
	}

	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			xinge = (String) getIntent().getExtras().getSerializable("xinge");
		}
	}

	@Override
	public void findIds() {

	}

	@Override
	public void onBackPressed() {
		if (xinge != null) {
			startActivity(PersonCenterActivity.class);
			finishAll();
		}
		// The extra-driven navigation runs first, and the normal back handling still follows.
		super.onBackPressed();
	}

	@Override
	public void initViews() {
		initTitle(R.string.person_center_system_message);
		title.setLeftIcon(R.drawable.bg_title_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xinge != null) {
					startActivity(PersonCenterActivity.class);
					finishAll();
				} else {
					finish();
				}
			}
		});
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		user = ProtocolBill.getInstance().getNowUser();
		sysData = new ArrayList<SysMessageModel>();
		sysAdapter = new SysMessageAdapter(this, sysData);
		refreshListView = new RefreshListView(this, null, sysData, sysAdapter,
				this);
		refreshListView.getListview().setDividerHeight(0);
		refreshListView.setHeadHide(false);
		refreshListView.setFootHide(false);
		// The first page is requested as soon as the list is built, so user must already be set
		// above.
		refreshEvent();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			if (lastpostname != null
					&& lastpostname.equals("rq_get_sys_message")) {
				// Uses the token just received rather than reading it back from ProtocolBill.
				ProtocolBill.getInstance().getSysMessage(this, this,
						token.getToken(), user.getUid(), page);
			} else if (lastpostname != null
					&& lastpostname.equals("rq_set_message_state")) {
			}
		} else if ("rq_get_sys_message".equals(result.getRequest_code())) {
			ArrayList<SysMessageModel> temp = (ArrayList<SysMessageModel>) result
					.getData();
			if (page == 1) {
				refreshListView.initListView(temp);
			} else {
				refreshListView.loadMoreList(temp);
			}
			if (temp.size() > 0 && isLast) {
				lastpostname = "rq_set_message_state";
				isLast = false;
			}
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		// These two error messages (already read, no unread messages) are ignored: there is no
		// base handling, token retry or page change.
		if (result.getErrormsg().equals("该消息已经是已读状态")) {
		} else if (result.getErrormsg().equals("没有未读消息")) {
		} else {
			super.onTaskFail(result);
			// Only a failed fetch beyond the first page that doesn't lead to a token call rolls
			// back page. For example, if loading page 3 fails, page returns to 2.
			if ("rq_get_sys_message".equals(result.getRequest_code())
					&& page > 1 && !needupdate && !needget) {
				page--;
			}
			if (needupdate) {
				needupdate = false;
				ProtocolBill.getInstance().updateToken(this, this,
						ProtocolBill.getInstance().getNowToken());
			} else if (needget) {
				needget = false;
				ProtocolBill
						.getInstance()
						.getToken(
								this,
								this,
								user.getUsername(),
								SPUtil.getString("key_password"
										+ ProtocolBill.getInstance().getUid()),
								false);
			} else if (needlogin) {
				showToast(result.getErrormsg() + ",请先登录");
				startActivity(LoginActivity.class);
				SPUtil.saveObjectToShare("key_userinfo", null);
				SPUtil.saveObjectToShare("key_token", null);
				finishAll();
			}
		}
	}

	@Override
	public void refreshEvent() {
		page = 1;
		lastpostname = "rq_get_sys_message";
		ProtocolBill
				.getInstance()
				.getSysMessage(this, this,
						ProtocolBill.getInstance().getNowToken(),
						user.getUid(), page);
	}

	@Override
	public void loadMoreEvent() {
		page++;
		lastpostname = "rq_get_sys_message";
		ProtocolBill
				.getInstance()
				.getSysMessage(this, this,
						ProtocolBill.getInstance().getNowToken(),
						user.getUid(), page);
	}
}
