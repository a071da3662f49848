/*
 * Shows another user's profile, fetched by uid, and lets the viewer open a chat or send a friend
 * request. initIntent reads the uid from the "extra_uid" extra, initView finds the views and
 * registers clicks, and initData requests the profile with the stored login token. A request that
 * fails with an error is retried every 3000 through mRunnable, which is posted on the back image,
 * until the screen is destroyed. A response with status 1 fills the views, fades out the wait
 * layout and sets isMyFriend, which decides what the add-friend button does.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.ImDao;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.FriendAddBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.evnevel.view.AddFriendDialog;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

public class FriendDetailAct extends BaseActivity {
    private static final String KEY_TAG = "FriendDetailAct";

    private String mExtraUid;
    private ImageView mBackImage;
    private ImageView mAvatarImage;
    private TextView mNickNameText;
    private TextView mSexText;
    private TextView mLeevyidText;
    private TextView mAreaText;
    private TextView mHeightText;
    private TextView mWeightText;
    private TextView mTeamText;
    private Button mAddFriendBtn;
    private Button mChatBtn;
    private LinearLayout mWaitLayout;

    /**
     * Stays false until a profile response reports isfriend equal to 1.
     */
    private boolean isMyFriend = false;

    @Override
    protected void initData() {
        /*获取用户个人信息*/
        ApiClient.getInstance().requestUserInfo(mExtraUid, LoginDao.getToken(), new UserInfoCallBack(), this);
    }

    /* 重新获取信息 */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends the whole profile request again. It is only scheduled from
            // UserInfoCallBack.onError, so a response with a status other than 1 does not retry.
            initData();
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Cancels a pending retry so that initData does not run after destroy. The runnable
            // was posted on this same view, so it has to be removed from it.
            mBackImage.removeCallbacks(mRunnable);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void handleUserInfo(UserInfoBean userInfoBean) {
        UserInfoBean.DataBean userData = userInfoBean.getData();
        String sex = userData.getSex();
        String weight = userData.getWeight();
        String nickname = userData.getNickname();
        String avatarurl = userData.getAvatarurl();
        // Only one of the two buttons is made visible here, chosen by whether isfriend equals 1.
        if (userData.getIsfriend() == 1) {
            isMyFriend = true;
            mChatBtn.setVisibility(View.VISIBLE);
        } else {
            mAddFriendBtn.setVisibility(View.VISIBLE);
        }
        String height = userData.getHeight();
        String teamname = userData.getTeamname();
        String province = userData.getProvince();
        String city = userData.getCity();
        String uid = userData.getUid();
        ImgUtils.loadCircleWithAnim(this, avatarurl, mAvatarImage);
        // The value "1" shows the man string, any other non-empty value shows the woman string,
        // and an empty or null value shows the none string.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
                mSexText.setText(getString(R.string.man));
            } else {
                mSexText.setText(getString(R.string.woman));
            }
        } else {
            mSexText.setText(getString(R.string.none));
        }
        bindText(mNickNameText, nickname);
        mLeevyidText.setText(getString(R.string.leevyid) + uid);
        // An empty height, or one equal to the zero string resource, is shown as none. Otherwise
        // the cm suffix is appended, so 175 is shown as 175 followed by that suffix.
        if (!TextUtils.isEmpty(height) && !height.equals(getString(R.string.zero))) {
            mHeightText.setText(height + getString(R.string.cm));
        } else {
            mHeightText.setText(getString(R.string.none));
        }
        if (!TextUtils.isEmpty(weight) && !weight.equals(getString(R.string.zero))) {
            mWeightText.setText(weight + getString(R.string.kg));
        } else {
            mWeightText.setText(getString(R.string.none));
        }
        // Falls back to the none string when bindText reports that it did not bind the team name.
        if (!bindText(mTeamText, teamname)) {
            mTeamText.setText(getString(R.string.none));
        }
        // Only the province decides the fallback. The city is joined after the dot separator
        // without a check of its own.
        if (!TextUtils.isEmpty(province)) {
            mAreaText.setText(province + getString(R.string.dot) + city);
        } else {
            mAreaText.setText(getString(R.string.none));
        }
    }

    class UserInfoCallBack implements StringCallback {

        @Override
        public void onError(Exception e) {
            // Logs the error and posts mRunnable after 3000 to repeat the whole request. The catch
            // keeps a failed post inside the callback.
            LogUtils.e(KEY_TAG, "请求失败：" + e.getMessage());
            try {
                mBackImage.postDelayed(mRunnable, 3000);
                LogUtils.e(KEY_TAG, "onError重新获取用户信息" + e.getMessage());
            } catch (Exception e2) {
                LogUtils.e(KEY_TAG, "onError获取用户信息失败");
            }
        }

        @Override
        public void onResponse(int statusCode, String responseBody) {
            LogUtils.e(KEY_TAG, "请求结果：" + responseBody);
            // An empty body is ignored without a retry. A parsed body with status 1 fills the
            // views and hides the wait layout; anything else is only logged, and the wait layout
            // stays.
            if (!TextUtils.isEmpty(responseBody)) {
                UserInfoBean userInfoBean = JSON.parseObject(responseBody, UserInfoBean.class);
                if (userInfoBean != null && userInfoBean.getStatus() == 1) {
                    handleUserInfo(userInfoBean);
                    hideWaitLayout();
                } else {
                    LogUtils.e(KEY_TAG, "请求错误");
                }
            }
        }
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // The same uid is used for the profile request and as the peer for both chat and friend
        // requests.
        mExtraUid = intent.getStringExtra("extra_uid");
        LogUtils.e(KEY_TAG, "mExtraUid = " + mExtraUid);
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_frienddetailact);
        mChatBtn = $(R.id.btn_chat_frienddetailact);
        mWaitLayout = $(R.id.ll_wait_common);
        mAddFriendBtn = $(R.id.btn_addfriend_frienddetailact);
        mSexText = $(R.id.tv_sex_frienddetailact);
        mHeightText = $(R.id.tv_height_frienddetailact);
        mWeightText = $(R.id.tv_weight_frienddetailact);
        mAreaText = $(R.id.tv_area_frienddetailact);
        mTeamText = $(R.id.tv_team_friendetailact);
        mAvatarImage = $(R.id.img_avatar_frienddetailact);
        mNickNameText = $(R.id.tv_nickname_frienddetailact);
        mLeevyidText = $(R.id.tv_leevyid_frienddetailact);

        $click(mBackImage);
        $click(mAddFriendBtn);
        $click(mChatBtn);
    }

    /**
     * Fades out with alpha_out500 only while the layout is visible, so repeated calls do nothing.
     */
    private void hideWaitLayout() {
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_frienddetailact:
                closeActClick();
                break;
            case R.id.btn_chat_frienddetailact:
                btnChatClick();
                break;
            case R.id.btn_addfriend_frienddetailact:
                btnAddFriendClick();
                break;
        }
    }

    /**
     * Opens a chat between the logged-in uid and the uid being viewed.
     */
    private void btnChatClick() {
        ImDao.openChatting(this,LoginDao.getUID(),mExtraUid);
    }

    private void btnAddFriendClick() {
        // A known friend gets a toast instead of the dialog. Otherwise the request is sent only
        // when the dialog's commit delivers the verification text.
        if (isMyFriend) {
            showToast("已经是好友了");
        } else {
            // 先显示加好友验证对话框和发送请求
            AddFriendDialog addFriendDialog = new AddFriendDialog();
            addFriendDialog.setOnCommitListener(new AddFriendDialog.OnCommitListener() {
                @Override
                public void onCommit(String info) {
                    LogUtils.e(KEY_TAG, "添加的信息为: " + info);
                    ApiClient.getInstance()
                            .requestFriendAdd(LoginDao.getToken(), LoginDao.getUID(), mExtraUid, info, new FriendAddCallback());
                }
            });
            addFriendDialog.show(getSupportFragmentManager(), "AddFriendDialog");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_detail;
    }

    class FriendAddCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "添加好友失败onError " + e.getMessage());
        }

        /**
         * Only status 1 gives the user feedback, through a toast. Other statuses and onError are
         * only logged.
         */
        @Override
        public void onResponse(int statusCode, String responseBody) {
            LogUtils.e(KEY_TAG, "添加好友结果 " + responseBody);
            if (!TextUtils.isEmpty(responseBody)) {
                FriendAddBean friendAddBean = JSON.parseObject(responseBody, FriendAddBean.class);
                if (friendAddBean != null) {
                    if (friendAddBean.getStatus() == 1) {
                        showToast("已发送请求");
                    }
                }
            }
        }
    }


}
