/*
 * Binds team records to a selection list that shows each team's name. The last row shows the im_2
 * image and every other row shows im_1; both are set on every bind so recycled rows stay correct.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.GroupTeamModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * 选择跑团列表适配器
 */
public class TeamSelAdapter extends BaseListAdapter {

    public TeamSelAdapter(BaseActivity context, List list) {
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
            rowView = mInflater.inflate(R.layout.item_team_sel, null);
            holder.tv_team = (TextView) rowView.findViewById(R.id.tv_team);
            holder.im_1 = (ImageView) rowView.findViewById(R.id.im_1);
            holder.im_2 = (ImageView) rowView.findViewById(R.id.im_2);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // On a one-item list, position 0 is also the last row, so it gets im_2.
        if (position == mList.size()-1) {
            holder.im_1.setVisibility(View.GONE);
            holder.im_2.setVisibility(View.VISIBLE);
        } else {
            holder.im_1.setVisibility(View.VISIBLE);
            holder.im_2.setVisibility(View.GONE);
        }
        holder.tv_team.setText(((GroupTeamModel) mList.get(position)).getName());

        return rowView;
    }

    class ViewHolder {
        private TextView tv_team;

        private ImageView im_1;
        private ImageView im_2;
    }

}
