/*
 * Builds the chat conversation list: each ConnectPeopleModel contact is matched by getFuid() to a
 * conversation from the EMChatManager singleton to show unread count, last-message preview, time,
 * display name and avatar. Each row is wrapped in a SwipeItemView whose swiped-open area holds a
 * delete button. One shared touch listener uses the list view from setListView to find the touched
 * SwipeItemView and forwards gesture events to it. Unmoved taps and delete presses are reported to
 * the OnCustomListener with the row position.
 */
package com.evnevel.adapter;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.evnevel.R;
import com.evnevel.model.ConnectPeopleModel;
import com.evnevel.utils.SmileUtils;
import com.evnevel.widgets.SwipeItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.Date;
import java.util.List;

public class MyMessageAdapter extends BaseListAdapter {

	/**
	 * Receives the tapped view and its row position for both row taps and delete presses; it is
	 * called without a null check, so it must be non-null.
	 */
	private OnCustomListener callBack;
	
	/**
	 * Must be set through setListView before the first touch, because ACTION_DOWN dereferences it
	 * to locate the touched row.
	 */
	private ListView listView;
	private SwipeItemView mFocusedItemView;
	/**
	 * X coordinate of the last ACTION_DOWN, shared by all rows, compared on ACTION_UP to tell a
	 * tap from a swipe.
	 */
	private float x;

	public MyMessageAdapter(BaseActivity context, List currentList,OnCustomListener callBack) {
		super(context, currentList);
		this.callBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SwipeItemView slideView = null;

		// a new row is always built, recycled views are not reused
		if (slideView == null) {
			holder = new ViewHolder();
			final View itemView = mInflater.inflate(
					R.layout.item_my_message, null);
			// The inflated layout becomes the SwipeItemView's content, so views are looked up
			// through the wrapper and the wrapper is what the list shows.
			slideView = new SwipeItemView(context);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			slideView.setContentView(itemView);

			holder.ll_my_message = (LinearLayout) slideView
					.findViewById(R.id.ll_my_message);
			holder.ll_message = (LinearLayout) slideView
					.findViewById(R.id.ll_message);
			holder.iv_head = (ImageView) slideView
					.findViewById(R.id.iv_head);
			holder.tv_message_num = (TextView) slideView
					.findViewById(R.id.tv_message_num);
			holder.tv_name = (TextView) slideView
					.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) slideView
					.findViewById(R.id.tv_time);
			holder.tv_message = (TextView) slideView
					.findViewById(R.id.tv_message);
			holder.tv_agree = (TextView) slideView
					.findViewById(R.id.tv_agree);
			
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		if (EMChatManager
				.getInstance()
				.getConversation(((ConnectPeopleModel) mList.get(position))
						.getFuid()).getUnreadMsgCount() > 0) {
			holder.tv_message_num.setVisibility(View.VISIBLE);
			holder.tv_message_num
					.setText(""
							+ EMChatManager
									.getInstance()
									.getConversation(
											((ConnectPeopleModel) mList
													.get(position)).getFuid())
									.getUnreadMsgCount());
		} else {
			holder.tv_message_num.setVisibility(View.GONE);
		}

		// Preview, time and name are filled only when the conversation has at least one message;
		// otherwise these views keep the text of the freshly inflated layout.
		if (EMChatManager
				.getInstance()
				.getConversation(((ConnectPeopleModel) mList.get(position))
						.getFuid()).getMsgCount() > 0) {

			// Text messages go through SmileUtils into a Spannable so emoticon codes render; the
			// other matched types get a fixed bracketed label, and an unmatched type leaves the
			// preview unchanged.
			if (EMChatManager
					.getInstance()
					.getConversation(
							((ConnectPeopleModel) mList.get(position))
									.getFuid()).getLastMessage().getType() == EMMessage.Type.TXT) {
				TextMessageBody txtBody = (TextMessageBody) EMChatManager
						.getInstance()
						.getConversation(
								((ConnectPeopleModel) mList.get(position))
										.getFuid()).getLastMessage().getBody();
				Spannable span = SmileUtils.getSmiledText(context,
						txtBody.getMessage());
				// 设置内容
				holder.tv_message.setText(span, TextView.BufferType.SPANNABLE);
			} else if (EMChatManager
					.getInstance()
					.getConversation(
							((ConnectPeopleModel) mList.get(position))
									.getFuid()).getLastMessage().getType() == EMMessage.Type.IMAGE) {
				holder.tv_message.setText("[图片]");
			} else if (EMChatManager
					.getInstance()
					.getConversation(
							((ConnectPeopleModel) mList.get(position))
									.getFuid()).getLastMessage().getType() == EMMessage.Type.VOICE) {
				holder.tv_message.setText("[语音]");
			} else if (EMChatManager
					.getInstance()
					.getConversation(
							((ConnectPeopleModel) mList.get(position))
									.getFuid()).getLastMessage().getType() == EMMessage.Type.VIDEO) {
				holder.tv_message.setText("[视频]");
			} else if (EMChatManager
					.getInstance()
					.getConversation(
							((ConnectPeopleModel) mList.get(position))
									.getFuid()).getLastMessage().getType() == EMMessage.Type.LOCATION) {
				holder.tv_message.setText("[位置信息]");
			}
			// Replaces the inherited options field with rounded settings (radius 200) and one
			// placeholder for loading, empty URI and failure; it is rebuilt for each row that has
			// messages.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.im_default_load_image)
					.showImageForEmptyUri(R.drawable.im_default_load_image)
					.showImageOnFail(R.drawable.im_default_load_image)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(200))
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// getMsgTime() is wrapped in a Date as epoch milliseconds and formatted by the chat
			// SDK's DateUtils.
			holder.tv_time
					.setText(DateUtils.getTimestampString(new Date(
							EMChatManager
									.getInstance()
									.getConversation(
											((ConnectPeopleModel) mList
													.get(position)).getFuid())
									.getLastMessage().getMsgTime())));

			// A non-empty note takes precedence as the shown name; a null or empty note falls back
			// to getFusername().
			if (((ConnectPeopleModel) mList.get(position)).getNote() != null
					&& !"".equals(((ConnectPeopleModel) mList.get(position))
							.getNote())) {
				holder.tv_name.setText(((ConnectPeopleModel) mList
						.get(position)).getNote());
			} else {
				holder.tv_name.setText(((ConnectPeopleModel) mList
						.get(position)).getFusername());
			}
		}

