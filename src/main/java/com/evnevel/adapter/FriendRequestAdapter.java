/*
 * Binds friend-request records to list rows, showing each sender's avatar, name and note plus a
 * status label whose text, color and click behavior depend on the record's add value. getView
 * reuses row views through a ViewHolder kept in the view tag. For status 0 it also tags the label
 * with its row position, so the shared click listener can pass that position to the
 * ContactsCallBack given at construction. A separate touch listener reads a position tag the same
 * way and finds the matching SwipeItemView child of the ListView from setListView, so setListView
 * must be called before that listener fires.
 */
package com.evnevel.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.FriendRequestModel;
import com.evnevel.widgets.SwipeItemView;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class FriendRequestAdapter extends BaseListAdapter {

    private ContactsCallBack callBack;
    private ListView listView;
    /**
     * Set on ACTION_DOWN in ontouch and kept between events, so the move and up events of one
     * gesture reach the same row.
     */
    private SwipeItemView mFocusedItemView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public ListView getListView() {
        return this.listView;
    }

    public FriendRequestAdapter(BaseActivity context, List mList, ContactsCallBack callBack) {
        super(context, mList);
        this.callBack = callBack;
    }

    class ViewHolder {
        LinearLayout ll_friend_request;
        ImageView iv_request_head;
        TextView tv_request_name;
        TextView tv_request_introduce;
        ImageView iv_request_state;
        TextView tv_request_message;
        ImageView iv_request_long_line;
        TextView tv_agree;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is at hand, so the layout is inflated and its
        // views looked up once; recycled rows get their holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_friend_request, null);
            holder.ll_friend_request = (LinearLayout) convertView.findViewById(R.id.ll_friend_request);
            holder.iv_request_head = (ImageView) convertView.findViewById(R.id.iv_request_head);
            holder.tv_request_name = (TextView) convertView.findViewById(R.id.tv_request_name);
            holder.tv_request_introduce = (TextView) convertView.findViewById(R.id.tv_request_introduce);
            holder.iv_request_state = (ImageView) convertView.findViewById(R.id.iv_request_state);
            holder.tv_request_message = (TextView) convertView.findViewById(R.id.tv_request_message);
            holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
            holder.iv_request_long_line = (ImageView) convertView.findViewById(R.id.iv_request_long_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadWebImage2(holder.iv_request_head, ((FriendRequestModel) mList.get(position)).getFheadurl());
        holder.tv_request_name.setText(((FriendRequestModel) mList.get(position)).getAuthor());
        holder.tv_request_introduce.setText(((FriendRequestModel) mList.get(position)).getNote());

        // Only the first row shows the long divider, and the else branch is needed because a
        // recycled row may have shown it.
        if (position == 0) {
            holder.iv_request_long_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_request_long_line.setVisibility(View.GONE);
        }

        // Cleared first so that a recycled row that once had status 0 does not keep a live
        // listener while it shows another status.
        holder.tv_request_message.setOnClickListener(null);
        // Status 2 shows the state icon and a pending label, 1 hides the icon and shows an added
        // label in another color, and 0 shows an agree label and makes it clickable.
        if (((FriendRequestModel) mList.get(position)).getAdd() == 2) {

            holder.iv_request_state.setVisibility(View.VISIBLE);
            holder.tv_request_message.setText("等待验证");
            holder.tv_request_message.setTextColor(context.getResources().getColor(R.color.tf36157));

        } else if (((FriendRequestModel) mList.get(position)).getAdd() == 1) {

            holder.iv_request_state.setVisibility(View.INVISIBLE);
            holder.tv_request_message.setText("已添加");
            holder.tv_request_message.setTextColor(context.getResources().getColor(R.color.tacacac));

        } else if (((FriendRequestModel) mList.get(position)).getAdd() == 0) {

            holder.iv_request_state.setVisibility(View.INVISIBLE);
            holder.tv_request_message.setText("同意");
            holder.tv_request_message.setTextColor(context.getResources().getColor(R.color.tf36157));
            // The position goes in the tag because the single shared onclick listener has no other
            // way to tell which row was clicked.
            holder.tv_request_message.setTag(position);
            holder.tv_request_message.setOnClickListener(onclick);
        }

        return convertView;
    }

    View.OnTouchListener ontouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int position = Integer.valueOf(v.getTag().toString());
                    Log.e("TAG", "postion=" + position);
                    if (position != ListView.INVALID_POSITION) {
                        //获取当前屏幕第一个元素的索引
                        int firstPos = getListView().getFirstVisiblePosition();
                        // ListView children are only the rows on screen, so the adapter position
                        // is shifted by the first visible position: with firstPos 5 and position
                        // 7, child index 2 is taken.
                        mFocusedItemView = (SwipeItemView) getListView().getChildAt(position - firstPos);
                    }
                    break;
                }
                default:
                    break;
            }
            // Every event, not just the down, goes to the focused row, and returning true claims
            // the whole gesture for this listener.
            if (mFocusedItemView != null) {
                mFocusedItemView.onRequireTouchEvent(event);
            }
            return true;
        }
    };

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());

            switch (v.getId()) {
                case R.id.tv_request_message:
                    callBack.setPosition(position);
                    break;
            }
        }
    };

}
