/*
 * Fills one goods card for each entry of the race's goods list. The picture is loaded from the
 * goods' topic address through the base class's image loader, and the text lines come straight
 * from the model.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.OnlineRunDetailModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * A race's goods in a horizontal row, each as the goods card the race page uses: picture, title,
 * stock and price.
 */
public class GoodsAdapter extends BaseListAdapter {

    public GoodsAdapter(BaseActivity context, List<OnlineRunDetailModel.OnlineRunGoods> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is used as it is, so every field below is set again for each
            // position.
            convertView = mInflater.inflate(R.layout.goods_item, parent, false);
        }
        OnlineRunDetailModel.OnlineRunGoods goods = (OnlineRunDetailModel.OnlineRunGoods) mList.get(position);
        loadWebImage2((ImageView) convertView.findViewById(R.id.img_goods_goodsitem), goods.getTopic());
        ((TextView) convertView.findViewById(R.id.tv_title_goodsitem)).setText(goods.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_goodinfo_goodsitem)).setText("库存" + goods.getStock() + "件" + "  ¥" + goods.getPrice());
        return convertView;
    }
}
