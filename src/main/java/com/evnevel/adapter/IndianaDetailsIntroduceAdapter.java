/*
 * Lists the prizes of one draw with each prize's rank, name, price, summary and picture, and
 * places a join button under the last entry. Row views are recycled through a ViewHolder kept in
 * the view tag. The button's visibility, text and clickability come from the flags of the first
 * list item, not from the row's own item. A tap on it goes to the OnCustomListener1 set through
 * setOnCustomListener, together with the row position.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.IndianAwardModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class IndianaDetailsIntroduceAdapter extends BaseListAdapter {

    OnCustomListener1 listener;

    public IndianaDetailsIntroduceAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    class ViewHolder {
        TextView tv_part;
        TextView tv_prize;
        TextView tv_introduce;
        TextView tv_produce_name;
        TextView tv_price;
        ImageView im_produce, im_d;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_indiana_details_introduce, null);
            holder.tv_part = (TextView) convertView.findViewById(R.id.tv_part);
            holder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.tv_produce_name = (TextView) convertView.findViewById(R.id.tv_produce_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.im_produce = (ImageView) convertView.findViewById(R.id.im_produce);
            holder.im_d = (ImageView) convertView.findViewById(R.id.im_d);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind so it captures this call's position and
        // replaces one left on a recycled row; the null check lets taps pass silently before
        // setOnCustomListener is called.
        holder.tv_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onCustomerListener1(v, position);
                }

            }
        });

        // Only the last row carries the button and drops the divider im_d; every other row hides
        // the button and shows the divider.
        if (position == mList.size() - 1) {

            if (((IndianAwardModel) mList.get(0)).isshow()) {

                holder.tv_part.setVisibility(View.VISIBLE);

                if (((IndianAwardModel) mList.get(0)).isjoin()) {

                    holder.tv_part.setText(R.string.ui_runner_indiana_participated);
                    holder.tv_part.setBackgroundResource(R.drawable.shape_t86d9b4);
                    // setOnClickListener above makes the view clickable, so the clickability
                    // chosen here has to be set after it to hold; a joined state keeps the button
                    // visible but inert.
                    holder.tv_part.setClickable(false);
                } else {
                    holder.tv_part.setText(R.string.ui_runner_indiana_want_participate);
                    holder.tv_part.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_part.setClickable(true);
                }

            }
            holder.im_d.setVisibility(View.GONE);
        } else {
            holder.tv_part.setVisibility(View.GONE);
            holder.im_d.setVisibility(View.VISIBLE);
        }

        // The rank label appears only when the draw has more than one prize. Integer.parseInt
        // throws NumberFormatException on non-numeric text, and levels 1 to 3 map to first, second
        // and third prize.
        if (mList.size() > 1) {

            holder.tv_prize.setVisibility(View.VISIBLE);
            int type = Integer.parseInt(((IndianAwardModel) mList.get(position)).getLevel());
            switch (type) {
                case 1:
                    holder.tv_prize.setText("一等奖");
                    break;
                case 2:
                    holder.tv_prize.setText("二等奖");
                    break;
                case 3:
                    holder.tv_prize.setText("三等奖");
                    break;
            }
        } else {
            holder.tv_prize.setVisibility(View.GONE);
        }

        holder.tv_price.setText(((IndianAwardModel) mList.get(position)).getPrice());
        holder.tv_produce_name.setText(((IndianAwardModel) mList.get(position)).getName());
        holder.tv_introduce.setText(((IndianAwardModel) mList.get(position)).getSummary());
        loadWebImage2(holder.im_produce, (((IndianAwardModel) mList.get(position)).getPic()));


        return convertView;
    }

    public void setOnCustomListener(OnCustomListener1 listener) {

        this.listener = listener;
    }

}
