/*
 * Shows a ranked list of participants with a rank badge, name, region, distance and avatar,
 * recycling row views through a ViewHolder held in the view tag. The rank comes from the row
 * position, not from any field of the data.
 */
package com.evnevel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.IndianaDetailsRankModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class IndianaDetailsRankAdapter extends BaseListAdapter {

    public IndianaDetailsRankAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    class ViewHolder {
        TextView tv_no;
        ImageView im_d;
        private TextView tv_distance;
        private TextView tv_name;
        private TextView tv_city;
        private ImageView im_head;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_indiana_details_rank, null);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.im_d = (ImageView) convertView.findViewById(R.id.im_d);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The top three rows show medal drawables with the text cleared. From the fourth row on,
        // the background is removed, which a recycled medal row needs, and the number is position
        // plus one, so position 3 shows 4.
        if (position == 0) {
            holder.tv_no.setText("");
            holder.tv_no.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_rank_1));
        } else if (position == 1) {
            holder.tv_no.setText("");
            holder.tv_no.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_rank_2));
        } else if (position == 2) {
            holder.tv_no.setText("");
            holder.tv_no.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_rank_3));
        } else {
            holder.tv_no.setBackgroundDrawable(null);
            holder.tv_no.setText((position + 1) + "");
        }


        // Province and city are joined with one space, and the distance gets a kilometre suffix.
        holder.tv_city.setText(((IndianaDetailsRankModel) mList.get(position)).getProvince() + " " + ((IndianaDetailsRankModel) mList.get(position)).getCity());
        holder.tv_distance.setText(((IndianaDetailsRankModel) mList.get(position)).getDistance() + "公里");


        // A non-empty note is shown instead of the username; TextUtils.isEmpty treats null and ""
        // alike, so either falls back to the username.
        if (TextUtils.isEmpty(((IndianaDetailsRankModel) mList.get(position)).getNote())) {
            holder.tv_name.setText(((IndianaDetailsRankModel) mList.get(position)).getUsername());
        } else {
            holder.tv_name.setText(((IndianaDetailsRankModel) mList.get(position)).getNote());
        }

        loadWebImage2(holder.im_head, ((IndianaDetailsRankModel) mList.get(position)).getAvatarurl());

        // The divider is hidden on the last row only; INVISIBLE still keeps its layout space.
        if (position == mList.size() - 1)
            holder.im_d.setVisibility(View.INVISIBLE);
        else
            holder.im_d.setVisibility(View.VISIBLE);

        return convertView;
    }

}
