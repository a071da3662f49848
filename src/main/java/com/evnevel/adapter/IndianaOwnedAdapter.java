/*
 * Lists draws with their picture, participant count, total distance, total time and a winner line,
 * recycling rows through a ViewHolder in the view tag. A boolean fixed at construction picks one
 * of two winner layouts, and setShowSet toggles an extra icon on every row. Rows already on screen
 * show a new toggle only after getView runs for them again.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.IndianaOwnedModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

public class IndianaOwnedAdapter extends BaseListAdapter {

    /**
     * Fixed for the adapter's life, so every recycled row takes the same winner branch and the
     * colors set in one branch never reach rows bound by the other.
     */
    private boolean type;

    public IndianaOwnedAdapter(BaseActivity context, List list, boolean TYPE) {
        super(context, list);
        this.type = TYPE;
    }

    private boolean showset = false;

    class ViewHolder {
        private ImageView im_head;
        private TextView tv_part_num;
        private TextView tv_total_time;
        private TextView tv_total_distance;
        private TextView tv_owner;
        private TextView tv_name;
        private ImageView im_set;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_indiana_owned, null);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.tv_part_num = (TextView) convertView.findViewById(R.id.tv_part_num);
            holder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
            holder.tv_total_distance = (TextView) convertView.findViewById(R.id.tv_total_distance);
            holder.tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.im_set = (ImageView) convertView.findViewById(R.id.im_set);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        if (type) {

            // A winuid of "0" is read as no winner yet: the name line shows an in-progress text in
            // its own color and the owner text is blanked. Otherwise a label is shown, followed by
            // the winner's name.
            if ("0".equals(((IndianaOwnedModel) mList.get(position)).getWinuid())) {
                holder.tv_name.setText("夺宝中...");
                holder.tv_owner.setText("");
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.t29d454));
            } else {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.t808080));
                holder.tv_name.setText("夺宝人: ");
                holder.tv_owner.setText(((IndianaOwnedModel) mList.get(position)).getWinner());
            }

        } else {

            holder.tv_name.setText(R.string.ui_runner_indiana_owner);
            holder.tv_owner.setText(((IndianaOwnedModel) mList.get(position)).getWinner());
        }

        // Reset on every bind so that a selection made on a recycled row does not carry over to
        // another item.
        holder.im_set.setSelected(false);

        if (showset) {
            holder.im_set.setVisibility(View.VISIBLE);
        } else {
            holder.im_set.setVisibility(View.GONE);
        }


        // Distance and count get a leading space and a unit suffix, and the total time is
        // formatted by DateUtil.getCutDown2.
        holder.tv_total_distance.setText(" " + ((IndianaOwnedModel) mList.get(position)).getTdistance() + "公里");
        holder.tv_part_num.setText(" " + ((IndianaOwnedModel) mList.get(position)).getNumcount() + "人");
        holder.tv_total_time.setText(DateUtil.getCutDown2(((IndianaOwnedModel) mList.get(position)).getTtime()));
        loadWebImage2(holder.im_head, ((IndianaOwnedModel) mList.get(position)).getPic());

        return convertView;
    }

    public void setShowSet(boolean s) {
        this.showset = s;
    }

    public boolean getShowSet() {
        return this.showset;
    }
}
