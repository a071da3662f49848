package com.zenmelia.teamlibrary.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the pager adapters, one page per item of mList. Subclasses build each page once, add it
 * to the pager and keep it in map by position; pages are therefore never removed.
 */
public abstract class BaseVPAdapter extends PagerAdapter {
    protected List mList;
    protected BaseActivity mContext;
    protected LayoutInflater mInflater;
    protected Map<Integer, View> map = new HashMap<Integer, View>();

    public BaseVPAdapter(List list, BaseActivity context) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void loadWebImage(ImageView imageView, String url) {
        mContext.loadWebImage(imageView, url);
    }

    public void loadWebImage(ImageView imageView, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
}
