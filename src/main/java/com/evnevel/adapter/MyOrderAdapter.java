/*
 * Binds each order to a row through a view holder stored in the row's tag, so the seven child
 * views are looked up only when a row is first inflated. The state label comes from the pay flag
 * and the status code. Each bind sets a new click listener that opens the order's details by its
 * order number.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.find.OnlineRunMyOrderDetailActivity;
import com.evnevel.model.OnlineRunMyOrderModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's orders: race, goods, chosen attributes, count, amount and state. Tapping an order
 * opens its details for a result, so the list reloads when the order was changed there.
 */
public class MyOrderAdapter extends BaseListAdapter {

    public MyOrderAdapter(BaseActivity context, List<OnlineRunMyOrderModel.MyOrder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder saved in its tag, and a recycled row reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_order, parent, false);
            holder = new ViewHolder();
            holder.raceText = (TextView) convertView.findViewById(R.id.tv_race_myorder);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state_myorder);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_goods_myorder);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title_myorder);
            holder.attributeText = (TextView) convertView.findViewById(R.id.tv_attribute_myorder);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count_myorder);
            holder.costText = (TextView) convertView.findViewById(R.id.tv_cost_myorder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineRunMyOrderModel.MyOrder order = (OnlineRunMyOrderModel.MyOrder) mList.get(position);
        holder.raceText.setText(order.getMtitle());
        // the same state the order details show
        if (order.getIspay() == 1 && order.getStatus() != 2) {
            holder.stateText.setText("已付款");
        } else if (order.getIspay() == 0 && order.getStatus() != 3) {
            holder.stateText.setText("未付款");
        } else {
            // This branch runs for a paid order with status 2, an unpaid order with status 3, or a
            // pay flag that is neither 0 nor 1. Pay 1 with status 2 gives "已完成" and pay 0 with
            // status 3 gives "已取消"; any status other than 2, such as pay 5 with status 1, also
            // reads "已取消".
            holder.stateText.setText(order.getStatus() == 2 ? "已完成" : "已取消");
        }
        loadWebImage2(holder.goodsImage, order.getTopic());
        holder.titleText.setText(order.getTitle());
        holder.attributeText.setText(order.getAttribute());
        // Unit price and count share one line, so price 30 and count 2 read "￥30 x2". The total on
        // the next line comes from the order's own cost field and is not computed here.
        holder.countText.setText("￥" + order.getPrice() + " x" + order.getNum());
        holder.costText.setText("合计: ￥" + order.getCost());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("order_num", order.getOrder_num());
                // The details open for a result with request code 1, so the hosting activity gets
                // the return; the order is identified only by its order number.
                context.startActivityForResult(OnlineRunMyOrderDetailActivity.class, map, 1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView raceText;
        TextView stateText;
        ImageView goodsImage;
        TextView titleText;
        TextView attributeText;
        TextView countText;
        TextView costText;
    }
}
