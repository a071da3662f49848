/*
 * Base adapter over a raw List, with one row per element and the position as its id, plus image
 * helpers that share one options object. The three helpers differ in how an image reaches the
 * view. loadWebImage1 loads the bitmap and sets it when loading completes, loadWebImage2 hands the
 * view itself to displayImage, and loadLocImage adds the file scheme to a local path first.
 * getView is left to subclasses.
 */
package com.zenmelia.teamlibrary.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnevel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * Base of the list adapters: the screen, its inflater, the list of items (one row each) and the
 * image options that the loadXxxImage methods use (a subclass may replace them).
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected BaseActivity context;
    protected LayoutInflater mInflater;
    protected List mList;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader;

    /**
     * list must not be null, since getCount calls size(); the reference is kept, so later changes
     * to the caller's list show after notifyDataSetChanged.
     */
    public BaseListAdapter(BaseActivity context, List list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.im_default_load_image)
                .showImageForEmptyUri(R.drawable.im_default_load_image)
                .showImageOnFail(R.drawable.im_default_load_image)
                .cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    // 先加载图片，完成后再设置到imageView
    public void loadWebImage1(final ImageView imageView, String url) {
        // The view is not passed to the loader, so the loading and failure images in options are
        // never applied to it; only a completed bitmap is set.
        imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    public void loadWebImage2(ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, options);
    }

    // 本地图片
    public void loadLocImage(ImageView imageView, String path) {
        imageLoader.displayImage("file://" + path, imageView, options);
    }
}
