/*
 * Binds RaceModel entries into rows from item_race_list, showing name, remaining count, date and a
 * state label, and marks the last row. Each row's views are found once and kept in a ViewHolder
 * tag. The holder also keeps the status text's original colors, captured when the row is inflated.
 */
package com.evnevel.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.RaceModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * @desc 比赛列表
 */
public class RaceAdapter extends BaseListAdapter{

    public RaceAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_race_list, null);

            holder.tv_race_name = (TextView) view.findViewById(R.id.tv_race_name);
            holder.tv_rest_num = (TextView) view.findViewById(R.id.tv_rest_num);
            holder.tv_race_time = (TextView) view.findViewById(R.id.tv_race_time);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            // Captured before any recoloring, so state 1 can restore the layout's own colors on a
            // row recycled from a state 2, 3 or 4 entry.
            holder.statusColors = holder.tv_status.getTextColors();
            holder.tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_race_name.setText(((RaceModel)mList.get(position)).getName());
        // Appending an empty string makes the argument a String, so setText receives text.
        holder.tv_rest_num.setText(((RaceModel)mList.get(position)).getSurplus()+"");
        // Keeps the first 10 characters of the formatted time, which requires the formatted string
        // to be at least that long.
        holder.tv_race_time.setText(DateUtil.TimeStampToDate(((RaceModel)mList.get(position)).getTime()).substring(0,10));

        // A state other than 1 to 4 changes neither text nor color, so the row keeps whatever a
        // recycled view last showed.
        if ("1".equals(((RaceModel)mList.get(position)).getState())){
            //比赛之状态，1：未开始；2：已开始；3：已结束；4：已截止
            holder.tv_status.setText("未开始");
            holder.tv_status.setTextColor(holder.statusColors);
        }else if("2".equals(((RaceModel)mList.get(position)).getState())){
            holder.tv_status.setText("已开始");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.t29d454));
        }else if("3".equals(((RaceModel)mList.get(position)).getState())){
            holder.tv_status.setText("已结束");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.t808080));
        }else if("4".equals(((RaceModel)mList.get(position)).getState())){
            holder.tv_status.setText("已截止");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.tcc0000));
        }

        // tv_bottom appears only under the last entry; with 3 races it shows at position 2 alone.
        if (position==(mList.size()-1)){
            holder.tv_bottom.setVisibility(View.VISIBLE);
        }else {
            holder.tv_bottom.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        private TextView tv_race_name;//比赛名字
        private TextView tv_rest_num;//余额
        private TextView tv_race_time;//时间
        private TextView tv_status;//比赛状态
        private ColorStateList statusColors;
        private TextView tv_bottom;
    }
}
