/*
 * Builds the pages of a pager that shows one draw per page: sport type, participant count,
 * distance progress and up to three prize pictures. Each page is inflated once and stored in the
 * base class's map by position. Later calls for that position return the stored view without
 * rebinding it or adding it to the container again, so data changes after a page's first build do
 * not show. A page tap reports the position and the int type given at construction to the listener
 * set through setOnCustomListener.
 */
package com.evnevel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.IndianaModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseVPAdapter;

import java.util.List;
import java.util.Map;

public class IndianaVPAdapter extends BaseVPAdapter {

    /**
     * Stored only to be passed, with each position, to the click listener.
     */
    private int type;
    OnCustomListener1 listener;

    public IndianaVPAdapter(List list, BaseActivity context, int ZXTYPE) {
        super(list, context);
        this.type = ZXTYPE;
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {

        // On a cache hit the stored view was already added to the container when it was built, so
        // it is returned as it is.
        if (map.get(position) != null) {
            return map.get(position);
        } else {
            ViewHolder holder = new ViewHolder();
            View view = mInflater.inflate(R.layout.item_vp_indiana, null);

            holder.im_indiana1 = (ImageView) view.findViewById(R.id.im_indiana1);
            holder.im_vertical_line = (ImageView) view.findViewById(R.id.im_vertical_line);
            holder.im_indiana2 = (ImageView) view.findViewById(R.id.im_indiana2);
            holder.im_horizontal_line = (ImageView) view.findViewById(R.id.im_horizontal_line);
            holder.im_indiana3 = (ImageView) view.findViewById(R.id.im_indiana3);
            holder.im_bottom_line = (ImageView) view.findViewById(R.id.im_bottom_line);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
            holder.pb_bar = (ProgressBar) view.findViewById(R.id.pb_bar);
            holder.tv_progress = (TextView) view.findViewById(R.id.tv_progress);
            holder.tv_progress_all = (TextView) view.findViewById(R.id.tv_progress_all);
            holder.tv_produce_name = (TextView) view.findViewById(R.id.tv_produce_name);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.ll_introduce = (LinearLayout) view.findViewById(R.id.ll_introduce);

            // Type ids "1" and "2" select the running and off-road labels; any other id leaves the
            // layout's default text.
            if (("1").equals(((IndianaModel) mList.get(position)).getTypeid())) {
                holder.tv_type.setText("跑步");
            } else if (("2").equals(((IndianaModel) mList.get(position)).getTypeid())) {
                holder.tv_type.setText("越野");
            }

            // The listener field is read at tap time, so setOnCustomListener may be called after
            // the page is built; position is captured as a final parameter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onCustomerListener1(v,position,type);
                    }
                }
            });

            // Both distances are parsed from strings, and parseDouble throws on null or
            // non-numeric text. The bar gets the covered share as a truncated percentage: 3.0 of
            // 12.0 gives 25. Division by a zero target does not throw but yields infinity or NaN,
            // which the int cast turns into Integer.MAX_VALUE or 0.
            Double d1 = Double.parseDouble(((IndianaModel) mList.get(position)).getTdistance());
            Double d2 = Double.parseDouble(((IndianaModel) mList.get(position)).getDdistance());

            holder.pb_bar.setProgress((int) ((d1 / d2) * 100));
            holder.tv_progress.setText(d1 + "");
            holder.tv_progress_all.setText("/" + d2 + "公里");
            holder.tv_people_num.setText(((IndianaModel) mList.get(position)).getNum() + "人");

            // One prize shows only the first image slot plus the name and price panel. A null
            // awards list throws here.
            if (((IndianaModel) mList.get(position)).getAward().size() ==1) {
                holder.im_indiana2.setVisibility(View.GONE);
                holder.im_horizontal_line.setVisibility(View.GONE);
                holder.im_bottom_line.setVisibility(View.GONE);
                holder.im_vertical_line.setVisibility(View.GONE);
                holder.im_indiana3.setVisibility(View.GONE);
                holder.im_indiana1.setVisibility(View.VISIBLE);
                holder.ll_introduce.setVisibility(View.VISIBLE);

                holder.tv_produce_name.setText(((IndianaModel) mList.get(position)).getAward().get(0).getName());
                holder.tv_price.setText(((IndianaModel) mList.get(position)).getAward().get(0).getPrice()+"");

                loadWebImage(holder.im_indiana1, ((IndianaModel) mList.get(position)).getAward().get(0).getPic());
            }else if (((IndianaModel) mList.get(position)).getAward().size() == 2){

                // Two prizes fill the first and third slots with the horizontal and bottom lines
                // and hide the panel.
                holder.im_indiana2.setVisibility(View.GONE);
                holder.im_horizontal_line.setVisibility(View.VISIBLE);
                holder.im_bottom_line.setVisibility(View.VISIBLE);
                holder.im_vertical_line.setVisibility(View.GONE);
                holder.im_indiana3.setVisibility(View.VISIBLE);
                holder.im_indiana1.setVisibility(View.VISIBLE);
                holder.ll_introduce.setVisibility(View.GONE);

                loadWebImage(holder.im_indiana1, ((IndianaModel) mList.get(position)).getAward().get(0).getPic());
                loadWebImage(holder.im_indiana3, ((IndianaModel) mList.get(position)).getAward().get(1).getPic());
            }else if (((IndianaModel) mList.get(position)).getAward().size() >= 3){

                // Three or more awards use three slots and read awards 0 to 2. Any beyond the
                // third are not shown.
                holder.im_indiana2.setVisibility(View.VISIBLE);
                holder.im_horizontal_line.setVisibility(View.VISIBLE);
                holder.im_bottom_line.setVisibility(View.VISIBLE);
                holder.im_vertical_line.setVisibility(View.VISIBLE);
                holder.im_indiana3.setVisibility(View.VISIBLE);
                holder.im_indiana1.setVisibility(View.VISIBLE);
                holder.ll_introduce.setVisibility(View.GONE);

                loadWebImage( holder.im_indiana1, ((IndianaModel) mList.get(position)).getAward().get(0).getPic());
                loadWebImage( holder.im_indiana2, ((IndianaModel) mList.get(position)).getAward().get(1).getPic());
                loadWebImage( holder.im_indiana3, ((IndianaModel) mList.get(position)).getAward().get(2).getPic());

            }

            // The view is added and cached in the same step, so this method adds each position's
            // page to the container once.
            container.addView(view);
            ((Map) map).put(position, view);
            return view;
        }

    }

    class ViewHolder {
        private ImageView im_indiana1;
        private ImageView im_vertical_line;
        private ImageView im_indiana2;
        private ImageView im_horizontal_line;
        private ImageView im_indiana3;
        private ImageView im_bottom_line;
        private TextView tv_type;
        private TextView tv_people_num;
        private ProgressBar pb_bar;
        private TextView tv_progress;
        private TextView tv_progress_all;
        private TextView tv_produce_name;
        private TextView tv_price;
        private LinearLayout ll_introduce;

    }

    public void setOnCustomListener(OnCustomListener1 listener){

        this.listener=listener;
    }
}
