/*
 * Shows the message layout, and its back image calls closeActClick.
 */
package com.evnevel.activity;

import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;

/**
 * 我的消息
 */
public class MyMsgAct extends BaseActivity {

    private ImageView mBackImage;

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_mymsgact);
        $click(mBackImage);
    }



    @Override
    public void onClick(View v) {
        // Only the back image is registered, so it is the one id handled here.
        switch (v.getId()) {
            case R.id.img_back_mymsgact:
                closeActClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg;
    }
}
