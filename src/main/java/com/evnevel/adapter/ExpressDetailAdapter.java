/*
 * Binds each parcel step in the shared list to a row of two texts, its description and its time,
 * and reuses the row view when the list passes one in.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.OrderGoodsInformationModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The delivery steps of an order's parcel, newest first as the server lists them: what happened
 * and when.
 */
public class ExpressDetailAdapter extends BaseListAdapter {

    public ExpressDetailAdapter(BaseActivity context, List<OrderGoodsInformationModel.GetExpressDetail> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_express_detail, parent, false);
        }
        // The base class holds the list untyped, so each element is cast here; an element of any
        // other type makes this line throw a ClassCastException.
        OrderGoodsInformationModel.GetExpressDetail detail = (OrderGoodsInformationModel.GetExpressDetail) mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_context_expressdetail)).setText(detail.getContext());
        ((TextView) convertView.findViewById(R.id.tv_time_expressdetail)).setText(detail.getTime());
        return convertView;
    }
}
