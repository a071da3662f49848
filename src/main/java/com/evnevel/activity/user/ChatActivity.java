/*
 * A one-to-one chat screen. It loads the conversation with fuid from the chat SDK and shows it in
 * a list. On each resume it registers itself as the application's chat callback and reloads; on
 * pause it unregisters. Sending builds a text message, and on success it clears the input and
 * reloads. chatBack reloads only for messages from this friend, and the adapter puts the friend's
 * messages on the left and the user's on the right.
 */
package com.evnevel.activity.user;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.evnevel.R;
import com.evnevel.ZenmeLiaApplication;
import com.evnevel.utils.SmileUtils;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.adapter.ChatCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天界面: the chat with the friend whose id is "fuid" in the "data" map; the title shows the
 * friend's "note", else "fusername", else the id. New messages from the friend arrive through the
 * application's chat callback.
 */
public class ChatActivity extends BaseActivity implements ChatCallBack, View.OnClickListener {
	private ListView lv_chat;
	private EditText et_chat;
	private TextView tv_chat_send;
	/**
	 * The friend's chat id; it is compared with each message's sender to decide the side and
	 * whether to refresh.
	 */
	private String fuid;
	private String name;
	private EMConversation conversation;
	/**
	 * The adapter holds this same list, so showMessages refills it in place instead of replacing
	 * it.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	public ChatActivity() {
		super(R.layout.act_chat);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getIntentData() {
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		fuid = (String) map.get("fuid");
		String note = (String) map.get("note");
		String fusername = (String) map.get("fusername");
		// The first non-empty value wins. For example, note "" with fusername "Tom" gives "Tom";
		// if both are empty, the id is shown.
		name = !TextUtils.isEmpty(note) ? note : !TextUtils.isEmpty(fusername) ? fusername : fuid;
	}

	@Override
	public void findIds() {
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat = (EditText) findViewById(R.id.et_chat);
		tv_chat_send = (TextView) findViewById(R.id.tv_chat_send);
	}

	@Override
	public void initViews() {
		initTitle(name);
		// The conversation is looked up by the friend's id and kept for reloads.
		conversation = EMChatManager.getInstance().getConversation(fuid);
		adapter = new MessageAdapter();
		lv_chat.setAdapter(adapter);
		tv_chat_send.setOnClickListener(this);
	}

	@Override
	public void other() {
		// Set on every resume, as other screens take the callback over while they show.
		ZenmeLiaApplication.getInstance().setChatCallBack(this);
		showMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the callback on pause stops this hidden screen from reacting; the next resume
		// registers it again and reloads what arrived in between.
		ZenmeLiaApplication.getInstance().setChatCallBack(null);
	}

	/** Shows the conversation and marks it read. */
	private void showMessages() {
		// The whole conversation is reloaded each time, not only the new messages.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		// Opening or refreshing the chat counts its messages as read, which clears the unread
		// count shown on other screens.
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		// Jumps to the newest message at the bottom.
		lv_chat.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		String text = et_chat.getText().toString().trim();
		// Blank or whitespace-only input sends nothing.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(fuid);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The views are touched only on the UI thread, so the result is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only after a successful send, so failed text stays
						// to be sent again.
						et_chat.setText("");
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发送失败：" + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void chatBack(String msgId) {
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// Messages from anyone else are ignored; a message id the manager does not know is skipped
		// too.
		if (message != null && fuid.equals(message.getFrom())) {
			showMessages();
		}
	}

	private class MessageAdapter extends BaseListAdapter {

		MessageAdapter() {
			super(ChatActivity.this, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.act_chat_item, parent, false);
			}
			EMMessage message = messages.get(position);
			// The friend's messages stand on the left, the user's own on the right.
			((LinearLayout) convertView).setGravity(fuid.equals(message.getFrom()) ? Gravity.START : Gravity.END);
			((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			TextView tv_chat_message = (TextView) convertView.findViewById(R.id.tv_chat_message);
			if (message.getType() == EMMessage.Type.TXT) {
				tv_chat_message.setText(SmileUtils.getSmiledText(ChatActivity.this, ((TextMessageBody) message.getBody()).getMessage()),
						TextView.BufferType.SPANNABLE);
			} else {
				tv_chat_message.setText("");
			}
			return convertView;
		}
	}
}
