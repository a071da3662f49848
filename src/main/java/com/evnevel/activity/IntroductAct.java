/*
 * Shows an introduction as swipeable pages: a ViewPager gets its pages from IntroductPagerAdapter
 * through the support fragment manager, and a circle page indicator, filled with a fixed colour,
 * follows the pager. The status bar is made transparent while the layout id is being requested. No
 * views are registered for clicks, so onClick is left empty.
 */
package com.evnevel.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnevel.R;
import com.evnevel.adapter.pager.IntroductPagerAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.ralverel.lib.utils.StatusBarUtils;
import com.ralverel.lib.view.pageindicator.CirclePageIndicator;

public class IntroductAct extends BaseActivity {
    private ViewPager mContainerViewPager;
    private IntroductPagerAdapter mPagerAdapter;
    private CirclePageIndicator mCirclePageIndicator;

    @Override
    protected void initView() {
        mContainerViewPager = $(R.id.vp_container_introductact);
        mCirclePageIndicator = $(R.id.cpi_indicator_introductact);
        mCirclePageIndicator.setFillColor(Color.parseColor("#F25D53"));
        mPagerAdapter = new IntroductPagerAdapter(getSupportFragmentManager());
        mContainerViewPager.setAdapter(mPagerAdapter);
        mCirclePageIndicator.setViewPager(mContainerViewPager);
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtils.setTransparentBar(this);
        return R.layout.activity_introduct;
    }

    @Override
    public void onClick(View v) {

    }
}
