/*
 * Starts a third-party login on QQ, WeChat or Sina Weibo through ShareSDK and reports the outcome
 * to one OnLoginListener on the UI thread. Each get...Info call looks up the platform, installs a
 * fresh PlatformListenerImpl tagged with the platform's name, and calls authorize. The SDK's
 * complete, error or cancel callback is then posted to the activity's UI thread. The last platform
 * used stays in mPlatform, which removeAccount acts on.
 */
package com.evnevel.helper;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralverel.lib.utils.LogUtils;

import java.util.HashMap;

/***
 * 登录工具类
 */
public final class MobLoginHelper {

    private static final String KEY_TAG = "MobLoginHelper";

    /**
     * Must be an Activity: every callback casts it to call runOnUiThread, so any other Context
     * fails with a ClassCastException when the SDK reports back.
     */
    private Context mContext;
    private Platform mPlatform;
    private OnLoginListener mOnLoginListener;

    /**
     * Rejects null with a RuntimeException; the callbacks still check for null because they can
     * fire before any listener has been set.
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        if (onLoginListener == null)
            throw new RuntimeException("要设置的OnLoginListener接口不能为空");

        mOnLoginListener = onLoginListener;
    }

    public MobLoginHelper(Context context) {
        this.mContext = context;
    }

    public void getQQInfo() {
        getInfo(QQ.NAME);
    }

    public void getWechatInfo() {
        getInfo(Wechat.NAME);
    }

    /**
     * Replaces mPlatform on each call, so after getQQInfo and then getWechatInfo, removeAccount
     * works on WeChat.
     */
    private void getInfo(String target) {
        mPlatform = ShareSDK.getPlatform(target);
        mPlatform.SSOSetting(false);

        mPlatform.setPlatformActionListener(new PlatformListenerImpl(target));
        mPlatform.authorize();
    }

    /**
     * Carries the platform name so the listener learns which login finished; the SDK's int code is
     * only logged, never passed on.
     */
    class PlatformListenerImpl implements PlatformActionListener {

        private String platformName;

        public PlatformListenerImpl(String platformName) {
            this.platformName = platformName;
        }

        @Override
        public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoginListener != null)
                        mOnLoginListener.onComplete(platformName, platform);
                }
            });
        }

        @Override
        public void onError(final Platform platform, int i, Throwable throwable) {
            LogUtils.e(KEY_TAG, "onError错误: " + i);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoginListener != null)
                        mOnLoginListener.onError(platformName, platform);
                }
            });
        }

        @Override
        public void onCancel(final Platform platform, int i) {
            LogUtils.e(KEY_TAG, "onCancel取消: " + i);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoginListener != null)
                        mOnLoginListener.onCancel(platformName, platform);
                }
            });
        }
    }

    /**
     * Throws a NullPointerException if no get...Info call has set mPlatform yet.
     */
    public void removeAccount() {
        LogUtils.e(KEY_TAG, "移除授权");
        mPlatform.removeAccount(true);
    }

    public void getSinaInfo() {
        getInfo(SinaWeibo.NAME);
    }

    public interface OnLoginListener {
        void onComplete(String platformName, final Platform platform);

        void onError(String platformName, final Platform platform);

        void onCancel(String platformName, final Platform platform);
    }
}
