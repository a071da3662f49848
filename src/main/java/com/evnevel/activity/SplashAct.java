/*
 * Shows the splash screen, then after a 1.5 second delay tries to sign in again with what LoginDao
 * has stored. A normal login requests a token with the saved user name and password. A third-party
 * login replays the stored platform user id, name and avatar with the matching platform tag. On
 * success the new token and expiry are saved and MainAct opens; on a network error the hint
 * changes and initData schedules another attempt. Any other outcome opens LoginAct, and a status
 * of 0 first clears the stored login.
 */
package com.evnevel.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.LoginBean;
import com.evnevel.model.TokenGetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.StatusBarUtils;

/**
 * 欢迎界面
 */
public class SplashAct extends BaseActivity {
    private static final String KEY_TAG = "SplashAct";
    private TextView mHintText;//提示信息
    /**
     * Used only to delay autoLogin; onDestroy removes the pending runnable.
     */
    private Handler mHandler = new Handler();
    private Runnable mAutoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            autoLogin();
        }
    };

    @Override
    protected void initView() {
        mHintText = $(R.id.tv_hintmsg_splashact);
    }

    @Override
    protected void initData() {
        // Both error callbacks also call this, so each network failure waits another 1500 ms and
        // tries again, with no cap on the number of attempts.
        mHandler.postDelayed(mAutoLoginRunnable, 1500);
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        boolean isLogin = LoginDao.isLogin();//true 登陆过
        if (isLogin) {
            // The login type picks the request: normal uses the saved credentials and special uses
            // the stored third-party identity; any other value sends nothing.
            String type = LoginDao.getLoginType();
            if ("normal".equals(type)) {
                ApiClient.getInstance().requestTokenGet(LoginDao.getUserName(), LoginDao.getPassword(), new TokenGetCallback());
            } else if ("special".equals(type)) {
                // Only WeChat passes the stored unionid; QQ and Weibo send an empty string there,
                // as the binding call in SettingAct does.
                if (Wechat.NAME.equals(LoginDao.getPlatformName())) {
                    ApiClient.getInstance().requestLogin(LoginDao.getUserId(), LoginDao.getUnionid(), LoginDao.getThirdName(), "", "", LoginDao.getheadUrl(), "weixin",
                            new LoginCallback());
                } else if (QQ.NAME.equals(LoginDao.getPlatformName())) {
                    ApiClient.getInstance().requestLogin(LoginDao.getUserId(), "", LoginDao.getThirdName(), "", "", LoginDao.getheadUrl(), "qq",
                            new LoginCallback());
                } else if (SinaWeibo.NAME.equals(LoginDao.getPlatformName())) {
                    ApiClient.getInstance().requestLogin(LoginDao.getUserId(), "", LoginDao.getThirdName(), "", "", LoginDao.getheadUrl(), "weibo",
                            new LoginCallback());
                }
            }
        } else {
            startActivity(LoginAct.class);
            closeActClick();
        }
    }

    /**
     * 使用正常的token,自动登录
     */
    class TokenGetCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            mHintText.setText("正在重试...");
            LogUtils.e(KEY_TAG, "正常: onError错误: " + e.getMessage());
            LogUtils.e(KEY_TAG, "正常: 尝试重新登陆");
            initData();
        }

        @Override
        public void onResponse(int id, String response) {
            //解析token
            handleTokenGet(response);
        }
    }

    /**
     * 处理token的返回结果
     * @param response
     */
    private void handleTokenGet(String response) {
        // An empty body is treated as a failed login and goes to LoginAct without touching the
        // stored login.
        if (TextUtils.isEmpty(response)) {
            startActivity(LoginAct.class);
            closeActClick();
            return;
        }
        TokenGetBean tokenBean = null;
        try {
            tokenBean = JSON.parseObject(response, TokenGetBean.class);
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "正常: 解析错误: " + e.getMessage());
        }
        // Status 1 saves the new token and expiry. Status 0 also calls LoginDao.exitLogin before
        // opening LoginAct. Anything else, including a body that failed to parse, opens LoginAct
        // but keeps the stored login.
        if (tokenBean != null && tokenBean.getStatus() == 1) {//获取成功
            String token = tokenBean.getData().getToken();
            //把token保存起来
            LoginDao.updateToken(token, tokenBean.getData().getExpires());
            goToMainAct();
        } else if (tokenBean != null && tokenBean.getStatus() == 0) {//用户名或密码错误
            LoginDao.exitLogin();
            startActivity(LoginAct.class);
            closeActClick();
        } else {
            startActivity(LoginAct.class);
            closeActClick();
        }
    }

    /**
     * 跳转到mainAct
     */
    private void goToMainAct() {
        startActivity(MainAct.class);
        closeActClick();
    }

    @Override
    protected int getLayoutId() {
        // Side effect: makes the status bar transparent each time the layout id is requested.
        StatusBarUtils.setTransparentBar(this);
        return R.layout.activity_splash;
    }

    /**
     * 使用第三方token,自动登录
     */
    class LoginCallback implements StringCallback {
        @Override
        public void onResponse(int id, String response) {
            LogUtils.e(KEY_TAG, "onResponse请求结果: " + response);
            if (TextUtils.isEmpty(response)) {
                startActivity(LoginAct.class);
                closeActClick();
                return;
            }
            LoginBean loginBean = JSON.parseObject(response, LoginBean.class);
            // Same status handling as handleTokenGet: 1 saves the token, 0 clears the stored
            // login, and other values just open LoginAct.
            if (loginBean != null && loginBean.getStatus() == 1) {
                LoginBean.DataBean dataBean = loginBean.getData();
                LoginDao.updateToken(dataBean.getToken(), dataBean.getExpires());
                goToMainAct();
            } else if (loginBean != null && loginBean.getStatus() == 0) {//用户名或密码错误
                LoginDao.exitLogin();
                startActivity(LoginAct.class);
                closeActClick();
            } else {
                startActivity(LoginAct.class);
                closeActClick();
            }
        }

        @Override
        public void onError(Exception e) {
            mHintText.setText("正在重试...");
            LogUtils.e(KEY_TAG, "第三方: onError错误: " + e.getMessage());
            LogUtils.e(KEY_TAG, "第三方: 尝试重新登陆");
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending autoLogin so that it cannot send a request or open another screen
        // after this activity is destroyed.
        mHandler.removeCallbacks(mAutoLoginRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
