/*
 * A list of conversations. It fetches the friend list once, then keeps only the friends whose
 * chat-SDK conversation has messages, sorted by the time of their last message, newest first. The
 * list is rebuilt on each resume, on each incoming message via the chat callback, and after a
 * delete. A token failure refreshes the token and fetches the contacts again.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.ZenmeLiaApplication;
import com.evnevel.adapter.MyMessageAdapter;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.ConnectPeopleModel;
import com.evnevel.model.LianXiRenModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.adapter.ChatCallBack;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息界面: the friends the user has chat messages with, latest first. A tap opens the chat,
 * the row's delete removes the conversation. Returns RESULT_OK so the caller recounts unread
 * messages.
 */
public class MyMessageActivity extends BaseProtocolActivity implements OnCustomListener, ChatCallBack {
	private ListView lv_my_message;
	private MyMessageAdapter adapter;
	/** All friends, from the contact list. */
	private ArrayList<ConnectPeopleModel> contacts = new ArrayList<ConnectPeopleModel>();
	/** The friends with a conversation, as shown. */
	private ArrayList<ConnectPeopleModel> listdata = new ArrayList<ConnectPeopleModel>();

	public MyMessageActivity() {
		super(R.layout.act_my_message);
	}

	@Override
	public void findIds() {
		lv_my_message = (ListView) findViewById(R.id.lv_my_message);
	}

	@Override
	public void initViews() {
		initTitle("我的消息");
		// The result is set up front, so leaving the screen in any way returns RESULT_OK.
		setResult(RESULT_OK);
		adapter = new MyMessageAdapter(this, listdata, this);
		adapter.setListView(lv_my_message);
		lv_my_message.setAdapter(adapter);
		getContacts();
	}

	@Override
	public void other() {
		// Re-registered on every resume, because ChatActivity takes the callback while it shows
		// and clears it on pause.
		ZenmeLiaApplication.getInstance().setChatCallBack(this);
		// Coming back from a chat reorders the list and drops conversations that are now empty.
		showConversations();
	}

	private void getContacts() {
		lastpostname = "rq_get_contacts";
		ProtocolBill.getInstance().getContacts(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), 10000, 1);
	}

	private void showConversations() {
		listdata.clear();
		for (ConnectPeopleModel contact : contacts) {
			// Friends without messages are left out.
			if (EMChatManager.getInstance().getConversation(contact.getFuid()).getMsgCount() > 0) {
				listdata.add(contact);
			}
		}
		Collections.sort(listdata, new Comparator<ConnectPeopleModel>() {
			@Override
			public int compare(ConnectPeopleModel a, ConnectPeopleModel b) {
				// b comes before a, so the order is descending: a chat last active at 2000 ms
				// sorts above one at 1000 ms.
				return Long.compare(lastMessageTime(b), lastMessageTime(a));
			}
		});
		adapter.notifyDataSetChanged();
	}

	private long lastMessageTime(ConnectPeopleModel contact) {
		// Only contacts with at least one message reach the sort, so a last message exists for
		// each one.
		return EMChatManager.getInstance().getConversation(contact.getFuid()).getLastMessage().getMsgTime();
	}

	@Override
	public void onCustomerListener(View view, int pos) {
		ConnectPeopleModel contact = listdata.get(pos);
		// tv_agree is the row's delete control: it removes the whole conversation, then rebuilds
		// the list.
		if (view.getId() == R.id.tv_agree) {
			EMChatManager.getInstance().deleteConversation(contact.getFuid());
			showConversations();
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fuid", contact.getFuid());
			map.put("fusername", contact.getFusername());
			// The keys match what ChatActivity reads, which picks the title from note, then
			// fusername, then fuid.
			map.put("note", contact.getNote());
			startActivity(ChatActivity.class, map);
		}
	}

	@Override
	public void onCustomerListener(View view, int pos, List list) {
	}

	@Override
	protected void onDestroy() {
		ZenmeLiaApplication.getInstance().setChatCallBack(null);
		super.onDestroy();
	}

	@Override
	public void chatBack(String msgId) {
		showConversations();
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_contacts".equals(result.getRequest_code())) {
			// The contact list is replaced whole; showConversations then rebuilds the shown list
			// from it.
			contacts = ((LianXiRenModel) result.getData()).getList();
			showConversations();
		} else if ("rq_update_token".equals(result.getRequest_code())) {
			SPUtil.saveObjectToShare("key_token", (TokenModel) result.getData());
			// After a token refresh, the contact request is the only one to retry here.
			getContacts();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// The flags are read after super.onTaskFail and reset at once; the new token comes back
		// through the rq_update_token branch of onTaskSuccess.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if (needlogin) {
			needlogin = false;
			showTokenDialog(this, result.getErrormsg(), LoginActivity.class, "key_userinfo", "key_token");
		}
	}
}
