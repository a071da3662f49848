/*
 * Login screen with two ways in: account and password, or a third-party account on WeChat, QQ or
 * Sina Weibo. Password login sends the typed credentials to ApiClient.requestTokenGet, and
 * TokenGetCallback hands the reply to handleTokenGet, which on success stores the token through
 * LoginDao and opens MainAct. Third-party login swaps the form for a wait panel, lets
 * MobLoginHelper authorize, and LoginListnerImpl copies the profile into activity fields that the
 * server login request then uses. When LoginCallback later saves the session, it reads those same
 * fields, so they must already be set. On the third-party failure paths, showLoginPanel brings the
 * form back.
 */
package com.evnevel.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.MobLoginHelper;
import com.evnevel.model.LoginBean;
import com.evnevel.model.TokenGetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

/**
 * 登陆界面
 */
public class LoginAct extends BaseActivity {
    private static final String               KEY_TAG = "LoginAct";


    private EditText mUsernameEditText;

    private LinearLayout mLogininfoLinearLayout;

    private EditText mPasswordEditText;

    private TextView mRegisterText;

    private TextView mForgetPasswordText;

    private Button   mLoginBtn;

    private ImageView mQQLoginImage;

    private ImageView mSinaLoginImage;

    private ImageView mWeixinLoginImage;
    private RelativeLayout            mLoginPanelLayout;
    private RelativeLayout            mWaitLayout;


    @Override
    protected void initView() {

        mUsernameEditText = $(R.id.et_username_loginact);

        mLogininfoLinearLayout = $(R.id.ll_logininfo_loginact);

        mPasswordEditText = $(R.id.et_password_loginact);

        mRegisterText = $(R.id.tv_register_loginact);

        mForgetPasswordText = $(R.id.tv_forgetpassword_loginact);

        mLoginBtn = $(R.id.btn_login_loginact);

        mQQLoginImage = $(R.id.img_qqlogin_loginact);

        mSinaLoginImage = $(R.id.img_sinalogin_loginact);

        mWeixinLoginImage = $(R.id.img_weixinlogin_loginact);

        mLoginPanelLayout = $(R.id.rl_loginpanel_loginact);
        mWaitLayout = $(R.id.rl_wait_loginact);

        // Each registered view's taps reach onClick below, which picks the handler by view id.
        $click(mRegisterText);
        $click(mForgetPasswordText);
        $click(mLoginBtn);
        $click(mQQLoginImage);
        $click(mSinaLoginImage);
        $click(mWeixinLoginImage);

    }

    /**
     * 点击忘记密码
     */
    private void tvForgetPasswordClick() {
        startActivity(ForgetPasswordAct.class);
    }

    /**
     * 点击注册
     */
    private void tvRegisterClick() {
        startActivity(RegisterAct.class);
    }

    /**
     * 点击登陆
     */
    private void btnLoginClick() {

        // Both fields are read again in saveLoginInfo2db when the reply arrives, so the stored
        // username and password are whatever the boxes hold at that moment.
        String username = getText(mUsernameEditText);

        String password = getText(mPasswordEditText);

        // The request is asynchronous, and its outcome arrives in TokenGetCallback.
        ApiClient.getInstance().requestTokenGet(username, password, new TokenGetCallback());
    }