		loadWebImage2(holder.iv_head,
				((ConnectPeopleModel) mList.get(position)).getHeadurl());

		holder.ll_my_message.setTag(position);
		holder.ll_my_message.setOnTouchListener(ontouch);
		holder.ll_my_message.setOnClickListener(onclick);
		holder.tv_agree.setText(R.string.ui_del);
		holder.tv_agree.setTag(position);
		holder.tv_agree.setOnClickListener(onclick);

		return slideView;
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		public void onClick(View v) {
			// Tags hold Integer positions, so toString and valueOf round-trip them; both known ids
			// report the same way, and any other id is ignored.
			int postion = Integer.valueOf(v.getTag().toString());
			if (v.getId() == R.id.tv_agree) {
				callBack.onCustomerListener(v, postion);
			}else if(v.getId() ==  R.id.ll_my_message){
				callBack.onCustomerListener(v, postion);
			}

		}
	};
	
	View.OnTouchListener ontouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			final int postion = Integer.valueOf(v.getTag().toString());
			boolean handled = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records where the press began and picks the row under it; for example, position
				// 7 with first visible position 5 gives child index 2 of the list view.
				x = event.getX();
				int y = (int) event.getY();
				Log.e("TAG", "postion=" + postion);
				if (postion != AdapterView.INVALID_POSITION) {
					 int firstPos = getListView()
					 .getFirstVisiblePosition();
					 mFocusedItemView = (SwipeItemView) getListView()
					 .getChildAt(postion - firstPos);
				}
				break;
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				// Exact float equality means any horizontal movement, even a fraction of a pixel,
				// counts as a swipe rather than a tap.
				if (x == currentX) {
					callBack.onCustomerListener(v, postion);
					handled = true;
					Log.i("TAG", "onclick");
				} else {
					handled = false;
					Log.i("TAG", "onTouch");
				}
				break;
			}

			// A tap returns false without forwarding to the swipe view; every other event,
			// including ACTION_DOWN and moves, is passed to the focused row and consumed by
			// returning true.
			if (handled) {
				return false;
			}
			if (mFocusedItemView != null) {
				mFocusedItemView.onRequireTouchEvent(event);
			}
			return true;
		}
	};

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public ListView getListView() {
		return listView;
	}

	class ViewHolder {
		ImageView iv_head;
		LinearLayout ll_message, ll_my_message;
		TextView tv_name, tv_time, tv_message, tv_message_num, tv_agree;

	};
}
