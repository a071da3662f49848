/*
 * Requests and checks SMS verification codes through SMSSDK, with the country code fixed at "86".
 * The constructor registers a VerificationHandler with the SDK and unregisterSmsServer removes it.
 * Between those two calls, getVerificationCode and submitVerificationCode send requests whose
 * results arrive in afterEvent and are passed on to the listener.
 */
package com.evnevel.helper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public final class MobSmsHelper {
    private static final String KEY_TAG = "MobSmsHelper";

    private EventHandler mVerificationHandler;
    private OnResultListener mOnResultListener;

    /**
     * Only the first listener is kept; later calls leave it unchanged.
     */
    public void setOnOnResultListener(OnResultListener onResultListener) {
        if (mOnResultListener == null) {
            mOnResultListener = onResultListener;
        }
    }
    public MobSmsHelper() {
        if (mVerificationHandler == null) {
            mVerificationHandler = new VerificationHandler();
        }
        SMSSDK.registerEventHandler(mVerificationHandler);
    }

    public void unregisterSmsServer() {
        if (mVerificationHandler != null)
            SMSSDK.unregisterEventHandler(mVerificationHandler);
    }

    class VerificationHandler extends EventHandler {

        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {//回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    if (mOnResultListener != null)
                        mOnResultListener.onSmsSuccess();
                    //提交验证码成功
                }
            } else {
                if (mOnResultListener != null) {
                    Throwable throwable = (Throwable) data;
                    mOnResultListener.onSmsError(throwable.getMessage());
                }
            }
        }
    }

    public void getVerificationCode(String phone) {
        SMSSDK.getVerificationCode("86", phone);
    }

    public void submitVerificationCode(String phone, String code) {
        SMSSDK.submitVerificationCode("86", phone, code);
    }

    public interface OnResultListener {
        void onSmsSuccess();

        void onSmsError(String errorMsg);
    }
}
