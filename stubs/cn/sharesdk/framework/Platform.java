// Stand-in for a ShareSDK platform (a share and third-party sign-in service). Signing in answers
// as the account set in the "mob.login.*" system properties (see PlatformDb), or with an error when
// none is set; sharing posts what was shared on the platform (kept in posts) and reports completion
// with it. Results come back at once.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 2;
    public static final int ACTION_SHARE = 3;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final List<HashMap<String, Object>> posts = new ArrayList<>();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** There is no platform client app to sign in through, so single sign-on has nothing to use. */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /** Signs in if needed and reports the user's details. */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void share(ShareParams params) {
        posts.add(params.values);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.values);
        }
    }

    private void signIn(int action) {
        if (listener == null) {
            return;
        }
        if (isValid() || db.signIn()) {
            listener.onComplete(this, action, db.userInfo());
        } else {
            listener.onError(this, action, new IllegalStateException("no account set (system property mob.login.id)"));
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values;

        public ShareParams(HashMap<String, Object> values) {
            this.values = values;
        }

        public void setTitle(String title) {
            values.put("title", title);
        }
    }
}
