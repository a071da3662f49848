/*
 * Adapts an array to the wheel. getItem takes the view from getEmptyItem and sets the element's
 * text on it. getEmptyItem either clears a TextView it is given or builds a new single-line,
 * centred TextView with 8 dp padding above and below. The wheel measures the empty item to size
 * every row, so this text size and padding set the row height. Observers are accepted but never
 * kept.
 */
package com.evnevel.widgets.wheelview.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows an array's items on a wheel, one centred line of text each.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view = (TextView) getEmptyItem(cachedView, parent);
        // String.valueOf prints a null element as "null", and an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        view.setText(String.valueOf(mItems[index]));
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        // Any TextView is reused, not only one built here, and it keeps whatever styling it
        // already had.
        if (cachedView instanceof TextView) {
            ((TextView) cachedView).setText("");
            return cachedView;
        }
        TextView view = new TextView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.parseColor("#313131"));
        view.setMaxLines(1);
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
