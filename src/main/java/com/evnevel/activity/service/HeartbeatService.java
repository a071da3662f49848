package com.evnevel.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.evnevel.ZenmeLiaApplication;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.HeartbeatModel;
import com.zenmelia.teamlibrary.adapter.ChatCallBack;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service that polls the heartbeat API and keeps the latest counts; bound clients read them
 * through the getters or a StatusListener.
 */
public class HeartbeatService extends Service implements ChatCallBack, ProcotolCallBack {

    private Timer timer;
    private TimerTask timerTask;

    /**
     * 状态，0-无消息，1-有动态或评论，2-有我的消息或未读聊天，3-两者都有
     */
    private int status;
    /**
     * 关注动态
     */
    private int feedCount;
    /**
     * 好友动态
     */
    private int friendCount;
    /**
     * 我的消息
     */
    private int myCount;
    /**
     * 动态评论
     */
    private int commentCount;
    /**
     * 评论者头像地址
     */
    private String commentAvatarUrl;
    /**
     * 未读消息数
     */
    private int unreadMsgCount;

    private StatusListener listener;

    public int getStatus() {
        return status;
    }


    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    @Override
    public void chatBack(String msg) {

    }

    public int getMyCount() {
        return myCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommentAvatarUrl() {
        return commentAvatarUrl;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZenmeLiaApplication.getInstance().setChatCallBack(this);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Sends a request only while a token is present; with no login a tick does
                // nothing.
                if (!TextUtils.isEmpty(ApiRequestManager.getInstance().getToken())) {
                    ApiRequestManager.getInstance().heartbeat(HeartbeatService.this, ApiRequestManager.getInstance().getUid(), ApiRequestManager.getInstance().getToken());
                }
            }
        };
        // First run immediately, then every 60 * 1000 = 60000 ms.
        timer.schedule(timerTask, 0, 60 * 1000);
    }

    @Override
    public void onTaskFinished(String ApiTag) {

    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        HeartbeatModel model = (HeartbeatModel) baseModel.getData();
        feedCount = model.getFeed();
        friendCount = model.getFriend();
        myCount = model.getMy();
        commentCount = model.getComment();
        commentAvatarUrl = model.getComment_avatarurl();
        // The unread chat count comes from the chat SDK, not from the heartbeat response.
        unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
        // Examples: feed=0, friend=0, comment=0, my=2 gives 2; feed=1, my=0, unread=0 gives 1;
        // feed=1, my=3 gives 3; all zero gives 0.
        if (model.getFeed() != 1 && model.getFriend() <= 0 && model.getComment() <= 0
                || model.getMy() <= 0 && unreadMsgCount <= 0) {
            if (model.getFeed() == 0 && model.getFriend() == 0 && model.getComment() == 0
                    && (model.getMy() > 0 || unreadMsgCount > 0)) {
                status = 2;
            } else if (model.getFeed() != 1 && model.getFriend() <= 0 && model.getComment() <= 0
                    || model.getMy() != 0 || unreadMsgCount != 0) {
                status = 0;
            } else {
                status = 1;
            }
        } else {
            status = 3;
        }
        // Until a client binds and calls setListener, the new status is only kept for the getters.
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {

    }

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    /**
     * Lets an in-process client reach this instance directly after binding.
     */
    public class LocalBinder extends Binder {
        public HeartbeatService getService() {
            return HeartbeatService.this;
        }
    }
}
