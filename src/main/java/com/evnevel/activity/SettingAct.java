/*
 * Builds the settings screen: initView binds each row and registers it for clicks, and onClick
 * routes each view id to a handler that either opens another screen or runs an action. The actions
 * are clearing the cache and refreshing its size label, checking for an update, signing out, and
 * binding or unbinding a third-party account. An update check compares the server's version with
 * the installed one before offering a download service. Binding goes through MobLoginHelper, whose
 * LoginListenerImpl forwards the platform user id to the bind API. Bind, unbind and upgrade
 * results return through inner StringCallback classes that report by toast.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.evnevel.R;
import com.evnevel.activity.user.CheckSensorActivity;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.ImDao;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.MobLoginHelper;
import com.evnevel.model.SystemUpgradeBean;
import com.evnevel.model.UserBindBean;
import com.evnevel.model.UserUnbindBean;
import com.evnevel.net.ApiClient;
import com.evnevel.service.AppDownloadService;
import com.evnevel.view.AccountSelectDialog;
import com.evnevel.view.CheckSelectDialog;
import com.evnevel.view.CheckUpdateDialog;
import com.ralverel.lib.helper.IntentHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.AppUtils;
import com.ralverel.lib.utils.CacheUtils;
import com.ralverel.lib.utils.LogUtils;
import com.zenmelia.teamlibrary.utils.SPUtil;

/**
 * 设置的界面
 */
public class SettingAct extends BaseActivity {
    /**
     * Log tag shared by this activity and all its inner callback classes.
     */
    private static final String KEY_TAG = "SettingAct";
    private ImageView mBackImage;
    private RelativeLayout mPushLayout;//推送
    private RelativeLayout mPrivacyLayout;//隐私
    private RelativeLayout mVoiceLayout;//声音
    private RelativeLayout mClearCacheLayout;//清理缓存
    private RelativeLayout mCheckUpdateLayout;//检查更新
    private RelativeLayout mEvaluationLayout;//好评
    private RelativeLayout mIntroduceLayout;//软件介绍
    private RelativeLayout mSensorTestLayout;//手机测试
    private TextView mSignOutText;//退出登录
    private RelativeLayout mBindAccountLayout;//绑定第三方帐号
    /**
     * Shows the cache size text; written when data loads and again after each clear.
     */
    private TextView mCacheSizeText;

    /**
     * One callback instance is created with the activity and reused for every update check
     * request.
     */
    private SystemUpgradeCallback mSystemUpgradeCallback = new SystemUpgradeCallback();

