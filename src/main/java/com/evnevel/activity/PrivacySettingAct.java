/*
 * Shows and edits who may see the user's content (all, friends or self) as three mutually
 * exclusive selected icons. initData fetches the current setting; on a network error it reposts
 * mInitRunnable on the wait layout every 3000 ms until a reply arrives, and onDestroy removes the
 * pending retry. A successful load selects the matching icon through changeSelectedStateClick,
 * which also uploads the value, and then fades out the wait overlay. Taps on the three labels go
 * through the same method, and each upload first cancels requests registered under this activity.
 */
package com.evnevel.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.UserGetSetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

public class PrivacySettingAct extends BaseActivity {
    private static final String KEY_TAG = "PrivacySettingAct";
    private ImageView mBackImage;// 返回
    private LinearLayout mWaitLayout;//等待
    private TextView mAllVisiableText;//全部可见
    private TextView mFriendvisiableText;//朋友可见
    private TextView mSelfVisiableText;//自己可见
    private ImageView mAllVisiableImage, mFriendVisiableImage, mSelfVisiableImage;//选择
    /**
     * Kept as a field so the same instance can be posted for retries and removed in onDestroy.
     */
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };// 重新加载

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_privacysettingact);
        mWaitLayout = $(R.id.ll_wait_common);
        mAllVisiableText = $(R.id.tv_allvisiable_privacysettingact);
        mFriendvisiableText = $(R.id.tv_friendvisiable_privacysettingact);
        mSelfVisiableText = $(R.id.tv_selfvisiable_privacysettingact);
        mAllVisiableImage = $(R.id.img_allvisiable_privacysettingact);
        mFriendVisiableImage = $(R.id.img_friendvisiable_privacysettingact);
        mSelfVisiableImage = $(R.id.img_selfvisiable_privacysettingact);

        $click(mAllVisiableText);
        $click(mFriendvisiableText);
        $click(mSelfVisiableText);
        $click(mBackImage);
    }

    private void hideWaitLayout() {
        // The visibility check keeps the fade from replaying when the layout is already gone.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(alpha);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().requestUserGetSet(LoginDao.getToken(), LoginDao.getUID(), new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "获取用户设置失败 onError  " + e.getMessage());
                // Retries only on error; the loop continues every 3 seconds until a response
                // arrives or the runnable is removed.
                mWaitLayout.postDelayed(mInitRunnable, 3000);
            }

            @Override
            public void onResponse(int request_code, String response) {
                LogUtils.e(KEY_TAG, "获取用户设置设置结果 onResponse  " + response);
                // An empty reply schedules no retry, so the wait layout stays visible.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                UserGetSetBean back = JSON.parseObject(response, UserGetSetBean.class);
                if (back != null && back.getStatus() == 1) {
                    try {
                        // Values 0, 1 and 2 map to all, friend and self. Any other value selects
                        // nothing but still hides the wait layout, while an exception, such as a
                        // null data object, skips hiding it.
                        switch (Integer.valueOf(back.getData().getSecret())) {
                            //all: 0, friend: 1, self: 2
                            case 0:
                                // Selecting through this method also calls saveSetting2Net, so
                                // loading writes the fetched value back to the server.
                                changeSelectedStateClick(mAllVisiableImage);
                                break;
                            case 1:
                                changeSelectedStateClick(mFriendVisiableImage);
                                break;
                            case 2:
                                changeSelectedStateClick(mSelfVisiableImage);
                                break;
                        }
                        hideWaitLayout();
                    } catch (Exception e) {
                        LogUtils.e(KEY_TAG, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Removing the pending retry stops initData from running again after the activity is
            // destroyed.
            mWaitLayout.removeCallbacks(mInitRunnable);
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_privacysettingact:
                closeActClick();
                break;
            case R.id.tv_allvisiable_privacysettingact:
                changeSelectedStateClick(mAllVisiableImage);
                break;
            case R.id.tv_friendvisiable_privacysettingact:
                changeSelectedStateClick(mFriendVisiableImage);
                break;
            case R.id.tv_selfvisiable_privacysettingact:
                changeSelectedStateClick(mSelfVisiableImage);
                break;
        }
    }

    /**
     * 选中状态修改
     *
     * @param view
     */
    private void changeSelectedStateClick(ImageView view) {
        if (!view.isSelected()) {
            view.setSelected(true);
        }
        // Each case clears the other two icons, leaving only the given one selected, and uploads
        // its level; tapping the already-selected option uploads again.
        switch (view.getId()) {
            case R.id.img_allvisiable_privacysettingact:
                mFriendVisiableImage.setSelected(false);
                mSelfVisiableImage.setSelected(false);
                // all: 0, friend: 1, self: 2
                saveSetting2Net(0);
                break;
            case R.id.img_friendvisiable_privacysettingact:
                mAllVisiableImage.setSelected(false);
                mSelfVisiableImage.setSelected(false);
                saveSetting2Net(1);
                break;
            case R.id.img_selfvisiable_privacysettingact:
                mAllVisiableImage.setSelected(false);
                mFriendVisiableImage.setSelected(false);
                saveSetting2Net(2);
                break;
        }
    }

    private void saveSetting2Net(int i) {
        ApiClient apiClient = ApiClient.getInstance();
        // Cancelling before each send means rapid taps leave only the latest request for this
        // activity in flight.
        apiClient.cancelRequest(this);
        // The level is sent as a string, for example 2 becomes "2", and the activity is passed as
        // the tag that cancelRequest uses. The result is only logged, and the UI is not reverted
        // if the save fails.
        apiClient.requestUserSetSecret(LoginDao.getToken(), LoginDao.getUID(), i + "", new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "saveSetting2Net保存失败oError " + e.getMessage());
            }

            @Override
            public void onResponse(int request_code, String response) {
                LogUtils.e(KEY_TAG, "saveSetting2Net保存结果onResponse" + response);
            }
        }, this);
    }
}
