// Stand-in for the backend's account endpoints (server stand-in, see RunClubServer): registration,
// tokens, third-party login and binding, the profile, its edits and uploads, and the settings.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import server.RunClubServer.Call;
import server.RunClubServer.Failure;

final class UserApi {
    private static final String[] PROFILE = {"uid", "username", "nickname", "sex", "avatarurl", "mobile", "email",
            "height", "weight", "province", "city", "teamid", "signature", "feed_banner"};
    private static final String[] EDITABLE = {"nickname", "sex", "mobile", "email", "height", "weight", "province",
            "city", "teamid"};
    private static final String[] SETTINGS = {"voice", "secret", "push_sys", "push_friend", "push_feed",
            "push_duobao", "push_bbs"};
    private static final String[] PLATFORMS = {"weixin", "qq", "weibo"};

    private UserApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("user/add", call -> {
            String username = call.need("username", "用户名");
            if (store.find("users", "username", username) != null) {
                throw new Failure("用户名已存在");
            }
            checkMobileFree(store, call.param("mobile"), null);
            JSONObject user = newUser(store, username, call.need("password", "密码"));
            for (String key : new String[]{"email", "province", "city", "mobile", "teamid"}) {
                user.put(key, call.param(key));
            }
            call.msg = "注册成功";
            return store.issueToken(user, call.param("type"));
        });
        server.route("token/get", call -> {
            String userpost = call.need("userpost", "账号");
            JSONObject user = null;
            for (JSONObject row : store.table("users")) {
                for (String key : new String[]{"uid", "username", "mobile", "email"}) {
                    if (user == null && userpost.equals(row.getString(key))) {
                        user = row;
                    }
                }
            }
            if (user == null) {
                throw new Failure("用户不存在");
            }
            if (!user.getString("password").equals(call.param("password"))) {
                throw new Failure("密码错误！");
            }
            return store.issueToken(user, call.param("type"));
        });
        server.route("token/update", call -> {
            JSONObject token = store.find("tokens", "token", call.param("token"));
            if (token == null) {
                throw new Failure("token错误");
            }
            token.put("updatetime", Store.now());
            token.put("expires", store.tokenSeconds);
            return store.tokenAnswer(token);
        });
        server.route("login", call -> login(store, call));
        server.route("user/info", call -> {
            JSONObject me = call.me();
            JSONObject user = call.param("uid").isEmpty() ? me : store.find("users", "uid", call.param("uid"));
            if (user == null) {
                throw new Failure("用户不存在");
            }
            JSONObject profile = profile(store, user);
            FriendApi.relation(store, me.getString("uid"), profile);
            return profile;
        });
        server.route("user/update", call -> {
            JSONObject me = call.me();
            if (call.has("newpw")) {
                if (!me.getString("password").equals(call.param("oldpw"))) {
                    throw new Failure("原密码错误");
                }
                me.put("password", call.param("newpw"));
            }
            if (call.has("mobile")) {
                checkMobileFree(store, call.param("mobile"), me);
            }
            for (String key : EDITABLE) {
                if (call.has(key)) {
                    me.put(key, call.param(key));
                }
            }
            call.msg = "修改成功";
            return profile(store, me);
        });
        server.route("user/head", call -> {
            JSONObject me = call.me();
            if (call.file("head") == null) {
                throw new Failure("请选择头像");
            }
            me.put("avatarurl", store.saveUpload(call.file("head")));
            JSONObject answer = new JSONObject(true);
            answer.put("avatarsrc", me.getString("avatarurl"));
            return answer;
        });
        server.route("feed/uploadBanner", call -> {
            JSONObject me = call.me();
            if (call.file("file") == null) {
                throw new Failure("请选择图片");
            }
            me.put("feed_banner", store.saveUpload(call.file("file")));
            JSONObject answer = new JSONObject(true);
            answer.put("feed_banner", me.getString("feed_banner"));
            return answer;
        });
        server.route("user/setSign", call -> {
            call.me().put("signature", call.param("signature"));
            call.msg = "修改成功";
            return null;
        });
        server.route("user/mobile/check/num", call -> {
            String mobile = call.need("mobile", "手机号");
            JSONObject answer = new JSONObject(true);
            answer.put("mobile", store.find("users", "mobile", mobile) == null ? "" : mobile);
            return answer;
        });
        server.route("user/forgot", call -> forgot(store, call));
        server.route("user/bindStatus", call -> {
            JSONObject me = call.me();
            JSONArray list = new JSONArray();
            for (String platform : PLATFORMS) {
                JSONObject item = new JSONObject(true);
                item.put("type", platform);
                item.put("status", me.getJSONObject("binds").containsKey(platform) ? 1 : 0);
                list.add(item);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("uid", me.getString("uid"));
            answer.put("list", list);
            return answer;
        });
        server.route("user/bind", call -> {
            JSONObject me = call.me();
            String platform = call.need("callback", "绑定方式");
            JSONObject owner = boundUser(store, platform, call.need("openid", "openid"));
            if (owner != null && owner != me) {
                throw new Failure("该账号已经被占用");
            }
            me.getJSONObject("binds").put(platform, call.param("openid"));
            call.msg = "绑定成功";
            return null;
        });
        server.route("user/unbind", call -> {
            JSONObject me = call.me();
            if (me.getJSONObject("binds").remove(call.param("callback")) == null) {
                throw new Failure("尚未绑定该账号");
            }
            call.msg = "解除绑定成功";
            return null;
        });
        server.route("user/getset", call -> {
            JSONObject me = call.me();
            JSONObject answer = new JSONObject(true);
            answer.put("uid", me.getString("uid"));
            for (String key : SETTINGS) {
                answer.put(key, me.getString(key));
            }
            return answer;
        });
        server.route("user/set", call -> {
            JSONObject me = call.me();
            for (String key : SETTINGS) {
                if (call.has(key)) {
                    me.put(key, call.param(key));
                }
            }
            call.msg = "设置成功";
            return null;
        });
    }

