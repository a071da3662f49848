/*
 * Binds ReplyModel entries into message rows from item_race_details, each row holding a
 * FramentWebView built on the row view to render the message body. A caller registers an
 * OnCustomListener through setOnCustomListener, and tapping a row reports that row's position to
 * it.
 */
package com.evnevel.adapter;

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
public class RaceDetailsAdapter extends BaseListAdapter {
    /**
     * Stays null until setOnCustomListener is called; clicks before then do nothing.
     */
    OnCustomListener listener;
    public RaceDetailsAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_race_details, null);

            holder.im_head = (ImageView) view.findViewById(R.id.im_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);
            holder.tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
            holder.webview = new FramentWebView(view,null);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reattached on each bind so the captured position matches the entry now shown, not the
        // one a recycled row held.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens, so a listener set after binding still receives
                // clicks.
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        loadWebImage2(holder.im_head, ((ReplyModel)mList.get(position)).getAvatarurl());
        // Shows the first 10 characters of the formatted dateline, which must be at least that
        // long.
        holder.tv_time.setText(DateUtil.TimeStampToDate(((ReplyModel)mList.get(position)).getDateline()).substring(0, 10));

        holder.tv_name.setText(((ReplyModel)mList.get(position)).getAuthor());

        // A non-null message is shown directly and clears the reply label left by reuse; otherwise
        // the entry's reply must be non-null, and its username and message are shown instead.
        if (((ReplyModel)mList.get(position)).getMessage()!=null){
            holder.tv_reply_name.setText("");
            holder.webview.loadData(((ReplyModel) mList.get(position)).getMessage());
        }else {
            holder.tv_reply_name.setText("回复:"+((ReplyModel)mList.get(position)).getReply().getReplyusername());
            holder.webview.loadData(((ReplyModel)mList.get(position)).getReply().getReplymessage());

        }

        return view;
    }

    class ViewHolder {
        private ImageView im_head; //头像
        private TextView tv_name;//名字
        private TextView tv_time;//时间
        private TextView tv_floor;//第几楼
        private FramentWebView webview;
        private TextView tv_reply_name;
    }

    public void setOnCustomListener(OnCustomListener listener){
        this.listener = listener;
    }
}
