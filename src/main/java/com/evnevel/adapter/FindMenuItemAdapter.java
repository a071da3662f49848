/*
 * Lays out a FindFeedModel's menu entries as a list in which every third row is a divider.
 * getCount and getView share one mapping: the count adds one divider per two items, and a row
 * index becomes a menu index by subtracting the dividers before it. Icons load through the shared
 * ImageLoader with a placeholder. The entry whose URL ends in DongtaiActivity shows a new-content
 * marker when the feed's newfeed flag is 1.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.model.FindFeedModel;
import com.evnevel.model.FindMenuModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FindMenuItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FindMenuModel> list;
    private FindFeedModel feed;
    public int defaultId = R.drawable.im_default_load_image;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public FindMenuItemAdapter(Context context, FindFeedModel feed) {
        this.context = context;
        this.feed = feed;
        imageLoader = ImageLoader.getInstance();
        // The same default drawable stands in while loading, for an empty URI, and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565 with exact scaling.
        options = new DisplayImageOptions.Builder().showImageOnLoading(defaultId)
                .resetViewBeforeLoading(true).showImageForEmptyUri(defaultId)
                .showImageOnFail(defaultId).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The cast assumes getMenu returns an ArrayList.
        list = (ArrayList<FindMenuModel>) this.feed.getMenu();
    }

    /**
     * Replaces the feed and the menu list. Observers are not notified here.
     */
    public void setData(FindFeedModel feed) {
        this.feed = feed;
        list = (ArrayList<FindMenuModel>) feed.getMenu();
    }

    public ArrayList<FindMenuModel> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Items plus one divider per full pair. For 5 items this is 5 + 2 = 7 rows, and rows 2 and
        // 5 are dividers.
        return list == null ? 0 : list.size() + list.size() / 2;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index itself rather than a model.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;

        // Rows 2, 5, 8 and so on are dividers, because (i + 1) is a multiple of 3 there.
        if ((i + 1) % 3 == 0) {
            view = LinearLayout.inflate(context, R.layout.item_divider, null);
        } else {
            // Subtracting the dividers before the row gives the menu index, so row 4 maps to 4 - 1
            // = 3 and row 6 maps to 6 - 2 = 4.
            FindMenuModel menuModel = list.get(i - i / 3);
            // A new view and holder are inflated on every call, and convertView is not used.
            FindMenuItemAdapter.ViewHolder holder = new ViewHolder();
            view = LinearLayout.inflate(context, R.layout.item_find_addview, null);

            holder.im_icon = (ImageView) view.findViewById(R.id.im_custom);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_custom);
            holder.im_news = (ImageView) view.findViewById(R.id.im_news);

            view.setTag(holder);

            holder.im_news.setVisibility(View.GONE);
            holder.tv_title.setText(menuModel.getName());
            imageLoader.displayImage(menuModel.getIcon(), holder.im_icon, options);

            // getUrl must not return null, since endsWith is called on it.
            if (menuModel.getUrl().endsWith("DongtaiActivity") && feed.getNewfeed()== 1) {
                holder.im_news.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }


    class ViewHolder {
        private ImageView im_icon;
        private TextView tv_title;
        private ImageView im_news;
    }
}
