/*
 * Binds run-team member records to rows that show the avatar, the display name, the total distance
 * and the calories. Each row can also carry a section header (ll_item1 with a level label) that
 * marks where a group starts. Rows whose level is "1" or "2" use the ui_run_team_manager label,
 * and all other rows use ui_run_team_member. The header logic looks only at the current row and
 * the one above it, so it expects all level "1"/"2" rows to come first in the list.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RunTeamMemberModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * 跑团成员适配器
 */
public class RunTeamMemberAdapter extends BaseListAdapter {

    public RunTeamMemberAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    /**
     * 通过这个方法自定义填充数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            holder = new ViewHolder();
            // Every recycled row must carry the holder set here, because the else branch casts the
            // tag without checking it.
            rowView = mInflater.inflate(R.layout.item_myteam_member, null);
            holder.ll_item1 = (LinearLayout) rowView.findViewById(R.id.ll_item1);
            holder.im_head = (ImageView) rowView.findViewById(R.id.im_head);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            holder.tv_total_distance = (TextView) rowView.findViewById(R.id.tv_total_distance);
            holder.tv_cost_kcal = (TextView) rowView.findViewById(R.id.tv_cost_kcal);
            holder.tv_level = (TextView) rowView.findViewById(R.id.tv_level);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // A level "1" or "2" row shows the header only at position 0. Later rows of the same group
        // hide it, so the group gets one header.
        if ("1".equals(((RunTeamMemberModel) mList.get(position)).getLevel()) || "2".equals(((RunTeamMemberModel) mList.get(position)).getLevel())) {
            if (position == 0) {
                holder.ll_item1.setVisibility(View.VISIBLE);
                holder.tv_level.setText(R.string.ui_run_team_manager);
            } else {
                holder.ll_item1.setVisibility(View.GONE);
            }
        } else {
            // Position 0 holding a non-manager row means the list has no manager group, so the
            // member header comes first.
            if (position == 0) {// 需要显示布局2
                holder.ll_item1.setVisibility(View.VISIBLE);
                holder.tv_level.setText(R.string.ui_run_team_member);
            } else{
                // A member row shows the member header only when the row above it is level "1" or
                // "2", which marks the boundary between the two groups. Each header visibility is
                // set on every branch, so a recycled row never keeps a stale header.
                if ("1".equals(((RunTeamMemberModel) mList.get(position - 1)).getLevel()) || "2".equals(((RunTeamMemberModel) mList.get(position - 1)).getLevel())) {
                    holder.ll_item1.setVisibility(View.VISIBLE);
                    holder.tv_level.setText(R.string.ui_run_team_member);
                }else{
                    holder.ll_item1.setVisibility(View.GONE);
                }
            }
        }
        // The note takes priority as the display name, and the username is shown only when the
        // note is exactly the empty string.
        if ("".equals(((RunTeamMemberModel) mList.get(position)).getNote())) {
            holder.tv_name.setText(((RunTeamMemberModel) mList.get(position)).getUsername());
        } else {
            holder.tv_name.setText(((RunTeamMemberModel) mList.get(position)).getNote());
        }
        holder.tv_total_distance.setText(((RunTeamMemberModel) mList.get(position)).getDistance() + "Km");
        holder.tv_cost_kcal.setText(((RunTeamMemberModel) mList.get(position)).getConsume() + "Kcal");
        // The avatar URL is handed to the base adapter's loadWebImage2 for loading into the
        // recycled image view.
        loadWebImage2(holder.im_head, ((RunTeamMemberModel) mList.get(position)).getHeadurl());
        return rowView;
    }

    class ViewHolder {
        private LinearLayout ll_item1;
        private ImageView im_head; //头像
        private TextView tv_name; //名字
        private TextView tv_total_distance; //总公里数
        private TextView tv_cost_kcal; //总卡路里
        private TextView tv_level; //职位level
    }

}
