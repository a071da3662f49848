/*
 * Hosts a tabbed screen. A ViewPager is filled by ForgetPwdPagerAdapter with pages from the
 * support fragment manager, and a SlidingTabLayout shows those pages as tabs and switches between
 * them. The back image closes the screen.
 */
package com.evnevel.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.evnevel.R;
import com.evnevel.adapter.pager.ForgetPwdPagerAdapter;
import com.ralverel.lib.base.BaseActivity;

public class ForgetPasswordAct extends BaseActivity {

    private static final String KEY_TAG = "ForgetPasswordAct";
    private ImageView mBackImage;
    private ViewPager mContentViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private ForgetPwdPagerAdapter mForgetPwdPagerAdapter;

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_forgetpasswordact);
        mSlidingTabLayout = $(R.id.stl_indicator_forgetpasswordact);
        mContentViewPager = $(R.id.viewpager_content_forgetpasswordact);

        $click(mBackImage);

        mForgetPwdPagerAdapter = new ForgetPwdPagerAdapter(getSupportFragmentManager());
        mContentViewPager.setAdapter(mForgetPwdPagerAdapter);
        // The pager gets its adapter first because the tab strip builds its tabs from that adapter
        // when it is bound.
        mSlidingTabLayout.setViewPager(mContentViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_forgetpasswordact:
                closeActClick();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

}
