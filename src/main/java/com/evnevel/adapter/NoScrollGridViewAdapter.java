/*
 * Fills a grid of image cells, one per list entry, where each entry must be a String handed with
 * the cell's image view to the base class's loadWebImage1; cells reuse their views through a
 * ViewHolder tag.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevel.R;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class NoScrollGridViewAdapter extends BaseListAdapter{

    public NoScrollGridViewAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_gridview, null);

            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            holder.im_select = (ImageView) view.findViewById(R.id.im_select);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // The selection mark is hidden on every bind, so no cell here ever shows it.
        holder.im_select.setVisibility(View.GONE);

        // A list entry that is not a String makes this cast throw ClassCastException.
        loadWebImage1(holder.iv_image, (String)mList.get(position));


        return view;
    }

    class ViewHolder {
        private ImageView iv_image;
        private ImageView im_select;
    }
}
