/*
 * Shows three push-notification switches (system, post and friend messages), loads their current
 * state from the server and sends a set-push request whenever a switch changes. initView registers
 * this activity as the listener for all three switches and makes the back icon and each switch's
 * label clickable. initData fetches the settings, flips on each switch whose flag is "1", then
 * hides the wait layout. A fetch that ends in onError reschedules initData through mInitRunnable
 * every 3 seconds until a call gets past onError or onDestroy removes the pending task. Each
 * change is sent as a type ("sys", "bbs" or "friend") and a value ("1" or "0"), together with the
 * stored token and user id.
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
import com.suke.widget.SwitchButton;

/**
 * @title 推送设置
 */
public class PushSettingAct extends BaseActivity implements SwitchButton.OnCheckedChangeListener {

    private static final String KEY_TAG = "PushSettingAct";
    /**
     * 返回按钮
     */
    private ImageView mBackImage;
    /**
     * 加载布局
     */
    private LinearLayout mWaitLayout;
    /**
     * 系统消息推送Btn
     */
    private SwitchButton mSystemMessageSwitchBtn;
    /**
     * 系统消息推送文字
     */
    private TextView mSystemMessageText;
    /**
     * 帖子消息推送Btn
     */
    private SwitchButton mPostMessageSwitchBtn;
    /**
     * 帖子消息推送文字
     */
    private TextView mPostMessageText;
    /**
     * 好友消息推送Btn
     */
    private SwitchButton mFriendMessageSwitchBtn;
    /**
     * 好友消息推送文字
     */
    private TextView mFriendMessageText;

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_pushsettingact);
        mWaitLayout = $(R.id.ll_wait_common);
        mSystemMessageSwitchBtn = $(R.id.sb_systemmsg_pushsettingact);
        mPostMessageSwitchBtn = $(R.id.sb_bbsmsg_pushsettingact);
        mFriendMessageSwitchBtn = $(R.id.sb_friendmsg_pushsettingact);
        mSystemMessageText = $(R.id.tv_systemmsg_pushsettingact);
        mPostMessageText = $(R.id.tv_bbsmsg_pushsettingact);
        mFriendMessageText = $(R.id.tv_friendmsg_pushsettingact);

        // All three switches share this one listener, and onCheckedChanged tells them apart by
        // view id.
        mSystemMessageSwitchBtn.setOnCheckedChangeListener(this);
        mPostMessageSwitchBtn.setOnCheckedChangeListener(this);
        mFriendMessageSwitchBtn.setOnCheckedChangeListener(this);

        $click(mBackImage);
        // Tapping a label flips its matching switch through changeCheckStateClick in onClick.
        $click(mSystemMessageText);
        $click(mPostMessageText);
        $click(mFriendMessageText);

    }

    /**
     * Retry task that reruns the whole settings fetch after a failure. It is kept in a field so
     * onDestroy can remove the same instance it was posted with.
     */
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    /**
     * 隐藏加载布局
     */
    private void hideWaitLayout() {
        // The animation and hide run only while the layout is visible, so later calls do nothing.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animOut);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().requestUserGetSet(LoginDao.getToken(), LoginDao.getUID(),
                new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.e(KEY_TAG, "获取用户设置失败 " + "onError  " + e.getMessage());
                        // Posts the retry on the wait layout's handler after 3000 ms. There is no
                        // retry limit, so an unreachable server is polled every 3 seconds for as
                        // long as the activity lives.
                        mWaitLayout.postDelayed(mInitRunnable, 3000);
                    }

                    @Override
                    public void onResponse(int i, String s) {
                        LogUtils.e(KEY_TAG, "获取用户设置设置结果 " + "onResponse  " + s);
                        // An empty body, or a status other than 1, ends here with no retry. The
                        // wait layout stays shown and the switches are left untouched.
                        if (!TextUtils.isEmpty(s)) {
                            UserGetSetBean userGetSetBean = JSON.parseObject(s, UserGetSetBean.class);
                            if (userGetSetBean != null && userGetSetBean.getStatus() == 1) {
                                // Any exception in this block is swallowed, for example a null
                                // data object or a null flag that makes equals throw. The flags
                                // after the failing one are not applied and hideWaitLayout is
                                // skipped, so the wait layout stays up.
                                try {
                                    // push_sys: 是否接收系统消息
                                    // push_bbs: 是否接收社区消息
                                    // push_friend: 是否接收好友消息
                                    UserGetSetBean.DataBean data = userGetSetBean.getData();
                                    String push_bbs = data.getPush_bbs();
                                    String push_friend = data.getPush_friend();
                                    //0代表false关闭  1代表true开启
                                    if (data.getPush_sys().equals("1")) {
                                        // changeCheckStateClick flips the current state rather
                                        // than forcing it on, so the switch ends up on only if it
                                        // was off when the response arrived. A value other than
                                        // "1" leaves the switch as it is.
                                        changeCheckStateClick(mSystemMessageSwitchBtn);
                                    }
                                    if (push_bbs.equals("1")) {
                                        changeCheckStateClick(mPostMessageSwitchBtn);
                                    }
                                    if (push_friend.equals("1")) {
                                        changeCheckStateClick(mFriendMessageSwitchBtn);
                                    }
                                    //隐藏加载布局
                                    hideWaitLayout();
                                } catch (Exception e) {

                                }
                            }
                        }

                    }
                });


    }

    @Override
    protected void onDestroy() {
        try {
            // Removes any pending retry so initData does not run after the activity is destroyed.
            // The null check covers a destroy that happens before initView assigned the field.
            if (mWaitLayout != null) mWaitLayout.removeCallbacks(mInitRunnable);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.img_back_pushsettingact:
                // Back closes the page; the three label cases below each flip the switch next to
                // that label.
                closeActClick();
                break;
            case R.id.tv_systemmsg_pushsettingact:
                changeCheckStateClick(mSystemMessageSwitchBtn);
                break;
            case R.id.tv_bbsmsg_pushsettingact:
                changeCheckStateClick(mPostMessageSwitchBtn);
                break;
            case R.id.tv_friendmsg_pushsettingact:
                changeCheckStateClick(mFriendMessageSwitchBtn);
                break;
        }
    }

    /**
     * 改变checked状态
     */
    private void changeCheckStateClick(SwitchButton switchButton) {
        // Flips the switch, so checked becomes unchecked and unchecked becomes checked, whatever
        // the caller intends.
        if (switchButton.isChecked()) {
            switchButton.setChecked(false);
        } else {
            switchButton.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Each switch maps to a type string, and its new state maps to "1" or "0". For example,
        // turning the post switch off sends type "bbs" with value "0", and turning the friend
        // switch on sends "friend" with "1".
        switch (view.getId()) {
            default:
                break;
            case R.id.sb_systemmsg_pushsettingact:
                if (isChecked) {
                    ApiClient.getInstance().requestUserSetPush(LoginDao.getToken(), LoginDao.getUID(),
                            "sys",
                            "1", new PushSetCallback());
                } else {
                    ApiClient.getInstance().requestUserSetPush(LoginDao.getToken(), LoginDao.getUID(),
                            "sys",
                            "0", new PushSetCallback());
                }
                break;
            case R.id.sb_bbsmsg_pushsettingact:
                if (isChecked) {
                    ApiClient.getInstance().requestUserSetPush(LoginDao.getToken(), LoginDao.getUID(),
                            "bbs", "1", new PushSetCallback());
                } else {
                    ApiClient.getInstance().requestUserSetPush(LoginDao.getToken(), LoginDao.getUID(),
                            "bbs", "0", new PushSetCallback());
                }
                break;
            case R.id.sb_friendmsg_pushsettingact:
                if (isChecked) {
                    ApiClient.getInstance().requestUserSetPush(LoginDao.getToken(), LoginDao.getUID(),
                            "friend",
                            "1", new PushSetCallback());
                } else {
                    ApiClient.getInstance().requestUserSetPush(LoginDao.getToken(), LoginDao.getUID(),
                            "friend",
                            "0", new PushSetCallback());
                }
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_setting;
    }


    /**
     * Shared result handler for set-push requests. It only logs, so the switch is not reverted
     * when a request fails.
     */
    class PushSetCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "设置推送失败" + "onError " + e.getMessage());
        }

        @Override
        public void onResponse(int i, String s) {
            LogUtils.e(KEY_TAG, "设置推送结果" + "onRespose " + s);
        }
    }
}