    private static JSONObject newUser(Store store, String username, String password) {
        JSONObject user = new JSONObject(true);
        user.put("username", username);
        user.put("password", password);
        user.put("nickname", username);
        user.put("sex", "1");
        user.put("height", "0");
        user.put("weight", "0");
        for (String key : new String[]{"avatarurl", "mobile", "email", "province", "city", "teamid", "signature",
                "feed_banner"}) {
            user.put(key, "");
        }
        user.put("voice", "1");
        user.put("secret", "0");
        for (String key : SETTINGS) {
            user.putIfAbsent(key, "1");
        }
        user.put("binds", new JSONObject());
        store.insert("users", user);
        user.put("uid", user.getString("id"));
        return user;
    }

    private static void checkMobileFree(Store store, String mobile, JSONObject user) throws Failure {
        JSONObject owner = store.find("users", "mobile", mobile);
        if (!mobile.isEmpty() && owner != null && owner != user) {
            throw new Failure("该手机号已被注册");
        }
    }

    private static JSONObject boundUser(Store store, String platform, String openid) {
        for (JSONObject user : store.table("users")) {
            if (openid.equals(user.getJSONObject("binds").getString(platform))) {
                return user;
            }
        }
        return null;
    }

    /** The public profile: the fields UserModel, FuserModel and UserInfoBean read. */
    static JSONObject profile(Store store, JSONObject user) {
        JSONObject profile = new JSONObject(true);
        for (String key : PROFILE) {
            profile.put(key, user.getString(key));
        }
        profile.put("headurl", user.getString("avatarurl"));
        profile.put("teamname", TeamApi.teamname(store, user));
        profile.put("tdistance", HomeApi.format(HomeApi.sum(store.select("runs", "uid", user.getString("uid")), "distance"), 2));
        return profile;
    }

    /**
     * Third-party login: the account bound to callback + openid gets a token. Without one, an account
     * is made when user[username] is sent (its generated password goes out with the token); otherwise
     * the answer has an empty uid and token, which sends the app to its sign-up form.
     */
    private static JSONObject login(Store store, Call call) throws Failure {
        String platform = call.need("callback", "登录方式");
        String openid = call.need("openid", "openid");
        JSONObject user = boundUser(store, platform, openid);
        if (user == null && !call.param("user[username]").isEmpty()) {
            String password = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            user = newUser(store, call.param("user[username]"), password);
            for (String key : new String[]{"sex", "province", "city", "email", "teamid"}) {
                user.put(key, call.has("user[" + key + "]") ? call.param("user[" + key + "]") : user.getString(key));
            }
            user.put("avatarurl", call.param("user[headimgurl]"));
            user.getJSONObject("binds").put(platform, openid);
            JSONObject answer = store.issueToken(user, call.param("type"));
            answer.put("password", password);
            return answer;
        }
        if (user == null) {
            JSONObject answer = new JSONObject(true);
            answer.put("uid", "");
            answer.put("token", "");
            call.msg = "该账号尚未注册";
            return answer;
        }
        return store.issueToken(user, call.param("type"));
    }

    /** Mobile: sets the new password of the account with that number. Email: checks the pair only. */
    private static JSONObject forgot(Store store, Call call) throws Failure {
        JSONObject answer = new JSONObject(true);
        if ("mobile".equals(call.param("from"))) {
            JSONObject user = store.find("users", "mobile", call.need("mobile", "手机号"));
            if (user == null) {
                throw new Failure("该手机号未注册");
            }
            user.put("password", call.need("newpw", "新密码"));
            answer.put("uid", user.getString("uid"));
            answer.put("mobile", user.getString("mobile"));
            answer.put("newpw", user.getString("password"));
            call.msg = "修改成功";
            return answer;
        }
        JSONObject user = store.find("users", "username", call.need("username", "用户名"));
        if (user == null || !user.getString("email").equalsIgnoreCase(call.need("email", "邮箱"))) {
            throw new Failure("用户名与邮箱不匹配");
        }
        answer.put("uid", user.getString("uid"));
        call.msg = "账号与邮箱核对无误";
        return answer;
    }
}
