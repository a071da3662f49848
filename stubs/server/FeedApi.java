// Stand-in for the backend's feed and message endpoints (server stand-in, see RunClubServer): the
// friend circle of a user and their friends, made of moods (feeds rows of type doing, with images
// uploaded first) and synced runs (a feeds row of type sport follows each row of runs); lauds and
// replies on both, which leave the people concerned a notice (a news row of type laud_comment); lauds
// and replies on a post, whose tid the app sends as a doid (feed and thread ids run as one): its lauds
// are feed_lauds of type thread, its replies thread replies (TeamApi), neither noticed here; the
// new-feed flag a mood gives the poster's friends (news type feed); the smileys (seed, images in
// stubs/server/smileys); the system messages (seed, delivered to a user as news rows of type sys);
// the badge counts; the friend requests list and refusing one.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.RunClubServer.Call;
import server.RunClubServer.Failure;

final class FeedApi {
    /** The app counts five replies to a page (DongtaiActivity asks for page size / 5 + 1). */
    private static final int REPLY_PAGE = 5;

    private FeedApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        JSONArray smileys = new JSONArray();
        for (JSONObject seed : store.seed.getJSONArray("smileys").toJavaList(JSONObject.class)) {
            try (InputStream in = FeedApi.class.getResourceAsStream("/server/smileys/" + seed.getString("file"))) {
                JSONObject smiley = new JSONObject(true);
                smiley.put("code", seed.getString("code"));
                smiley.put("url", store.saveUpload(new Store.Upload(seed.getString("file"), in.readAllBytes())));
                smileys.add(smiley);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.route("forum/smiley", call -> {
            call.me();
            return smileys;
        });
        server.route("feed/upload", images(store, "feed_images"));
        server.route("feed/post", call -> {
            String uid = call.me().getString("uid");
            JSONArray images = new JSONArray();
            for (int i = 0; call.has("aids[" + i + "]"); i++) {
                JSONObject image = store.find("feed_images", "id", call.param("aids[" + i + "]"));
                if (image == null || !uid.equals(image.getString("uid"))) {
                    throw new Failure("图片不存在");
                }
                images.add(image.getString("url"));
            }
            if (call.param("post[message]").isEmpty() && images.isEmpty()) {
                throw new Failure("内容不能为空");
            }
            JSONObject doing = new JSONObject(true);
            doing.put("uid", uid);
            doing.put("type", "doing");
            doing.put("message", call.param("post[message]"));
            doing.put("imagelist", images);
            doing.put("dateline", String.valueOf(Store.now()));
            store.insert("feeds", doing);
            for (JSONObject friend : store.select("friends", "uid", uid)) {
                store.news(friend.getString("fuid"), "feed");
            }
            call.msg = "发表成功";
            return null;
        });
        server.route("feed", call -> {
            String uid = call.me().getString("uid");
            markRead(store, uid, "feed");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : feeds(store)) {
                if (!row.getBooleanValue("hidden") && (uid.equals(row.getString("uid")) || FriendApi.find(store, "friends", uid, row.getString("uid")) != null)) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("dateline")).thenComparingInt(row -> row.getIntValue("id")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject row : call.page(rows)) {
                list.add(item(store, uid, row));
            }
            return list;
        });
        server.route("feed/view", call -> {
            String uid = call.me().getString("uid");
            JSONObject row = target(store, call, "sport".equals(call.param("type")) ? "sport" : "doing", call.param("id"));
            JSONArray list = new JSONArray();
            list.add(item(store, uid, row));
            return list;
        });
        server.route("feed/replylist", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> replies = replies(store, call.param("type"), call.param("id"));
            int from = Math.min(replies.size(), (Math.max(1, Integer.parseInt(call.need("page", "page"))) - 1) * REPLY_PAGE);
            JSONArray list = new JSONArray();
            for (JSONObject reply : replies.subList(from, Math.min(replies.size(), from + REPLY_PAGE))) {
                list.add(reply(store, uid, reply));
            }
            return list;
        });
        server.route("feed/laud", call -> {
            String kind = kind(store, call);
            return laud(store, call, kind, target(store, call, kind, call.param("doid")));
        });
        server.route("record/laud", call -> laud(store, call, "sport", target(store, call, "sport", call.param("recordid"))));
        server.route("feed/cancellaud", call -> cancelLaud(store, call, kind(store, call), call.param("doid")));
        server.route("record/cancellaud", call -> cancelLaud(store, call, "sport", call.param("recordid")));
        server.route("feed/reply", call -> "thread".equals(kind(store, call))
                ? TeamApi.addReply(store, call, target(store, call, "thread", call.param("doid")), call.need("message", "评论内容"), null)
                : reply(store, call, "doing", target(store, call, "doing", call.param("doid")), null));
        server.route("record/reply", call -> reply(store, call, "sport", target(store, call, "sport", call.param("recordid")), null));
        server.route("feed/replyuser", call -> {
            JSONObject comment = comment(store, "doing", call.param("id"));
            return reply(store, call, "doing", target(store, call, "doing", comment.getString("target")), comment);
        });
        server.route("record/replyuser", call -> {
            JSONObject comment = comment(store, "sport", call.param("id"));
            return reply(store, call, "sport", target(store, call, "sport", comment.getString("target")), comment);
        });
        server.route("feed/delete_doing_reply", call -> deleteReply(store, call, comment(store, "doing", call.param("id"))));
        server.route("record/delete_record_reply", call -> deleteReply(store, call, comment(store, "sport", call.param("id"))));
        server.route("feed/delete", call -> {
            String uid = call.me().getString("uid");
            JSONObject row = store.find("feeds", "id", call.need("feedid", "动态"));
            if (row == null || row.getBooleanValue("hidden")) {
                throw new Failure("该动态已经删除");
            }
            if (!uid.equals(row.getString("uid"))) {
                throw new Failure("只能删除自己的动态");
            }
            if ("doing".equals(row.getString("type"))) {
                store.table("feeds").remove(row);
                store.table("feed_lauds").removeAll(select(store, "feed_lauds", "doing", row.getString("id")));
                store.table("feed_replies").removeAll(select(store, "feed_replies", "doing", row.getString("id")));
            } else {
                row.put("hidden", true);
            }
            call.msg = "删除成功";
            return null;
        });
        server.route("feed/newnoticelist", call -> {
            String uid = call.me().getString("uid");
            JSONArray list = new JSONArray();
            for (JSONObject news : store.select("news", "uid", uid)) {
                if ("laud_comment".equals(news.getString("type")) && !news.getBooleanValue("read")) {
                    list.add(0, notice(store, news));
                    news.put("read", true);
                }
            }
            return list;
        });
        server.route("request/sys", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> messages = systemMessages(store, uid);
            JSONArray list = new JSONArray();
            for (JSONObject message : call.page(messages)) {
                JSONObject item = new JSONObject(true);
                item.put("note", message.getString("note"));
                item.put("dateline", message.getString("dateline"));
                list.add(item);
            }
            markRead(store, uid, "sys");
            return list;
        });
        server.route("request/remind", call -> {
            String uid = call.me().getString("uid");
            systemMessages(store, uid);
            JSONObject answer = new JSONObject(true);
            answer.put("system", store.unread(uid, "sys"));
            answer.put("post", store.unread(uid, "post"));
            answer.put("friend", store.unread(uid, "friend"));
            return answer;
        });
        server.route("request/setread", call -> {
            markRead(store, call.me().getString("uid"), call.need("type", "消息类型"));
            return null;
        });
        server.route("request/friend", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> requests = new ArrayList<>();
            for (JSONObject request : store.table("friend_requests")) {
                String other = uid.equals(request.getString("fuid")) ? request.getString("uid")
                        : uid.equals(request.getString("uid")) ? request.getString("fuid") : null;
                if (other != null) {
                    JSONObject user = store.find("users", "uid", other);
                    JSONObject item = new JSONObject(true);
                    item.put("authorid", other);
                    item.put("author", user.getString("username"));
                    item.put("fheadurl", user.getString("avatarurl"));
                    item.put("note", request.getString("note"));
                    item.put("add", other.equals(request.getString("uid")) ? "0" : "2");
                    requests.add(0, item);
                }
            }
            markRead(store, uid, "friend");
            JSONArray list = new JSONArray();
            list.addAll(call.page(requests));
            return list;
        });
        server.route("friend/refuse", call -> {
            String uid = call.me().getString("uid");
            String fuid = call.need("fuid", "好友");
            for (JSONObject request : store.select("friend_requests", "uid", fuid)) {
                if (uid.equals(request.getString("fuid"))) {
                    store.table("friend_requests").remove(request);
                    call.msg = "已拒绝";
                    return null;
                }
            }
            throw new Failure("没有该好友请求");
        });
    }

    /** The avatar of whoever left the user's newest unread notice ("" with none): the feed header shows it. */
    static String noticeAvatar(Store store, String uid) {
        String avatar = "";
        for (JSONObject news : store.select("news", "uid", uid)) {
            if ("laud_comment".equals(news.getString("type")) && !news.getBooleanValue("read")) {
                avatar = store.find("users", "uid", news.getString("authorid")).getString("avatarurl");
            }
        }
        return avatar;
    }

    /** The feeds rows, with a sport row added for each synced run that has none yet. */
    private static List<JSONObject> feeds(Store store) {
        for (JSONObject run : store.table("runs")) {
            if (sportRow(store, run.getString("id")) == null) {
                JSONObject sport = new JSONObject(true);
                sport.put("uid", run.getString("uid"));
                sport.put("type", "sport");
                sport.put("recordid", run.getString("id"));
                sport.put("dateline", run.containsKey("dateline") ? run.getString("dateline") : String.valueOf(Store.now()));
                store.insert("feeds", sport);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table("feeds")) {
            if ("doing".equals(row.getString("type")) || store.find("runs", "id", row.getString("recordid")) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject sportRow(Store store, String recordid) {
        for (JSONObject row : store.select("feeds", "recordid", recordid)) {
            if ("sport".equals(row.getString("type"))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject doing(Store store, String doid) {
        JSONObject row = store.find("feeds", "id", doid);
        return row != null && "doing".equals(row.getString("type")) ? row : null;
    }

    /** What a doid names: a post (thread) when it is a tid, the app lauding and replying to posts as to moods; else a mood (doing). */
    private static String kind(Store store, Call call) {
        return store.find("threads", "id", call.param("doid")) == null ? "doing" : "thread";
    }

    /** The row a laud or reply goes to: a mood by its doid, a post (threads row) by its tid or a run by its recordid. */
    private static JSONObject target(Store store, Call call, String type, String id) throws Failure {
        call.me();
        feeds(store);
        JSONObject row = "doing".equals(type) ? doing(store, id) : "thread".equals(type) ? store.find("threads", "id", id)
                : store.find("runs", "id", id) == null ? null : sportRow(store, id);
        if (row == null || row.getBooleanValue("hidden")) {
            throw new Failure("该动态已经删除");
        }
        return row;
    }

    private static String targetId(JSONObject row) {
        return "sport".equals(row.getString("type")) ? row.getString("recordid") : row.getString("id");
    }

    private static Object laud(Store store, Call call, String type, JSONObject row) throws Failure {
        String uid = call.me().getString("uid");
        for (JSONObject laud : select(store, "feed_lauds", type, targetId(row))) {
            if (uid.equals(laud.getString("uid"))) {
                throw new Failure("您已经赞过了");
            }
        }
        JSONObject laud = new JSONObject(true);
        laud.put("type", type);
        laud.put("target", targetId(row));
        laud.put("uid", uid);
        store.insert("feed_lauds", laud);
        if (!"thread".equals(type)) { // the notices are the feed's
            leaveNotice(store, row.getString("uid"), uid, "laud", row, "");
        }
        call.msg = "点赞成功";
        return null;
    }

    private static Object cancelLaud(Store store, Call call, String type, String target) throws Failure {
        String uid = call.me().getString("uid");
        for (JSONObject laud : select(store, "feed_lauds", type, target)) {
            if (uid.equals(laud.getString("uid"))) {
                store.table("feed_lauds").remove(laud);
                call.msg = "取消点赞成功";
                return null;
            }
        }
        throw new Failure("您还没有赞过");
    }

    /** A reply to the row, or to a comment on it; the commentid goes out beside data. */
    private static Object reply(Store store, Call call, String type, JSONObject row, JSONObject comment) throws Failure {
        String uid = call.me().getString("uid");
        JSONObject reply = new JSONObject(true);
        reply.put("type", type);
        reply.put("target", targetId(row));
        reply.put("uid", uid);
        reply.put("message", call.need("message", "评论内容"));
        // A reply on a run always names whom it answers (FeedBean reads run replies only in that form).
        reply.put("replyuid", comment != null ? comment.getString("uid") : "sport".equals(type) ? row.getString("uid") : "");
        reply.put("dateline", String.valueOf(Store.now()));
        store.insert("feed_replies", reply);
        leaveNotice(store, comment == null ? row.getString("uid") : comment.getString("uid"), uid, "reply", row, reply.getString("message"));
        call.extra.put("commentid", reply.getString("id"));
        call.msg = "评论成功";
        return null;
    }

    private static JSONObject comment(Store store, String type, String id) throws Failure {
        JSONObject comment = store.find("feed_replies", "id", id);
        if (comment == null || !type.equals(comment.getString("type"))) {
            throw new Failure("该评论已经删除");
        }
        return comment;
    }

    private static Object deleteReply(Store store, Call call, JSONObject comment) throws Failure {
        if (!call.me().getString("uid").equals(comment.getString("uid"))) {
            throw new Failure("只能删除自己的评论");
        }
        store.table("feed_replies").remove(comment);
        call.msg = "删除成功";
        return null;
    }

    private static List<JSONObject> select(Store store, String table, String type, String target) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.select(table, "target", target)) {
            if (type.equals(row.getString("type"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<JSONObject> replies(Store store, String type, String target) {
        List<JSONObject> replies = select(store, "feed_replies", type, target);
        replies.sort(Comparator.comparingInt(reply -> reply.getIntValue("id")));
        return replies;
    }

    /** A post's likes as its list rows and page read them: their count and whether the viewer is among them. */
    static void lauds(Store store, String viewer, JSONObject thread, JSONObject item) {
        List<JSONObject> lauds = select(store, "feed_lauds", "thread", thread.getString("id"));
        item.put("recommends", String.valueOf(lauds.size()));
        item.put("isrecommend", "0");
        for (JSONObject laud : lauds) {
            if (viewer.equals(laud.getString("uid"))) {
                item.put("isrecommend", "1");
            }
        }
    }

    /** A feed entry as FeedBean and Feed2Model read it, for the viewer uid. */
    private static JSONObject item(Store store, String uid, JSONObject row) {
        JSONObject user = store.find("users", "uid", row.getString("uid"));
        String type = row.getString("type");
        JSONObject item = new JSONObject(true);
        item.put("feedid", row.getString("id"));
        item.put("type", type);
        item.put("uid", row.getString("uid"));
        item.put("username", user.getString("username"));
        item.put("avatarurl", user.getString("avatarurl"));
        item.put("dateline", row.getString("dateline"));
        JSONObject part = new JSONObject(true);
        JSONObject run = null;
        if ("doing".equals(type)) {
            part.put("doid", row.getString("id"));
            part.put("message", row.getString("message"));
            part.put("link", "");
            part.put("imagelist", row.getJSONArray("imagelist"));
            item.put("device", "");
        } else {
            run = store.find("runs", "id", row.getString("recordid"));
            part.put("recordid", run.getString("id"));
            for (String key : new String[]{"distance", "pace", "runtime", "consume", "speed"}) {
                part.put(key, run.getString(key));
            }
            item.put("device", run.getString("device"));
        }
        List<JSONObject> lauds = select(store, "feed_lauds", type, targetId(row));
        JSONArray infos = new JSONArray();
        int isrecommend = 0;
        for (JSONObject laud : lauds) {
            JSONObject info = new JSONObject(true);
            info.put("uid", laud.getString("uid"));
            info.put("avatarurl", store.find("users", "uid", laud.getString("uid")).getString("avatarurl"));
            infos.add(info);
            isrecommend = uid.equals(laud.getString("uid")) ? 1 : isrecommend;
        }
        part.put("recommends", String.valueOf(lauds.size()));
        part.put("isrecommend", isrecommend);
        part.put("recommend_infos", infos);
        List<JSONObject> replies = replies(store, type, targetId(row));
        part.put(run == null ? "replynum" : "replies", String.valueOf(replies.size()));
        JSONArray shown = new JSONArray();
        for (JSONObject reply : replies.subList(0, Math.min(REPLY_PAGE, replies.size()))) {
            shown.add(reply(store, uid, reply));
        }
        part.put("reply", shown);
        item.put(type, part);
        return item;
    }

    /** A reply as Reply2Model and FeedBean's reply read it: one that names whom it answers carries its text in reply. */
    private static JSONObject reply(Store store, String uid, JSONObject row) {
        JSONObject author = store.find("users", "uid", row.getString("uid"));
        JSONObject reply = new JSONObject(true);
        reply.put("id", row.getString("id"));
        reply.put("authorid", row.getString("uid"));
        reply.put("author", author.getString("username"));
        reply.put("authoravatarurl", author.getString("avatarurl"));
        reply.put("note", FriendApi.note(store, uid, row.getString("uid")));
        reply.put("dateline", row.getString("dateline"));
        if (row.getString("replyuid").isEmpty()) {
            reply.put("message", row.getString("message"));
        } else {
            JSONObject target = store.find("users", "uid", row.getString("replyuid"));
            JSONObject to = new JSONObject(true);
            to.put("replyuid", row.getString("replyuid"));
            to.put("replyusername", target.getString("username"));
            to.put("replyavatarurl", target.getString("avatarurl"));
            to.put("replycomment", FriendApi.note(store, uid, row.getString("replyuid")));
            to.put("replymessage", row.getString("message"));
            reply.put("reply", to);
        }
        return reply;
    }


    /** A laud or reply by from leaves the user to notice (not oneself) a laud_comment notice. */
    private static void leaveNotice(Store store, String to, String from, String kind, JSONObject row, String message) {
        if (!to.equals(from)) {
            JSONObject news = store.news(to, "laud_comment");
            news.put("kind", kind);
            news.put("feedid", row.getString("id"));
            news.put("authorid", from);
            news.put("message", message);
            news.put("dateline", String.valueOf(Store.now()));
        }
    }

    /** A notice as FeedNoticeModel reads it; the ids are empty once the entry is gone. */
    private static JSONObject notice(Store store, JSONObject news) {
        JSONObject row = store.find("feeds", "id", news.getString("feedid"));
        boolean gone = row == null || row.getBooleanValue("hidden")
                || "sport".equals(row.getString("type")) && store.find("runs", "id", row.getString("recordid")) == null;
        JSONObject author = store.find("users", "uid", news.getString("authorid"));
        JSONObject notice = new JSONObject(true);
        notice.put("type", news.getString("kind"));
        notice.put("from_type", row == null ? "doing" : row.getString("type"));
        notice.put("feedid", gone ? "" : row.getString("id"));
        notice.put("recordid", gone || "doing".equals(row.getString("type")) ? "" : row.getString("recordid"));
        notice.put("tid", "");
        notice.put("authorid", news.getString("authorid"));
        notice.put("username", author.getString("username"));
        notice.put("avatarurl", author.getString("avatarurl"));
        notice.put("dateline", news.getString("dateline"));
        notice.put("message", news.getString("message"));
        if (gone) {
            notice.put("thumb_text", "该动态已经删除");
        } else if ("doing".equals(row.getString("type"))) {
            JSONArray images = row.getJSONArray("imagelist");
            notice.put("thumb", images.isEmpty() ? null : images.getString(0));
            notice.put("thumb_text", row.getString("message"));
        } else {
            notice.put("thumb_text", "跑了" + store.find("runs", "id", row.getString("recordid")).getString("distance") + "km");
        }
        return notice;
    }

    /** The user's system messages, newest first, after delivering the seed's ones not delivered yet. */
    private static List<JSONObject> systemMessages(Store store, String uid) {
        List<JSONObject> delivered = new ArrayList<>();
        for (JSONObject news : store.select("news", "uid", uid)) {
            if ("sys".equals(news.getString("type"))) {
                delivered.add(news);
            }
        }
        JSONArray seed = store.seed.getJSONArray("sys_messages");
        for (int i = delivered.size(); i < seed.size(); i++) {
            JSONObject news = store.news(uid, "sys");
            news.putAll(seed.getJSONObject(i));
            delivered.add(news);
        }
        delivered.sort(Comparator.comparingLong((JSONObject news) -> news.getLongValue("dateline")).reversed());
        return delivered;
    }

    private static void markRead(Store store, String uid, String type) {
        for (JSONObject news : store.select("news", "uid", uid)) {
            if (type.equals(news.getString("type"))) {
                news.put("read", true);
            }
        }
    }


    /** An image upload (attach1..n) kept in the given table; answers their ids (aid) for the post. */
    static RunClubServer.Handler images(Store store, String table) {
        return call -> {
            String uid = call.me().getString("uid");
            JSONArray aid = new JSONArray();
            for (int i = 1; call.file("attach" + i) != null; i++) {
                JSONObject image = new JSONObject(true);
                image.put("uid", uid);
                image.put("url", store.saveUpload(call.file("attach" + i)));
                aid.add(store.insert(table, image).getString("id"));
            }
            if (aid.isEmpty()) {
                throw new Failure("请选择图片");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("aid", aid);
            return answer;
        };
    }
}
