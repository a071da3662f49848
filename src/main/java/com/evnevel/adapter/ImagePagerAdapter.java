package com.evnevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevel.activity.find.OnlineRunDetailActivity;
import com.evnevel.model.OnlineRunModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of images, in one of two forms. A carousel of ready image views turns forever: its page
 * index only grows and page i shows view i % size (the screens map the index to their dots the
 * same way); with the online-run slides, tapping a slide opens that race. A preview of local
 * image files has one page per path, and follows removals from the path list.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> mViews;
    private List<OnlineRunModel.OnlineRunHeaderPic> mSlides;
    private List<String> mPaths;
    private BaseActivity mContext;

    public ImagePagerAdapter(List<ImageView> views) {
        mViews = views;
    }

    public ImagePagerAdapter(List<ImageView> views, List<OnlineRunModel.OnlineRunHeaderPic> slides, BaseActivity context) {
        mViews = views;
        mSlides = slides;
        mContext = context;
    }

    public ImagePagerAdapter(List<String> paths, BaseActivity context) {
        mPaths = paths;
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mPaths != null) {
            return mPaths.size();
        }
        return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mPaths != null) {
            ImageView image = new ImageView(mContext);
            ImageLoader.getInstance().displayImage("file://" + mPaths.get(position), image);
            container.addView(image);
            return image;
        }
        final int index = position % mViews.size();
        ImageView view = mViews.get(index);
        // with two images both neighbours of the shown page need the same view: the second gets a copy
        if (view.getParent() != null) {
            ImageView copy = new ImageView(container.getContext());
            copy.setScaleType(view.getScaleType());
            copy.setImageDrawable(view.getDrawable());
            view = copy;
        }
        container.addView(view);
        if (mSlides != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("mid", mSlides.get(index).getMid() + "");
                    mContext.startActivity(OnlineRunDetailActivity.class, map);
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return mPaths != null ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
