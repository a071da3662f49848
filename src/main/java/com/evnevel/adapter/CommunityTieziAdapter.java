/*
 * Fills the rows of a post list from RunTeamTieziModel entries: title, author, formatted date,
 * reply and recommend counts, and a highlighted or plain like icon. Clicks on the like icon and on
 * the reply text go to an optional OnCustomListener registered through setOnCustomListener. Rows
 * are recycled through a ViewHolder tag, and the bottom text is visible only on the final row.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RunTeamTieziModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

public class CommunityTieziAdapter extends BaseListAdapter {

    /**
     * Stays null until setOnCustomListener is called, and the null checks in the click handlers
     * drop clicks until then.
     */
    OnCustomListener listener;

    public CommunityTieziAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_community_tiezi, null);
            holder.tv_tiezi_title = (TextView) convertView.findViewById(R.id.tv_tiezi_title);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
            holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
            holder.im_zan = (ImageView) convertView.findViewById(R.id.im_zan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind, so the captured final position always matches
        // the data the row currently shows, even after the row is recycled.
        holder.im_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        // Reply clicks use the three-argument callback, which passes the adapter's whole list
        // along with the position.
        holder.tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position,mList);
                }
            }
        });

        // Only the exact string "1" selects the red drawable, and any other value selects the
        // default one. equals is called on the returned value, so getIsrecommend must not return
        // null.
        if (((RunTeamTieziModel) mList.get(position)).getIsrecommend().equals("1")) {
            holder.im_zan.setBackgroundResource(R.drawable.im_zan_red);
        } else {
            holder.im_zan.setBackgroundResource(R.drawable.im_zan_default);
        }

        holder.tv_tiezi_title.setText(((RunTeamTieziModel) mList.get(position)).getSubject());
        holder.tv_name.setText(((RunTeamTieziModel) mList.get(position)).getAuthor());
        holder.tv_time.setText(DateUtil.getTime(((RunTeamTieziModel) mList.get(position)).getDateline()));
        holder.tv_huifu.setText(((RunTeamTieziModel) mList.get(position)).getReplies());
        holder.tv_zan.setText(((RunTeamTieziModel) mList.get(position)).getRecommends());


        // The bottom text appears only at index size - 1. Both branches set the visibility because
        // a recycled row may still carry the other state.
        if (position == mList.size() - 1) {
            holder.tv_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.tv_bottom.setVisibility(View.GONE);
        }
        return convertView;
    }


    public void setOnCustomListener(OnCustomListener listener){
        this.listener = listener;
    }

    class ViewHolder {
        private TextView tv_zan;
        private TextView tv_name;
        private TextView tv_bottom;
        private TextView tv_huifu;
        private TextView tv_tiezi_title;
        private TextView tv_time;
        private ImageView im_zan;
    }
}
