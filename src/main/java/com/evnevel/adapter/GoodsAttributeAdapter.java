package com.evnevel.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.GoodsDetailBean;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The goods' attributes (size, colour...) for the buy dialog: one row per attribute with its
 * values to pick from, one value per attribute. A pick is marked and reported to the handler as
 * message 1 with the attribute index in arg1 and the value index in arg2.
 */
public class GoodsAttributeAdapter extends BaseListAdapter {

    private final Handler mHandler;

    public GoodsAttributeAdapter(BaseActivity context, List<GoodsDetailBean.DataBean.AttributeBean> list, Handler handler) {
        super(context, list);
        mHandler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_goods_attribute, parent, false);
        }
        GoodsDetailBean.DataBean.AttributeBean attribute = (GoodsDetailBean.DataBean.AttributeBean) mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_key_goodsattribute)).setText(attribute.getKey());
        final LinearLayout valuesLayout = (LinearLayout) convertView.findViewById(R.id.ll_values_goodsattribute);
        valuesLayout.removeAllViews();
        for (int i = 0; i < attribute.getValue().size(); i++) {
            View valueView = mInflater.inflate(R.layout.goods_size_text, valuesLayout, false);
            TextView valueText = (TextView) valueView.findViewById(R.id.tv_goodssize_goodssizetext);
            valueText.setText(attribute.getValue().get(i).getV());
            final int valueIndex = i;
            valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < valuesLayout.getChildCount(); j++) {
                        valuesLayout.getChildAt(j).findViewById(R.id.tv_goodssize_goodssizetext).setSelected(false);
                    }
                    v.setSelected(true);
                    mHandler.obtainMessage(1, position, valueIndex).sendToTarget();
                }
            });
            valuesLayout.addView(valueView);
        }
        return convertView;
    }
}
