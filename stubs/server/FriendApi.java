// Stand-in for the backend's friend endpoints (server stand-in, see RunClubServer): a friend
// request (with its notice to the asked user), agreeing to one (both become friends, the one who
// agrees names the other with a note), the friend list (by the index letter of the names), and the
// viewer's relation in a profile.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import server.RunClubServer.Failure;

final class FriendApi {
    private FriendApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("friend/add", call -> {
            String uid = call.me().getString("uid");
            String fuid = call.need("fuid", "好友");
            if (store.find("users", "uid", fuid) == null) {
                throw new Failure("用户不存在");
            }
            if (uid.equals(fuid)) {
                throw new Failure("不能添加自己");
            }
            if (find(store, "friends", uid, fuid) != null) {
                throw new Failure("你们已经是好友");
            }
            JSONObject request = find(store, "friend_requests", uid, fuid);
            if (request == null) {
                request = store.insert("friend_requests", row(uid, fuid, ""));
                store.news(fuid, "friend");
            }
            request.put("note", call.param("note"));
            request.put("dateline", String.valueOf(Store.now()));
            call.msg = "好友请求已发送";
            return null;
        });
        server.route("friend/agree", call -> {
            String uid = call.me().getString("uid");
            JSONObject request = find(store, "friend_requests", call.need("fuid", "好友"), uid);
            if (request == null) {
                throw new Failure("没有该好友请求");
            }
            store.table("friend_requests").remove(request);
            store.insert("friends", row(uid, request.getString("uid"), call.param("comment")));
            store.insert("friends", row(request.getString("uid"), uid, ""));
            call.msg = "已添加好友";
            return null;
        });
        server.route("friend/flist", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> friends = store.select("friends", "uid", uid);
            friends.sort(Comparator.comparing(friend -> initial(store.find("users", "uid", friend.getString("fuid")))));
            return list(store, uid, call.page(friends), friends.size());
        });
    }

    /** A friend list as the contact screens read it: the friends' names, avatars, index letters and run totals, the count and the new requests. */
    static JSONObject list(Store store, String uid, List<JSONObject> friends, int count) {
        JSONArray list = new JSONArray();
        for (JSONObject friend : friends) {
            JSONObject user = store.find("users", "uid", friend.getString("fuid"));
            JSONObject item = new JSONObject(true);
            item.putAll(friend);
            item.put("fusername", user.getString("username"));
            item.put("headurl", user.getString("avatarurl"));
            item.put("firstcharter", initial(user));
            item.put("num", HomeApi.format(HomeApi.sum(store.select("runs", "uid", user.getString("uid")), "distance"), 2));
            list.add(item);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list);
        answer.put("count", String.valueOf(count));
        answer.put("newfriend_request", String.valueOf(store.unread(uid, "friend")));
        return answer;
    }

    /** The index letter of a user's name: its first letter (a Chinese character's by pinyin) in upper case, else "~". */
    private static String initial(JSONObject user) {
        char first = user.getString("username").charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        char letter = Character.toUpperCase(pinyin != null ? pinyin[0].charAt(0) : first);
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "~";
    }

    /** The viewer's relation to the user in a profile: isfriend 1 friend, 2 asked, 0 none; comment the viewer's note. */
    static void relation(Store store, String viewer, JSONObject profile) {
        JSONObject friend = find(store, "friends", viewer, profile.getString("uid"));
        profile.put("isfriend", friend != null ? 1 : find(store, "friend_requests", viewer, profile.getString("uid")) != null ? 2 : 0);
        profile.put("comment", note(store, viewer, profile.getString("uid")));
    }

    /** The viewer's note for a user: "" when they are not friends or it has none. */
    static String note(Store store, String viewer, String uid) {
        JSONObject friend = find(store, "friends", viewer, uid);
        return friend == null ? "" : friend.getString("note");
    }

    static JSONObject find(Store store, String table, String uid, String fuid) {
        for (JSONObject row : store.select(table, "uid", uid)) {
            if (fuid.equals(row.getString("fuid"))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject row(String uid, String fuid, String note) {
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("fuid", fuid);
        row.put("note", note);
        row.put("dateline", String.valueOf(Store.now()));
        return row;
    }
}
