// Stand-in for the Alibaba IM SDK's kit for one user. There is no IM server here: signing in
// answers at once (success with a user id and password, else an error), and the IM screens are
// the plain stand-in YWIMActivity, opened through its action.
package com.alibaba.mobileim;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWIMKit {
    private final String userId;
    private final LoginService loginService = new LoginService();

    YWIMKit(String userId) {
        this.userId = userId;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public Intent getConversationActivityIntent() {
        return new Intent(YWIMActivity.ACTION).putExtra("userId", userId);
    }

    public Intent getChattingActivityIntent(String targetId, String appKey) {
        return getConversationActivityIntent().putExtra("targetId", targetId);
    }

    public class LoginService {
        public void login(YWLoginParam param, IWxCallback callback) {
            if (TextUtils.isEmpty(param.userId) || TextUtils.isEmpty(param.password)) {
                callback.onError(1, "user id or password missing");
            } else {
                callback.onSuccess(param.userId);
            }
        }

        public void logout(IWxCallback callback) {
            callback.onSuccess();
        }
    }
}
