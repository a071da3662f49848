/*
 * Binds each entry of the shared list, cast to NearFriendModel, into a recycled row from
 * item_people_nearly. The first inflation of a row looks up its views once and stores them in a
 * ViewHolder as the view's tag, and later reuses read that tag back. Every bind rewrites each
 * field, so a reused row never keeps text from the entry it showed before.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.NearFriendModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * @desc 附近的人
 */
public class NearlyPeopleAdapter extends BaseListAdapter{

    public NearlyPeopleAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_people_nearly, null);
            holder.im_head = (ImageView) view.findViewById(R.id.im_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_details = (TextView) view.findViewById(R.id.tv_details);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.im_1 = (ImageView) view.findViewById(R.id.im_1);
            holder.im_2 = (ImageView) view.findViewById(R.id.im_2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the last row swaps which of the two images is shown; with 5 entries, position 4
        // shows im_2 and positions 0 to 3 show im_1.
        if (position==mList.size()-1){
            holder.im_1.setVisibility(View.GONE);
            holder.im_2.setVisibility(View.VISIBLE);
        }else {
            holder.im_2.setVisibility(View.GONE);
            holder.im_1.setVisibility(View.VISIBLE);
        }

        loadWebImage2(holder.im_head, ((NearFriendModel)mList.get(position)).getAvatarurl());

        // A comment that is non-null and non-empty takes the place of the username as the shown
        // name.
        if (((NearFriendModel)mList.get(position)).getComment()!=null&&!((NearFriendModel)mList.get(position)).getComment().equals("")){
            holder.tv_name.setText(((NearFriendModel)mList.get(position)).getComment());
        }else {
            holder.tv_name.setText(((NearFriendModel)mList.get(position)).getUsername());
        }

        if (((NearFriendModel)mList.get(position)).getDateline()!=null&&!"".equals(((NearFriendModel)mList.get(position)).getDateline())){
            // Keeps the first 16 characters of the formatted timestamp, so the formatted string
            // must be at least that long or substring throws.
            holder.tv_date.setText(DateUtil.TimeStampToDate(((NearFriendModel)mList.get(position)).getDateline()).substring(0, 16));
        }else {
            holder.tv_date.setText("");
        }

        // Any distance below 1, such as 0.4, shows the fixed under-one text, while a value like
        // 3.2 is appended as it is.
        if (((NearFriendModel)mList.get(position)).getTdistance()<1){
            holder.tv_details.setText("最近一次跑步<1.0公里");
        }else {
            holder.tv_details.setText("最近一次跑步"+((NearFriendModel)mList.get(position)).getTdistance()+"公里");
        }

        holder.tv_distance.setText(((NearFriendModel)mList.get(position)).getNear()+"m");


        return view;
    }

    class ViewHolder {
        private ImageView im_head;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_details;
        private TextView tv_distance;
        private ImageView im_1;
        private ImageView im_2;
    }

}
