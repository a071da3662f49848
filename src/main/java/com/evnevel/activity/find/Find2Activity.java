/*
 * Shows the find tab, with a menu list built from a feed model, a new-contact-request badge and
 * the bottom menu bar's news indicator. The feed is cached per uid under "key_find_feed" and shown
 * from cache before the network answers. Requests run as a chain: request ("rq_request") sets the
 * menu bar state, then getRequestDiscover ("rq_find_feed") refreshes the feed, then
 * getMessageState may add more indicator bits. lastpostname is set before each call so that, after
 * a token refresh, the same request is resent. Menu rows open a web page or an activity named by
 * the item's URL.
 */
package com.evnevel.activity.find;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.MyContactsActivity;
import com.evnevel.adapter.FindMenuItemAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.FindFeedModel;
import com.evnevel.model.FindMenuModel;
import com.evnevel.model.MessageStateModel;
import com.evnevel.model.RequestModel;
import com.evnevel.model.SmileModel;
import com.evnevel.model.TokenModel;
import com.evnevel.widgets.CommonMenuBar;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Find2Activity extends BaseProtocolActivity implements
		OnClickListener {

	private TextView tv_contacts, tv_contacts_msg;
	private CommonMenuBar menuBar;
	private ListView lv_Menu;
	private ArrayList<FindMenuModel> menuList;
	private FindMenuItemAdapter adt_MenuItem;
	private FindFeedModel feed;
	private String uid;
	private boolean isfirst = true;
	/**
	 * Passed to request; true until the first "rq_request" success.
	 */
	private boolean isFirst = true;
	/**
	 * Maps smile codes to URLs, and is saved under "biaoqing" whenever a smile response arrives.
	 */
	private HashMap<String, String> hm = new HashMap<String, String>();

	public Find2Activity() {
		super(R.layout.activity_find2);
	}

	@Override
	public void findIds() {
		uid = ProtocolBill.getInstance().getUid();
		tv_contacts = (TextView) findViewById(R.id.tv_contacts);
		tv_contacts_msg = (TextView) findViewById(R.id.tv_contacts_msg);
	}

	@Override
	public void initViews() {
		needFinish = true;
		tv_contacts.setOnClickListener(this);
		lv_Menu = (ListView) findViewById(R.id.lv_common);
		lv_Menu.setDivider(null);
		// An empty feed gives the adapter data before the cache or the network supplies one.
		feed = new FindFeedModel();
		adt_MenuItem = new FindMenuItemAdapter(this, feed);
		lv_Menu.setAdapter(adt_MenuItem);
		lv_Menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Every third row is a separator, so list rows map to menu items as i - i / 3
				if (menuList != null
						&& menuList.size() + (menuList.size() / 2) == adt_MenuItem
								.getCount()) {
					// Rows 2, 5, 8 and so on are separators; for row 4 the item is 4 - 4 / 3 = 3.
					if ((i + 1) % 3 == 0) {
						return;
					}
					FindMenuModel tempMenuModel = menuList.get(i - (i / 3));
					String url = tempMenuModel.getUrl();
					if (url == null) {
						return;
					}
					if (url.startsWith("http")) {
						startActivity(HTML5Activity.class, tempMenuModel);
					} else if (url.startsWith("goto")) {
						String activityName = url.substring(url.indexOf("goto://") + 7, url.length());
						activityName = "com.evnevel." + activityName;
						System.out.println(activityName);
						try {
							// Started with request code 1, so returning from it reruns the request
							// chain in onActivityResult.
							startActivityForResult(Class.forName(activityName), null, 1);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}

			}

		});

		menuBar = new CommonMenuBar(this, 4);
		// A cached feed is shown right away, and the network chain then replaces it.
		if (SPUtil.getObjectFromShare("key_find_feed" + uid) != null) {
			feed = (FindFeedModel) SPUtil
					.getObjectFromShare("key_find_feed" + uid);
			showView(feed);
		}
		lastpostname = "rq_request";
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), isFirst);
	}

	private void showView(FindFeedModel feed) {
		// A non-empty count other than "0" shows the badge, capped at "99+" for values over 99
		// (for example "150"), and marks the menu bar with news value 1.
		if (!TextUtils.isEmpty(feed.getNewfriend_request())&&feed.getNewfriend_request() != null
				&& !"0".equals(feed.getNewfriend_request())) {
			tv_contacts_msg.setVisibility(View.VISIBLE);
			if (Integer.parseInt(feed.getNewfriend_request()) > 99) {
				tv_contacts_msg.setText("99+");
			} else {
				tv_contacts_msg.setText(feed.getNewfriend_request());
			}
			menuBar.hasnews(1);
		} else {
			tv_contacts_msg.setVisibility(View.INVISIBLE);
		}

		// Replaces the list used by the row-click mapping with the new feed's menu.
		menuList = (ArrayList<FindMenuModel>) feed.getMenu();
		adt_MenuItem.setData(feed);
		adt_MenuItem.notifyDataSetChanged();
		// Stores the new like and comment count and avatar in DongtaiActivity's static fields,
		// reset to 0 and "" when there are none.
		if (feed.getNewfeed_laud_comment() > 0) {
			DongtaiActivity.newTipsNum = feed.getNewfeed_laud_comment();
			DongtaiActivity.newTipsAvatar = feed
					.getNewfeed_laud_comment_avatar();
		} else {
			DongtaiActivity.newTipsNum = 0;
			DongtaiActivity.newTipsAvatar = "";
		}

	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill
					.getInstance()
					.getToken(this, this,
							ProtocolBill.getInstance().getNowUser()
									.getUsername(),
							SPUtil.getString("key_password" + uid), false);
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
		if ("rq_find_feed".equals(result.getRequest_code())) {
			FindFeedModel data = (FindFeedModel) result.getData();
			// The fresh feed is cached before display, and the message-state request follows it.
			SPUtil.saveObjectToShare("key_find_feed" + uid, data);
			showView(data);
			lastpostname = "rq_get_message_state";
			ProtocolBill.getInstance().getMessageState(this, this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), false);

		} else if ("rq_get_smile".equals(result.getRequest_code())) {
			ArrayList<SmileModel> s = (ArrayList<SmileModel>) result.getData();
			if (s != null && s.size() != 0) {
				// The count goes under "key_smile_size" and each smile under "key_smile" plus
				// index; the map is saved even when the list is empty.
				SPUtil.saveInt("key_smile_size", s.size());
				for (int i = 0; i < s.size(); i++) {
					SPUtil.saveObjectToShare("key_smile" + i, s.get(i));
				}
				for (SmileModel sm : s) {
					Log.i("发帖表情暗号", "code = " + sm.getCode() + "\nurl = "
							+ sm.getUrl());
					hm.put(sm.getCode(), sm.getUrl());
				}
			}
			SPUtil.saveObjectToShare("biaoqing", hm);
		} else if ("rq_request".equals(result.getRequest_code())) {
			isFirst = false;
			RequestModel request = (RequestModel) result.getData();
			Log.i("发现新消息",
					request.getDiscover() + "---" + request.getMy());
				// Indicator value 3 means discover plus my-or-unread-chat, 1 means discover only,
				// 2 means my or unread chat only, and 0 means nothing.
				if (request.getDiscover() > 0
						&& (request.getMy() > 0 || EMChatManager
								.getInstance().getUnreadMsgsCount() > 0)) {
					menuBar.hasnews(3);
					Log.i("发现和我", "两个");
				} else if (request.getDiscover() > 0
						&& request.getMy() == 0
						&& EMChatManager.getInstance()
								.getUnreadMsgsCount() == 0) {
					menuBar.hasnews(1);
					Log.i("发现", "发现");
				} else if ((request.getMy() > 0 || EMChatManager
						.getInstance().getUnreadMsgsCount() > 0)
						&& request.getDiscover() == 0) {
					menuBar.hasnews(2);
					Log.i("我", "我");
				} else {
					menuBar.hasnews(0);
				}
			// Continues the chain with the feed request.
			lastpostname = "rq_find_feed";
			ProtocolBill.getInstance().getRequestDiscover(this, this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), false);
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel model = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", model);

			// Retry the request that failed because of the expired token
			if (lastpostname.equals("rq_get_smile")) {
				ProtocolBill.getInstance().getSmile(
						this,
						this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), "1");
			} else if (lastpostname.equals("rq_request")) {
				ProtocolBill.getInstance().request(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), isFirst);
			} else if (lastpostname.equals("rq_get_message_state")) {
				ProtocolBill.getInstance().getMessageState(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), false);
			} else {
				// Any other lastpostname, including "rq_find_feed", resends the discover request.
				ProtocolBill.getInstance().getRequestDiscover(this, this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), false);
			}
		} else if ("rq_get_message_state".equals(result.getRequest_code())) {
			MessageStateModel model = (MessageStateModel) result.getData();
			int tempType;
			Log.i("model.post", "" + model.getPost());
			// Friend news is bit 1 and system news is bit 2, so both give 3.
			if (model.getFriend() != 0 && model.getSystem() == 0) {
				tempType = 1;
			} else if (model.getFriend() == 0 && model.getSystem() != 0) {
				tempType = 2;
			} else if (model.getFriend() != 0 && model.getSystem() != 0) {
				tempType = 3;
			} else {
				tempType = 0;
			}
			// Bits are only added: with TYPE 1 and tempType 2 the result 3 is set, while with TYPE
			// 3 and tempType 1 nothing changes.
			if (menuBar.getTYPE() < (menuBar.getTYPE() | tempType))
				menuBar.hasnews(menuBar.getTYPE() | tempType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from any activity started for a result reruns the whole chain, passing the
		// current isFirst.
		lastpostname = "rq_request";
		Log.i("onActivityResult", "执行……");
		ProtocolBill.getInstance().request(Find2Activity.this,
				Find2Activity.this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), isFirst);

	}

	@Override
	public void other() {
		super.other();
		Log.i("onResume", "执行……");
		lastpostname = "rq_request";
		// Restarts the chain here with the first-request flag fixed at true rather than isFirst.
		ProtocolBill.getInstance().request(this, this,
				ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contacts:
			// Opened for a result, so coming back refreshes the indicators through
			// onActivityResult.
			startActivityForResult(MyContactsActivity.class, null, 1);
			break;

		default:
			break;
		}
	}

}
