/*
 * Shows the run mall layout. The only wired control is a back image that closes the activity
 * through closeActClick; no data is loaded.
 */
package com.evnevel.activity;

import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;

public class RunMallAct extends BaseActivity {
    private ImageView mBackImage;
    public RunMallAct() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_mall;
    }

    @Override
    protected void initView() {
        mBackImage = (ImageView) $(R.id.img_back_runmallact);
        $click(mBackImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_runmallact:
                closeActClick();
                break;
        }
    }
}
