/*
 * Asks screens in the same app to refresh by sending a local broadcast with a fixed action and an
 * int action code stored under the extra key KEY_TAG. A receiver has to filter on
 * BROADCAST_RECEIVER_ACTION and read the int extra under KEY_TAG to learn which ACTION_CODE
 * constant was sent.
 */
package com.evnevel.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 通过本地广播通知界面刷新
 */
public class UIHelper {

    // 广播识别码
    public static final String BROADCAST_RECEIVER_ACTION = "com.leevyrunning.BROADCASTRECEIVER_ACTION.UPDATE_UI";

    // 识别码
    public static final String KEY_TAG = "UIHelper";

    // ActionCode:对更新UI做识别
    /**
     * 刷新头像
     */
    public static final int ACTION_CODE_UPDATE_AVATAR = 1;

    /***
     * 刷新历史记录
     */
    public static final int ACTION_CODE_REFRESH_HISTORY_RECORD = 2;

    /***
     * 刷新记录统计界面
     */
    public static final int ACTION_CODE_REFRESH_RECORD_TOTAL = 3;
    /***
     * 关闭当前activity
     */
    public static final int ACTION_CODE_FINISH_ACTIVITY = 4;

    /***
     * 发微博或关注,加入圈子
     */
    public static final int ACTION_CODE_REQUEST_GROUP_GET_FID = 5;
    /***
     * 关注,退出 刷新朋友圈
     */
    public static final int ACTION_CODE_RESFESH_FRIEND_CIRCLE = 6;

    /***
     * 刷新UI
     *
     * @param context
     * @param actionCode
     */
    public static void refreshUI(Context context, int actionCode) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_RECEIVER_ACTION);
        intent.putExtra(KEY_TAG, actionCode);

        // LocalBroadcastManager delivers only to receivers registered with it in this process, not
        // to system-wide receivers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Lets the caller attach extra data; the given intent's action and KEY_TAG extra are
     * overwritten, and a null intent falls back to the plain overload.
     */
    public static void refreshUI(Context context, Intent intent, int actionCode) {
        if (intent == null) {
            refreshUI(context, actionCode);
        } else {
            intent.setAction(BROADCAST_RECEIVER_ACTION);
            intent.putExtra(KEY_TAG, actionCode);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


}
