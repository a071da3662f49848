/*
 * Receives callbacks from the Tencent XG push service and only logs them. Registration results,
 * text messages and shown notifications are written to the error log, while the unregister, tag
 * and click callbacks are left empty.
 */
package com.evnevel.receiver;

import android.content.Context;

import com.ralverel.lib.utils.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 描述： 自定义推送消息的接受广播类
 */
public class MyPushReceiver extends XGPushBaseReceiver {
    private static final String KEY_TAG = "MyPushReceiver";
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        // The result code and the result object are ignored, so a failed registration is logged
        // the same way as a successful one.
        LogUtils.e(KEY_TAG,"onRegisterResult token received");
    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // The message body is logged and not handled in any other way.
        LogUtils.e(KEY_TAG,"onTextMessage content = "+xgPushTextMessage.getContent());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        LogUtils.e(KEY_TAG,"onNotifactionShowedResult content = " + xgPushShowedResult.getContent());
    }
}
