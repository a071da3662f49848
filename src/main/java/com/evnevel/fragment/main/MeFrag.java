/*
 * Shows the signed-in user's avatar, nickname and id on the "me" tab and opens the related screens
 * when its entries are tapped. initView binds the views and registers six views for clicks.
 * initData requests the user info with the stored id and token and hands the results to
 * UserInfoCallBack. A successful response hides the waiting view and fills the header through
 * handleUserInfo, while a failed request queues mRunnable on mBodyView to try again after 3
 * seconds. onUpdate re-runs the request when the avatar-update code arrives, and onDestroy drops
 * any queued retry.
 */
package com.evnevel.fragment.main;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.activity.HistoryRecordAct;
import com.evnevel.activity.MyMsgAct;
import com.evnevel.activity.SettingAct;
import com.evnevel.activity.SysMsgAct;
import com.evnevel.activity.UserInfoAct;
import com.evnevel.base.BaseFragmentWithBroadCast;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.UserInfoBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

/**
 * 我的
 */

public class MeFrag extends BaseFragmentWithBroadCast {
    private ImageView mAvatarImage;
    private TextView mNickNameText;
    private TextView mLeevyidText;
    private RelativeLayout mUserInfoLayout;
    private RelativeLayout mSettingLayout;
    private RelativeLayout mHistoryLayout;
    /**
     * Used only as the handler for queuing and removing the retry runnable.
     */
    private LinearLayout mBodyView;
    private LinearLayout mWaitLayout;
    private static final String KEY_TAG = "MeFrag";
    private RelativeLayout mMyMsgLayout;
    private RelativeLayout mSystemMessageLayout;

    @Override
    protected void initView() {
        mAvatarImage = (ImageView) $(R.id.img_avatar_mefrag);
        mBodyView = (LinearLayout) $(R.id.ll_body_mefrag);
        mWaitLayout = (LinearLayout) $(R.id.ll_wait_common);
        mNickNameText = (TextView) $(R.id.tv_nickname_mefrag);
        mLeevyidText = (TextView) $(R.id.tv_leevyid_mefrag);
        mUserInfoLayout = (RelativeLayout) $(R.id.rv_userinfo_mefrag);
        mSettingLayout = (RelativeLayout) $(R.id.rl_setting_mefrag);
        mHistoryLayout = (RelativeLayout) $(R.id.rl_history_mefrag);
        mMyMsgLayout = (RelativeLayout) $(R.id.rv_mymsg_mefrag);
        mSystemMessageLayout = (RelativeLayout) $(R.id.rl_sysmsg_mefrag);

        // The avatar and the user info row both lead to UserInfoAct, as routed in onClick.
        $click(mAvatarImage);
        $click(mUserInfoLayout);
        $click(mSettingLayout);
        $click(mHistoryLayout);
        $click(mMyMsgLayout);
        $click(mSystemMessageLayout);

    }

    @Override
    protected void initData() {
        // Runs at startup, on each retry and on avatar updates, and each call starts a new request
        // with a fresh callback instance.
        ApiClient.getInstance().requestUserInfo(LoginDao.getUID(), LoginDao.getToken(), new
                UserInfoCallBack(), this);
    }

    private void hideWaitLayout() {
        // The visibility check makes the fade run at most once; later refreshes from onUpdate or
        // retries find the view already gone and skip it.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out500);
            mWaitLayout.setAnimation(out);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // A failure to remove the retry is only logged, so super.onDestroy still runs.
        try {
            mBodyView.removeCallbacks(mRunnable);
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "onDestroy 移除消息失败" + e.getMessage());
        }
        super.onDestroy();
    }

    // 处理服务器返回的数据
    private void handleUserInfo(UserInfoBean bean) {
        // Fills the header from the response data: the avatar loads with animation, the nickname
        // is shown as-is, and the uid follows a fixed label prefix.
        UserInfoBean.DataBean data = bean.getData();
        ImgUtils.loadNormalWithAnim(getActivity(), data.getAvatarurl(), mAvatarImage);
        bindText(mNickNameText, data.getNickname());
        bindText(mLeevyidText, "力为号: " + data.getUid());
    }

    private void rlSettingClick() {
        // 跳转设置页面
        startActivity(SettingAct.class);
    }

    private void rlUserInfoClick() {
        startActivity(UserInfoAct.class);
    }


    @Override
    public void onClick(View clickView) {
        // The info row and the avatar share the same handler.
        switch (clickView.getId()) {
            case R.id.rv_userinfo_mefrag:
                rlUserInfoClick();
                break;
            case R.id.img_avatar_mefrag:
                rlUserInfoClick();
                break;
            case R.id.rl_history_mefrag:
                rlHistoryClick();
                break;
            case R.id.rv_mymsg_mefrag:
                rlMyMsgClick();
                break;
            case R.id.rl_sysmsg_mefrag:
                rlSysMsgClick();
                break;
            case R.id.rl_setting_mefrag:
                rlSettingClick();
                break;
        }
    }

    @Override
    protected void onUpdate(int type) {
        LogUtils.e(KEY_TAG, "OnUpdateUI被调用");
        // Only the avatar-update action triggers a reload; other types are logged and ignored.
        if (type == UIHelper.ACTION_CODE_UPDATE_AVATAR) {  //再次更新数据
            initData();
        }
    }

    private void rlSysMsgClick() {
        startActivity(SysMsgAct.class);
    }

    private void rlMyMsgClick() {
        startActivity(MyMsgAct.class);
    }

    private void rlHistoryClick() {
        startActivity(HistoryRecordAct.class);
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_me;
    }



    // 请求失败后延时重新请求
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(KEY_TAG, "postDelayed重新请求");
            initData();
        }
    };

    //用户信息请求回调
    class UserInfoCallBack implements StringCallback {


        @Override
        public void onError(Exception ex) {
            // Any request error queues the retry runnable on mBodyView 3000 ms later.
            mBodyView.postDelayed(mRunnable, 3000);
        }

        @Override
        public void onResponse(int statusCode, String data) {
            // An empty body or a status other than 1 leaves the waiting view showing and schedules
            // no retry; only a non-1 status is logged.
            if (!TextUtils.isEmpty(data)) {
                UserInfoBean bean = JSON.parseObject(data, UserInfoBean.class);
                if (bean != null && bean.getStatus() == 1) {
                    // 如果请求到了数据，隐藏"正在初始化"
                    hideWaitLayout();
                    handleUserInfo(bean);
                } else {
                    LogUtils.e(KEY_TAG, "请求错误");
                }
            }
        }
    }
}