    @Override
    protected void initData() {
        super.initData();
        try {
            // Relies on mCacheSizeText having been bound in initView; a failure to measure the
            // cache is only logged and leaves the label as the layout defines it.
            mCacheSizeText.setText(CacheUtils.getTotalCacheSize(this));
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "获取缓存大小失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_settingact);

        mPushLayout = $(R.id.rl_push_settingact);
        mPrivacyLayout = $(R.id.rl_privacy_settingact);
        mVoiceLayout = $(R.id.rl_voice_settingact);
        mClearCacheLayout = $(R.id.rl_clearcache_settingact);
        mCheckUpdateLayout = $(R.id.rl_checkupdate_settingact);

        mEvaluationLayout = $(R.id.rl_evaluation_settingact);
        mIntroduceLayout = $(R.id.rl_introduce_settingact);
        mSensorTestLayout = $(R.id.rl_sensortest_settingact);

        mSignOutText = $(R.id.tv_signout_settingact);
        mBindAccountLayout = $(R.id.rl_bindaccount_settingact);
        mCacheSizeText = $(R.id.tv_cachesize_settingact);

        // Each $click registration is what lets onClick receive that view; a row left out here
        // never reaches its case in the switch.
        $click(mBackImage);
        $click(mPushLayout);
        $click(mPrivacyLayout);
        $click(mVoiceLayout);
        $click(mClearCacheLayout);
        $click(mCheckUpdateLayout);

        $click(mEvaluationLayout);
        $click(mIntroduceLayout);
        $click(mSensorTestLayout);

        $click(mSignOutText);
        $click(mBindAccountLayout);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through without any action; the cache size label, for instance, is
        // never registered for clicks.
        switch (v.getId()) {
            case R.id.img_back_settingact://返回键
                closeActClick();
                break;
            case R.id.rl_introduce_settingact:
                rlIntroduceClick();
                break;
            case R.id.rl_evaluation_settingact:
                rlEvaluationClick();
                break;
            case R.id.rl_checkupdate_settingact:
                rlCheckUpdateClick();
                break;
            case R.id.rl_clearcache_settingact:
                rlClearCacheClick();
                break;
            case R.id.rl_push_settingact:
                rlPushClick();
                break;
            case R.id.rl_voice_settingact:
                rlVoiceClick();
                break;
            case R.id.rl_privacy_settingact:
                rlPrivacyClick();
                break;
            case R.id.rl_sensortest_settingact:
                rlSensorClick();
                break;
            case R.id.rl_bindaccount_settingact:
                rlAccountClick();
                break;
            case R.id.tv_signout_settingact:
                tvSignOutClick();
                break;
        }
    }

    /**
     * 真实账号绑定与解绑
     */
    private void rlAccountClick() {
        // The dialog reports which platform to bind or unbind; unbinding asks for a second
        // confirmation, while binding starts right away.
        AccountSelectDialog dialog = new AccountSelectDialog();
        dialog.setOnBindListener(new AccountSelectDialog.OnBindListener() {
            @Override
            public void onBind(int bindType) {
                bindAccount(bindType);
            }

            @Override
            public void onUnbind(final int bindType) {
                // bindType is final so this nested listener can still use it when the user
                // confirms, after onUnbind has returned.
                CheckSelectDialog checkDialog = new CheckSelectDialog();
                checkDialog.setHintText("确定要解绑吗?")
                        .setOnYesClickListener(new CheckSelectDialog.OnYesClickListener() {
                            @Override
                            public void onYesClick() {
                                unbindAccount(bindType);
                            }
                        })
                        .show(getSupportFragmentManager(), "CheckSelectDialog");
            }
        });
        dialog.show(getSupportFragmentManager(), "AccountSelectDialog");
    }

    /**
     * 解绑
     */
    private void unbindAccount(int bindType) {
        // Maps the dialog's platform constant to the server tag qq, weibo or weixin, the same tags
        // LoginListenerImpl sends when binding; any other value sends no request.
        switch (bindType) {
            case AccountSelectDialog.BIND_QQ://QQ 解绑
                ApiClient.getInstance().requestUserUnbind(LoginDao.getUID(), LoginDao.getToken(), "qq",
                        new UserUnbindCallback());
                break;
            case AccountSelectDialog.BIND_SINA://新浪微博
                ApiClient.getInstance().requestUserUnbind(LoginDao.getUID(), LoginDao.getToken(), "weibo",
                        new UserUnbindCallback());
                break;
            case AccountSelectDialog.BIND_WECHAT://微信
                ApiClient.getInstance().requestUserUnbind(LoginDao.getUID(), LoginDao.getToken(), "weixin",
                        new UserUnbindCallback());
                break;
        }
    }

    /**
     * 绑定第三方帐号
     */
    private void bindAccount(int type) {
        // A fresh helper per click; this method only starts third-party authorization, and the
        // listener performs the server bind once the platform reports back.
        MobLoginHelper mobLoginHelper = new MobLoginHelper(this);
        mobLoginHelper.setOnLoginListener(new LoginListenerImpl());
        // An unknown type starts no authorization, so the listener is never called.
        switch (type) {
            case AccountSelectDialog.BIND_QQ://QQ
                mobLoginHelper.getQQInfo();
                break;
            case AccountSelectDialog.BIND_SINA://新浪微博
                mobLoginHelper.getSinaInfo();
                break;
            case AccountSelectDialog.BIND_WECHAT://微信
                mobLoginHelper.getWechatInfo();
                break;
        }
    }

    /**
     * 退出登录账户
     */
    private void tvSignOutClick() {
        //退出im服务
        ImDao.logoutIm(LoginDao.getUID(), new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                LogUtils.e(KEY_TAG, "退出im服务onSuccess");
            }

            @Override
            public void onProgress(int arg0) {
                LogUtils.e(KEY_TAG, "退出im服务onProgress");
            }

            @Override
            public void onError(int arg0, String arg1) {
                LogUtils.e(KEY_TAG, "退出im服务onError");
            }
        });
        //退出登录
        LoginDao.exitLogin();
        // The stored user info and token are overwritten with null right after LoginDao.exitLogin,
        // without waiting for the IM logout callbacks above, which only log.
        SPUtil.saveObjectToShare("key_userinfo", null);
        SPUtil.saveObjectToShare("key_token", null);
        //跳转到登录页面
        IntentHelper.openNewPage(getApplicationContext(), LoginAct.class);
    }

    /**
     * 跳转到CheckSensorActivity界面
     */
    private void rlSensorClick() {
        startActivity(CheckSensorActivity.class);
    }

    /**
     * 跳转到IntroductAct界面，
     */
    private void rlIntroduceClick() {
        startActivity(IntroductAct.class);
    }

    /**
     * 跳转到应用商店，进行评分
     */
    private void rlEvaluationClick() {
        AppUtils.evaluateApp(this);
    }

    /**
     * 检查更新
     */
    private void rlCheckUpdateClick() {
        // No version is sent; SystemUpgradeCallback compares the server's version with the
        // installed version name.
        ApiClient.getInstance().requestSystemUpgrade(mSystemUpgradeCallback);
    }

    /**
     * 按点分段逐段比较版本号
     */
    private static int compareVersion(String a, String b) {
        // Splits on literal dots and treats missing trailing segments as 0, so 2.0 and 2 compare
        // equal. Example: 1.10.0 against 1.9 gives 1 = 1, then 10 > 9, so the result is 1.
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String s) {
        // Keeps only a segment's leading digits by removing everything from the first non-digit to
        // the end: 3-beta becomes 3, and rc1 becomes empty and counts as 0.
        String digits = s.trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 显示更新的对话框
     */
    private void showUpdateDialog(final String url) {
        CheckUpdateDialog dialog = new CheckUpdateDialog();
        dialog.setOnSelectListener(new CheckUpdateDialog.OnSelectListener() {
            @Override
            public void onSure() {
                LogUtils.e(KEY_TAG, "开始下载新版本");
                // The download URL reaches AppDownloadService as the extra_app_update_url extra;
                // the service does the download, and this dialog only starts it.
                Intent intentService = new Intent(SettingAct.this, AppDownloadService.class);
                intentService.putExtra("extra_app_update_url", url);
                startService(intentService);
            }

            @Override
            public void onCancel() {
                LogUtils.e(KEY_TAG, "取消升级");
            }
        });
        dialog.show(getSupportFragmentManager(), "CheckUpdateDialog");
    }

    /**
     * 清除缓存
     */
    private void rlClearCacheClick() {
        try {
            CacheUtils.clearAllCache(this);
            // The size is read again after clearing, so the label shows what remains rather than
            // assuming zero.
            mCacheSizeText.setText(CacheUtils.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the toast appears even when clearing throws.
        showToast("已清理");
    }

    /**
     * 声音与震动
     */
    private void rlVoiceClick() {
        startActivity(VoiceRemindSettingAct.class);
    }

    /**
     * 隐私安全
     */
    private void rlPrivacyClick() {
        startActivity(PrivacySettingAct.class);
    }

    /**
     * 推送的按钮
     */
    private void rlPushClick() {
        startActivity(PushSettingAct.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * 请求版本更新的回调
     */
    class SystemUpgradeCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "onError: " + e.getMessage());
            // A transport error and a bad response status both show this same failure toast.
            showToast("检查更新失败");
        }

        @Override
        public void onResponse(int id, String response) {
            LogUtils.e(KEY_TAG, "onResponse: " + response);
            SystemUpgradeBean bean = JSON.parseObject(response, SystemUpgradeBean.class);
            // Status 1 means the server returned upgrade info; any other status, or a null parse
            // result, is reported as a failed check.
            if (bean != null && bean.getStatus() == 1) {
                String downUrl = bean.getData().getDownload();
                String newVersion = bean.getData().getVersion();
                bean.getData().getContent();
                String localVersion = AppUtils.getAppVersionName(SettingAct.this);
                LogUtils.e(KEY_TAG, "新的版本号为" + newVersion + ",当前的版本号为" + localVersion);
                // Only a strictly newer server version opens the dialog; an equal one, for example
                // server 1.2 against installed 1.2.0, shows the up-to-date toast.
                if (compareVersion(newVersion, localVersion) > 0) {//需要升级
                    showUpdateDialog(downUrl);
                } else {
                    showToast("当前已经是最新版本");
                }
            } else {
                showToast("检查更新失败");
            }
        }
    }

    /**
     * 绑定第三方帐号
     */
    class LoginListenerImpl implements MobLoginHelper.OnLoginListener {

        @Override
        public void onComplete(String platName, Platform platform) {
            //执行绑定操作
            PlatformDb db = platform.getDb();
            // The PlatformDb of the authorized platform supplies the third-party user id sent to
            // the server.
            String userId = db.getUserId();
            if (QQ.NAME.equals(platName)) {
                ApiClient.getInstance().requstUserBind(LoginDao.getUID(), LoginDao.getToken(), "qq", userId, "", new UserBindCallback());
            } else if (Wechat.NAME.equals(platName)) {
                // Only the WeChat branch also sends the unionid stored in PlatformDb; QQ and Weibo
                // send an empty string in that position.
                String unionid = db.get("unionid");
                ApiClient.getInstance().requstUserBind(LoginDao.getUID(), LoginDao.getToken(), "weixin", userId, unionid, new UserBindCallback());
            } else if (SinaWeibo.NAME.equals(platName)) {
                ApiClient.getInstance().requstUserBind(LoginDao.getUID(), LoginDao.getToken(), "weibo", userId, "", new UserBindCallback());
            }
        }


        @Override
        public void onError(String platName, Platform platform) {

        }

        @Override
        public void onCancel(String platName, Platform platform) {
            LogUtils.e(KEY_TAG, "取消绑定" + platName);
        }
    }

    /**
     * 绑定的请求结果
     */
    class UserBindCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "onError错误" + e.getMessage());
        }

        @Override
        public void onResponse(int id, String response) {
            LogUtils.e(KEY_TAG, "onResponse请求结果" + response);
            // An empty body ends here with no toast.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            UserBindBean bindBean = JSON.parseObject(response, UserBindBean.class);
            // Any status other than 1, or a null parse result, is shown as the account being
            // already taken.
            if (bindBean != null && bindBean.getStatus() == 1) {
                showToast("绑定成功");
            } else {
                showToast("该账号已经被占用");
            }
        }
    }

    /**
     * 解绑的请求结果
     */
    class UserUnbindCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "onError错误" + e.getMessage());
        }

        @Override
        public void onResponse(int id, String response) {
            LogUtils.e(KEY_TAG, "onResponse请求结果" + response);
            // An empty body ends here with no toast.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            UserUnbindBean unbindBean = JSON.parseObject(response, UserUnbindBean.class);
            // Same status convention as binding: 1 means success, and anything else is shown as a
            // failure.
            if (unbindBean != null && unbindBean.getStatus() == 1) {
                showToast("解除绑定成功");
            } else {
                showToast("解除绑定失败");
            }
        }
    }
}
