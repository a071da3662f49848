/*
 * Binds search results to add-friend rows that show the avatar, a display name, the total distance
 * in km and the total calories in Kcal. Only the first row shows the divider line image. The
 * display name uses the comment when it is not empty and otherwise the username. Missing calorie
 * values are shown as 0Kcal.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.SearchModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class SearchAdapter extends BaseListAdapter {

    public SearchAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // Every recycled row must carry the holder set here, because the else branch casts the tag
        // without checking it.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_add_friend, null);
            holder.rl_add_friend = (RelativeLayout) rowView.findViewById(R.id.rl_add_friend);
            holder.iv_add_friend_line = (ImageView) rowView.findViewById(R.id.iv_add_friend_line);
            holder.iv_add_friend_head = (ImageView) rowView.findViewById(R.id.iv_add_friend_head);
            holder.tv_add_friend_name = (TextView) rowView.findViewById(R.id.tv_add_friend_name);
            holder.tv_add_friend_dis_num = (TextView) rowView.findViewById(R.id.tv_add_friend_dis_num);
            holder.tv_add_friend_kll_num = (TextView) rowView.findViewById(R.id.tv_add_friend_kll_num);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // The line is set in both branches, so a recycled former first row hides it again.
        if (position == 0) {
            holder.iv_add_friend_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_add_friend_line.setVisibility(View.GONE);
        }

        loadWebImage2(holder.iv_add_friend_head,((SearchModel)mList.get(position)).getAvatarurl());
        // getComment() is dereferenced directly, so this test expects a non-null comment. An empty
        // comment falls back to the username.
        if (!((SearchModel)mList.get(position)).getComment().equals("")){
            holder.tv_add_friend_name.setText(((SearchModel)mList.get(position)).getComment());
        }else {
            holder.tv_add_friend_name.setText(((SearchModel)mList.get(position)).getUsername());
        }
        holder.tv_add_friend_dis_num.setText(((SearchModel)mList.get(position)).getTdistance()+"km");
        // A null or empty calorie value shows 0Kcal instead of the text "nullKcal" or a bare
        // "Kcal".
        if ((((SearchModel)mList.get(position)).getTconsume())== null || (((SearchModel)mList.get(position)).getTconsume()).equals("")){
            holder.tv_add_friend_kll_num.setText("0Kcal");
        }else {
            holder.tv_add_friend_kll_num.setText(((SearchModel)mList.get(position)).getTconsume()+"Kcal");
        }

        return rowView;
    }

    class ViewHolder {
        RelativeLayout rl_add_friend;
        ImageView iv_add_friend_head;
        ImageView iv_add_friend_line;
        TextView tv_add_friend_name;
        TextView tv_add_friend_dis_num;
        TextView tv_add_friend_kll_num;
    }

}
