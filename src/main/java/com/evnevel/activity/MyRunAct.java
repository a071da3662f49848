/*
 * Shows the running-record layout, and its back image calls closeActClick.
 */
package com.evnevel.activity;

import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;

/**
 * 我的跑步
 */
public class MyRunAct extends BaseActivity {

    private ImageView mBackImage;

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_myrunact);
        $click(mBackImage);
    }


    @Override
    public void onClick(View v) {

        // The back image is the only registered view, so it is the one id handled.
        switch (v.getId()) {
            case R.id.img_back_myrunact:
                closeActClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_run;
    }
}
