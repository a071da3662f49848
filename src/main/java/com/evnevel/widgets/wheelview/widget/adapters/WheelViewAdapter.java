package com.evnevel.widgets.wheelview.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * 获取 number item
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 返回根据position索引的View
     *
     * @param index 滚动条索引
     * @param cachedView 缓存的View
     * @param parent
     * @return
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 返回第一个和最后一个空视图 for wrapped scroll
     *
     * @param cachedView 缓存的View
     * @param parent
     * @return
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
