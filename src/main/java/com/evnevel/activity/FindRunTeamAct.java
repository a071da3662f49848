/*
 * Shows the find-run-team layout and wires only its back image, which closes the screen through
 * closeActClick.
 */
package com.evnevel.activity;

import android.view.View;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;

public class FindRunTeamAct extends BaseActivity {

    private static final String KEY_TAG = "FindRunTeamAct";
    private ImageView mBackImage;

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_findrunteamact);
        $click(mBackImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image is the only view registered for clicks in initView, so this is the
            // only id handled.
            case R.id.img_back_findrunteamact:
                closeActClick();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_run_team;
    }

}