    /**
     * 使用账号密码登陆
     */
    class TokenGetCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            // On this path only a toast is shown, because password login never hides the form and
            // there is nothing to restore.
            LogUtils.e(KEY_TAG, "onError错误: " + e.getMessage());
            showToast("登陆失败");
        }

        @Override
        public void onResponse(int code, String response) {
            // The status code is ignored, and only the body decides the outcome.
            handleTokenGet(response);
        }
    }

    /**
     * 账号密码登陆的响应处理
     * @param response
     */
    private void handleTokenGet(String response) {
        // Status 1 saves and navigates, and status 0 toasts the server's errormsg. An empty body,
        // a null parse result or any other status does nothing visible.
        if (!TextUtils.isEmpty(response)) {
            TokenGetBean tokenGetBean = JSON.parseObject(response, TokenGetBean.class);
            if (tokenGetBean != null && tokenGetBean.getStatus() == 1) {
                LogUtils.e(KEY_TAG, "登陆结果 " + tokenGetBean.getStatus());

                // The save comes before goToMainAct because MainAct.initData reads the uid and
                // token from LoginDao right away.
                saveLoginInfo2db(tokenGetBean);

                goToMainAct();

            } else if (tokenGetBean != null && tokenGetBean.getStatus() == 0) {

                String errormsg = tokenGetBean.getErrormsg();

                LogUtils.e(KEY_TAG, "requestLogin失败信息: " + errormsg);

                showToast(errormsg);
            }
        }
    }

    /**
     * 保存登陆信息到数据库, 使用账号密码登陆
     * @param tokenGetBean
     */
    private void saveLoginInfo2db(TokenGetBean tokenGetBean) {

        // getData() is used without a null check, so a status-1 reply is expected to carry a data
        // object.
        String token = tokenGetBean.getData().getToken();
        String expires = tokenGetBean.getData().getExpires();

        // isLogin picks between inserting a first record and updating the token of the existing
        // one.
        boolean login = LoginDao.isLogin();
        if (!login) {
            LogUtils.e(KEY_TAG,"数据库为空");
            // expires is multiplied by 1000 and added to the current time in milliseconds, then
            // stored as a decimal string. For example "7200" becomes now + 7,200,000. A
            // non-numeric expires throws NumberFormatException here.
            LoginDao.addUser(getText(mUsernameEditText), getText(mPasswordEditText), token, tokenGetBean.getData().getUid(),"normal","" + (Long.valueOf(expires)*1000 + System.currentTimeMillis()));
        }else{
            // The update path passes the expires string exactly as received, with no conversion to
            // an absolute time.
            LoginDao.updateToken(token,expires);
            LogUtils.e(KEY_TAG,"数据库不为空");
        }
    }

    /**
     * 跳到主页面
     */
    private void goToMainAct() {
        // Both the password path and the third-party path end here after a successful save.
        startActivity(MainAct.class);
        closeActClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // Any id not listed here falls through to default and is ignored.
        switch (v.getId()) {
            case R.id.tv_register_loginact:
                tvRegisterClick();
                break;
            case R.id.tv_forgetpassword_loginact:
                tvForgetPasswordClick();
                break;
            case R.id.btn_login_loginact:
                btnLoginClick();
                break;

            case R.id.img_qqlogin_loginact:
                imgQQLoginClick();
                break;
            case R.id.img_sinalogin_loginact:
                imgSinaLoginClick();
                break;
            case R.id.img_weixinlogin_loginact:
                imgWeixinLoginClick();
                break;

            default:
                break;
        }
    }

    /**
     * 隐藏登陆框, 显示等待框
     */
    private void hideLoginPanel(){
        // The fade-out animation is attached before the panel is set to GONE. The wait layout
        // appears at once, without animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
        mLoginPanelLayout.setAnimation(animation);
        mLoginPanelLayout.setVisibility(View.GONE);
        mWaitLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 显示的登陆框,隐藏等待框
     */
    private void showLoginPanel() {
        // The form returns immediately, with no animation.
        mWaitLayout.setVisibility(View.GONE);
        mLoginPanelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 点击微信登陆
     */
    private void imgWeixinLoginClick() {
        hideLoginPanel();

        // Each click builds a fresh helper and listener, so nothing is kept between attempts.
        MobLoginHelper mobLoginHelper = new MobLoginHelper(LoginAct.this);
        mobLoginHelper.setOnLoginListener(new LoginListnerImpl());
        mobLoginHelper.getWechatInfo();
    }

    /**
     * 点击新浪登陆
     */
    private void imgSinaLoginClick() {
        hideLoginPanel();
        MobLoginHelper mobLoginHelper = new MobLoginHelper(LoginAct.this);
        mobLoginHelper.setOnLoginListener(new LoginListnerImpl());
        mobLoginHelper.getSinaInfo();
    }

    /**
     * 点击QQ登陆
     */
    private void imgQQLoginClick() {
        hideLoginPanel();
        MobLoginHelper mobLoginHelper = new MobLoginHelper(LoginAct.this);
        mobLoginHelper.setOnLoginListener(new LoginListnerImpl());
        mobLoginHelper.getQQInfo();
    }

    /**
     * These fields are written in LoginListnerImpl.onComplete and read by
     * saveLoginInfo2db(LoginBean.DataBean). mUserName and mUserId stay null until the first
     * callback.
     */
    private String mUserIcon = "";
    private String mUserName;
    private String mUserId;
    private String mPlatformName = "";
    private String mUnionid = "";

    /**
     * 登陆回调函数
     */
    class LoginListnerImpl implements MobLoginHelper.OnLoginListener {

        @Override
        public void onComplete(String platform, Platform p) {
            //在这个方法填写头像等data数据组好再发起请求
            PlatformDb db = p.getDb();
            mUserIcon = db.getUserIcon();
            mUserName = db.getUserName();
            mUserId = db.getUserId();
            // The platform name is stored exactly as the SDK reports it. The login request itself
            // sends the shorter "weixin", "qq" or "weibo" strings.
            mPlatformName = platform;

            LogUtils.e(KEY_TAG,"mUserName = " + mUserName);


            // If the platform matches none of the three names, no request is sent and the wait
            // panel stays up.
            if (Wechat.NAME.equals(platform)) {
                // 微信登陆成功
                mUnionid = db.get("unionid");
                // Only WeChat sends a unionid, taken from the platform db. QQ and Weibo send ""
                // and leave mUnionid unchanged, so it keeps either its initial "" or a value from
                // an earlier WeChat attempt.
                ApiClient.getInstance().requestLogin(mUserId, mUnionid, mUserName, "", "", mUserIcon, "weixin", new LoginCallback());
            } else if (QQ.NAME.equals(platform)) {
                // qq登陆成功
                ApiClient.getInstance().requestLogin(mUserId, "", mUserName, "", "", mUserIcon, "qq", new LoginCallback());

            } else if (SinaWeibo.NAME.equals(platform)) {
                // sina登陆成功
                ApiClient.getInstance().requestLogin(mUserId, "", mUserName, "", "", mUserIcon, "weibo", new LoginCallback());
            }
        }

        @Override
        public void onCancel(String platform, Platform p) {
            // Cancel and error both restore the login form so the user can try again.
            showToast("取消");
            showLoginPanel();
        }

        @Override
        public void onError(String platform, Platform p) {
            showToast("登陆失败");
            showLoginPanel();
        }
    }

    /**
     * 使用其他方式登陆
     */
    class LoginCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG,"onError错误: " + e.getMessage());
            // A network failure restores the form silently, without a toast.
            showLoginPanel();
        }

        @Override
        public void onResponse(int code, String response) {

            LogUtils.e(KEY_TAG,"onResponse请求结果");

            // Anything other than a non-empty reply with status 1 brings the form back.
            if (!TextUtils.isEmpty(response)) {

                LoginBean loginBean = JSON.parseObject(response, LoginBean.class);

                if (loginBean != null && loginBean.getStatus() == 1) {

                    LoginBean.DataBean data = loginBean.getData();

                    // The DataBean overload is used here. It combines the server's uid, token and
                    // expiry with the profile fields captured in onComplete.
                    saveLoginInfo2db(data);

                    goToMainAct();

                } else {
                    showLoginPanel();
                }
            } else {
                showLoginPanel();
            }
        }
    }

    /**
     * 保存登陆信息到数据库, 使用其他方式登陆
     * @param data
     */
    private void saveLoginInfo2db(LoginBean.DataBean data) {
        String uid = data.getUid();
        String token = data.getToken();
        String expires = data.getExpires();

        boolean login = LoginDao.isLogin();

        if (!login) {
            LogUtils.e(KEY_TAG,"数据库为空");
            // Third-party accounts are stored with the kind "special", while password login uses
            // "normal". The expiry uses the same seconds-to-absolute-milliseconds conversion, e.g.
            // "3600" gives now + 3,600,000.
            LoginDao.addUser(mUserId, mUserName, token, uid,mUserIcon,mUnionid,mPlatformName,"special","" + (Long.valueOf(expires)*1000 + System.currentTimeMillis()));
        }else{
            LoginDao.updateToken(token, expires);
            LogUtils.e(KEY_TAG,"数据库不为空");
        }
    }



}
