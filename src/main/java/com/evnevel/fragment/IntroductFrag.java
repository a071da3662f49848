/*
 * Shows one guide image whose drawable id arrives in the fragment arguments; only the page showing
 * guide_four listens for taps, and a tap finishes the hosting activity.
 */
package com.evnevel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.constants.BundleExtra;

/**
 * 引导页的Fragment
 */
public class IntroductFrag extends BaseFragment {
    private ImageView mShowImageView;

    @Override
    protected void initView() {
        mShowImageView = $(R.id.img_show_introductfrag);
        Bundle bundle = getArguments();
        // The arguments Bundle must be set, since a null Bundle throws here; a missing key yields
        // 0.
        int imageResourceId = bundle.getInt(BundleExtra.KEY_INTRODUCT_IMAGE_RESOURCE_ID);
        //设置图片
        mShowImageView.setImageResource(imageResourceId);
        if (imageResourceId == R.drawable.guide_four) {
            /*只有最后一个界面可以点击，此方法可以点击跳转*/
            $click(mShowImageView);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_introduct;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_show_introductfrag:
                // Finishing the activity ends the guide flow.
                getActivity().finish();
                break;
        }
    }
}
