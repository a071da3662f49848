/*
 * Binds each CommunityModel in mList to a list row showing its icon, name, thread count,
 * description and today's post count. getView inflates item_community only when no row is offered
 * for reuse, and stores the looked-up child views in a ViewHolder kept as the row's tag. Every
 * field is then set again on each call, so a reused row shows the current position's data. The
 * final row differs only in which of two images it shows.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.CommunityModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class CommunityAdapter extends BaseListAdapter {

    public CommunityAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_community, null);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.tv_cname = (TextView) convertView.findViewById(R.id.tv_cname);
            holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tv_new_num = (TextView) convertView.findViewById(R.id.tv_new_num);
            holder.im_1 = (ImageView) convertView.findViewById(R.id.im_1);
            holder.im_2 = (ImageView) convertView.findViewById(R.id.im_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position shows im_2 and hides im_1, and every other position does the opposite.
        // Both branches set both images because a recycled row may come from either case.
        if (position == mList.size() - 1) {
            holder.im_1.setVisibility(View.GONE);
            holder.im_2.setVisibility(View.VISIBLE);
        } else {
            holder.im_2.setVisibility(View.GONE);
            holder.im_1.setVisibility(View.VISIBLE);
        }
        loadWebImage2(holder.im_head, ((CommunityModel) mList.get(position)).getIcon());
        holder.tv_cname.setText(((CommunityModel) mList.get(position)).getName());
        // The thread count is wrapped in a fixed prefix and full-width parentheses, so a count of
        // 12 gives "（主题: 12）".
        holder.tv_theme.setText("（主题: " + ((CommunityModel) mList.get(position)).getThreads() + "）");
        holder.tv_msg.setText(((CommunityModel) mList.get(position)).getDescription());
        // A fixed suffix is appended to today's post count, so 5 becomes "5更新".
        holder.tv_new_num.setText(((CommunityModel) mList.get(position)).getTodayposts() + "更新");
        return convertView;
    }

    class ViewHolder {
        private ImageView im_head;
        private TextView tv_cname;
        private TextView tv_theme;
        private TextView tv_msg;
        private TextView tv_new_num;
        private ImageView im_1;
        private ImageView im_2;
    }
}
