/*
 * Binds ReplyModel entries into reply rows from item_tiezi_details, rendering each message body in
 * a FramentWebView built on the row view. The listener comes from the constructor and can be
 * replaced through setOnCustomListener; a tap on a row reports its position to it. The like and
 * add-friend views are hidden on every row, and the last row swaps which of two images is shown.
 */
package com.evnevel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.ReplyModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.widgets.FramentWebView;

import java.util.List;

/**
 * @desc 比赛留言列表
 */
public class ReplyAdapter extends BaseListAdapter {
    /**
     * May be null if passed so, in which case clicks are ignored by the null check in the handler.
     */
    OnCustomListener listener;
    public ReplyAdapter(BaseActivity context, List list, OnCustomListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_tiezi_details, null);

            holder.im_head = (ImageView) view.findViewById(R.id.im_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.im_add_friend = (ImageView) view.findViewById(R.id.im_add_friend);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);
            holder.im_zan = (ImageView) view.findViewById(R.id.im_zan);
            holder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            holder.tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
            holder.im_1 = (ImageView) view.findViewById(R.id.im_1);
            holder.im_2 = (ImageView) view.findViewById(R.id.im_2);
            holder.webview = new FramentWebView(view,null);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With 4 entries, position 3 shows im_2 and hides im_1, and every other row does the
        // reverse.
        if (position==mList.size()-1){
            holder.im_2.setVisibility(View.VISIBLE);
            holder.im_1.setVisibility(View.GONE);
        }else {
            holder.im_2.setVisibility(View.GONE);
            holder.im_1.setVisibility(View.VISIBLE);
        }

        // Reattached on each bind so the captured position belongs to the entry now shown rather
        // than an earlier one in this recycled row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        holder.im_zan.setVisibility(View.GONE);
        holder.tv_zan.setVisibility(View.GONE);
        holder.im_add_friend.setVisibility(View.GONE);


        loadWebImage2(holder.im_head, ((ReplyModel)mList.get(position)).getAvatarurl());
        // Shows only the first 10 characters of the formatted dateline.
        holder.tv_time.setText(DateUtil.TimeStampToDate(((ReplyModel)mList.get(position)).getDateline()).substring(0, 10));
        // TextUtils.isEmpty treats both a null and an empty note as missing, falling back to the
        // author name.
        if (TextUtils.isEmpty(((ReplyModel)mList.get(position)).getNote())){
            holder.tv_name.setText(((ReplyModel)mList.get(position)).getAuthor());
        }else {
            holder.tv_name.setText(((ReplyModel)mList.get(position)).getNote());

        }

        // Without a message, the entry's reply must be non-null; its comment is preferred over its
        // username for the label, and its message fills the web view.
        if (((ReplyModel)mList.get(position)).getMessage()!=null){
            // Clears a label that a recycled row may have kept from a reply entry.
            holder.tv_reply_name.setText("");
            holder.webview.loadData(((ReplyModel) mList.get(position)).getMessage());
        }else {
            if (((ReplyModel) mList.get(position)).getReply().getReplycomment()!=null){
                holder.tv_reply_name.setText("回复:"+((ReplyModel)mList.get(position)).getReply().getReplycomment());

            }else {
                holder.tv_reply_name.setText("回复:"+((ReplyModel)mList.get(position)).getReply().getReplyusername());
            }
            holder.webview.loadData(((ReplyModel)mList.get(position)).getReply().getReplymessage());

        }

        return view;
    }

    class ViewHolder {
        private ImageView im_add_friend;//加好友
        private ImageView im_head; //头像
        private TextView tv_name;//名字
        private TextView tv_time;//时间
        private TextView tv_floor;//第几楼
        private ImageView im_zan;//赞
        private TextView tv_zan;//赞数量
        private FramentWebView webview;
        private TextView tv_reply_name;
        private ImageView im_1;
        private ImageView im_2;
    }

    public void setOnCustomListener(OnCustomListener listener){
        this.listener = listener;
    }
}
