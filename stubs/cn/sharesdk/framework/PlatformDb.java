// Stand-in for ShareSDK's store of the account signed in on a platform. With no platform to ask,
// the account is the one the Java system properties "mob.login.<key>" name: "mob.login.id",
// "mob.login.name" and "mob.login.icon" (user id, name, avatar URL), and any further key read with
// get(), e.g. "mob.login.unionid", "mob.login.sex" (a number), "mob.login.province",
// "mob.login.city". "nickname" is the name unless "mob.login.nickname" is set.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private static final String PREFIX = "mob.login.";
    private final Map<String, String> values = new HashMap<>();

    PlatformDb() {
    }

    /** Takes the account from the system properties; false when none is set. */
    boolean signIn() {
        if (System.getProperty(PREFIX + "id") == null) {
            return false;
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith(PREFIX)) {
                values.put(key.substring(PREFIX.length()), System.getProperty(key));
            }
        }
        values.putIfAbsent("nickname", values.get("name"));
        return true;
    }

    void clear() {
        values.clear();
    }

    /** The user's details as a platform reports them ("sex" as a number). */
    HashMap<String, Object> userInfo() {
        HashMap<String, Object> info = new HashMap<>(values);
        if (values.containsKey("sex")) {
            info.put("sex", Integer.valueOf(values.get("sex")));
        }
        return info;
    }

    public String getUserId() {
        return values.get("id");
    }

    public String getUserName() {
        return values.get("name");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    public String get(String key) {
        return values.get(key);
    }
}
