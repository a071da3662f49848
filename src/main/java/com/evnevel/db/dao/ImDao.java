package com.evnevel.db.dao;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * IM（即阿里百川服务）
 * <p>
 * 该key为在开放平台上注册应用后获取的APPKEY
 */
public class ImDao {

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 获取YWIMKit实例
     *
     * @param userId 阿里百川用户名
     * @return YWIMKit
     */
    private static YWIMKit getYWIMKit(String userId) {
        //参数为：userid,appkey
        return YWAPI.getIMKitInstance(userId, APP_KEY);
    }

    /**
     * @param userId   阿里百川用户
     * @param password 密码
     * @param callback 回调函数
     */
    public static void login2Im(String userId, String password, final IWxCallback callback) {
        getYWIMKit(userId).getLoginService().login(YWLoginParam.createLoginParam(userId, password), callback);
    }

    /**
     * 退出登录
     *
     * @param userId   阿里百川用户
     * @param callback 回调函数
     */
    public static void logoutIm(String userId, final IWxCallback callback) {
        getYWIMKit(userId).getLoginService().logout(callback);
    }

    /**
     * 阿里百川建立的app中参与会话的联系人列表
     *
     * @param context 上下文
     * @param userId  发起聊天的用户id
     */
    public static void openConversation(Context context, String userId) {
        context.startActivity(getYWIMKit(userId).getConversationActivityIntent());
    }

    /**
     * 打开p2p聊天，单聊
     *
     * @param context  上下文
     * @param userId   发起IM的用户
     * @param targetId 打开聊天界面的id
     */
    public static void openChatting(Context context, String userId, String targetId) {
        String appKey = "YOUR_APP_KEY";
        context.startActivity(getYWIMKit(userId).getChattingActivityIntent(targetId, appKey));
    }
}
