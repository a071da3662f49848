/*
 * Pages through the goods pictures, one BannerFrag per TopicBean. getItem builds each fragment
 * with the image URL in its arguments Bundle, so a fragment the system recreates still has its
 * URL.
 */
package com.evnevel.adapter.pager.goodsdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevel.constants.BundleExtra;
import com.evnevel.model.GoodsDetailBean;
import com.evnevel.utils.ImgUtils;

import java.util.List;

/**
 * The goods pictures at the top of the goods page, one page per picture.
 */
public class GoodsDetailBannerPagerAdapter extends FragmentPagerAdapter {

    private final List<GoodsDetailBean.DataBean.TopicBean> mTopicList;

    public GoodsDetailBannerPagerAdapter(FragmentManager fm, List<GoodsDetailBean.DataBean.TopicBean> topicList) {
        super(fm);
        // Kept by reference; getCount and getItem read it on every call.
        mTopicList = topicList;
    }

    @Override
    public Fragment getItem(int position) {
        // Runs only when the FragmentManager holds no fragment for this position, and builds a new
        // one each time.
        Bundle bundle = new Bundle();
        bundle.putString(BundleExtra.KEY_IMAGE_URL, mTopicList.get(position).getImgurl());
        BannerFrag frag = new BannerFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getCount() {
        return mTopicList.size();
    }

    /** One picture filling the page. */
    public static class BannerFrag extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code rather than inflated, and the URL is read from the
            // arguments set in getItem.
            ImageView image = new ImageView(getContext());
            ImgUtils.loadNormalWithAnimFitXy(getContext(), getArguments().getString(BundleExtra.KEY_IMAGE_URL), image);
            return image;
        }
    }
}
