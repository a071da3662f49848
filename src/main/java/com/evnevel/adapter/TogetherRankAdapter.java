/*
 * Binds each ranking entry to a row through a view holder in the row's tag. The rank number is not
 * read from the model but taken from the row position, so it matches the ranking only while the
 * list stays in the server's order.
 */
package com.evnevel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.TogetherRankModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * The group-run ranking in the server's order: rank, avatar, name (the remark given to a friend
 * when there is one), distance and time run.
 */
public class TogetherRankAdapter extends BaseListAdapter {

    public TogetherRankAdapter(BaseActivity context, List<TogetherRankModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_together_rank, parent, false);
            holder = new ViewHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank_togetherrank);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.img_avatar_togetherrank);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_togetherrank);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance_togetherrank);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time_togetherrank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TogetherRankModel rank = (TogetherRankModel) mList.get(position);
        // Position 0 shows rank 1 and position 9 shows rank 10.
        holder.rankText.setText(String.valueOf(position + 1));
        loadWebImage2(holder.avatarImage, rank.getHeadurl());
        // A null or empty remark falls back to the user name.
        holder.nameText.setText(TextUtils.isEmpty(rank.getRemarks()) ? rank.getUsername() : rank.getRemarks());
        // The distance is shown as given with "km" added, so 5.2 becomes "5.2km".
        holder.distanceText.setText(rank.getTdistance() + "km");
        // The run time arrives as a string and is parsed to a long before formatting; a value that
        // is not a whole number throws NumberFormatException, and the row cannot be bound.
        holder.timeText.setText(DateUtil.getCostTime(Long.parseLong(rank.getTtime())));
        return convertView;
    }

    class ViewHolder {
        TextView rankText;
        ImageView avatarImage;
        TextView nameText;
        TextView distanceText;
        TextView timeText;
    }
}
