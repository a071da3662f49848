/*
 * Shows one image full screen: its URL comes from the "extra_image_url" intent extra and is loaded
 * into a PinchImageView with an animation, and the back icon closes the screen.
 */
package com.evnevel.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.utils.StatusBarUtils;
import com.ralverel.lib.view.PinchImageView;

public class ImageDetailAct extends BaseActivity {
    private String mImageUrlExtra;
    private ImageView mBackImage;
    private PinchImageView mContentImage;

    @Override
    protected void initIntent() {
        mImageUrlExtra = getIntent().getStringExtra("extra_image_url");
    }

    @Override
    protected void initData() {
        ImgUtils.loadNormalWithAnim(this, mImageUrlExtra, mContentImage);
    }

    @Override
    protected void initView() {
        mContentImage = $(R.id.piv_content_imagedetailact);
        mBackImage = $(R.id.img_back_imagedetailact);
        $click(mBackImage);
    }

    @Override
    protected int getLayoutId() {
        //statusbar
        StatusBarUtils.setTransparentBar(this, Color.parseColor("#cc000000"));
        return R.layout.activity_image_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_imagedetailact:
                closeActClick();
                break;
        }
    }
}
