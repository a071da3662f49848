/*
 * Builds the seven filters once in the constructor and serves them beside a list of names: row p
 * shows NAMES[p] and getItem(p) returns mFilters[p], so the two arrays must keep the same length
 * and order. The selection colour is read from the list view each time a row is bound, so rows
 * change colour only when they are bound again.
 */
package com.evnevel.activity.watercamera.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.find.utils.HorizontialListView;
import com.evnevel.activity.watercamera.filter.WaterFilter;

/**
 * The filters to pick from under the photo, by name; the one selected in the list is marked.
 * The item "原图" (the photo as taken) has no filter: its item is null.
 */
public class FilterAdapter extends BaseAdapter {

    /**
     * The count and order here set the row positions, and index 2 must line up with the null slot
     * in mFilters.
     */
    private static final String[] NAMES = {"黑白", "怀旧", "原图", "暖色", "冷色", "鲜艳", "反色"};
    private final WaterFilter[] mFilters;
    private final Context mContext;
    private final HorizontialListView mListView;

    public FilterAdapter(Context context, HorizontialListView listView) {
        mContext = context;
        mListView = listView;
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.1f, 1f, 0.85f, 1f);
        ColorMatrix cold = new ColorMatrix();
        cold.setScale(0.85f, 1f, 1.1f, 1f);
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.6f);
        // Entries follow NAMES one for one. The scale filters multiply one channel each: under the
        // warm filter, red 200 becomes 220 and blue 200 becomes 170, and results above 255 are
        // clamped. The inverting matrix gives 255 minus each colour channel, so 200 becomes 55,
        // and it keeps alpha as it is.
        mFilters = new WaterFilter[]{
                new WaterFilter(gray),
                new WaterFilter(new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0})),
                null,
                new WaterFilter(warm),
                new WaterFilter(cold),
                new WaterFilter(vivid),
                new WaterFilter(new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0}))};
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the unfiltered item at position 2, so a caller must check for null
        // before calling apply.
        return mFilters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_water_filter, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_name_waterfilter);
        nameText.setText(NAMES[position]);
        // Both branches set a colour, so a recycled row never keeps the highlight of the row it
        // showed before.
        nameText.setTextColor(position == mListView.getSelectedItemPosition() ? Color.parseColor("#F25D53") : Color.WHITE);
        return convertView;
    }
}
