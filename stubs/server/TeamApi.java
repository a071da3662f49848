// Stand-in for the backend's run team and community endpoints (server stand-in, see RunClubServer).
// Tables: groups (a run team, fid = id: uid its creator, name, creater, mobile, province, city,
// description, icon and the two ID card images; a team is approved when made), a user's team is
// users.teamid (joined at teamdateline); threads (a post, tid = id: fid and isgroup "1" for a team's,
// "0" for a community's, typeid, subject, message, imagelist, uid, dateline, views; a race's comment
// thread has only sid, subject and dateline: see RaceApi, no user's posts list it);
// thread_replies (tid, uid, message, position, dateline, read by the thread's author, replyto: the
// answered reply's id; a reply by another leaves the thread's author a news row of type post);
// attachments (uploaded post images: uid, url). The communities and their post types are seed data
// (forums). Likes of a post go to feed/laud with its tid, replies also to feed/reply (see FeedApi).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.RunClubServer.Call;
import server.RunClubServer.Failure;

final class TeamApi {
    private TeamApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("group/add", call -> {
            JSONObject me = call.me();
            JSONObject team = new JSONObject(true);
            team.put("uid", me.getString("uid"));
            for (String key : new String[]{"name", "creater", "mobile", "province", "city", "description"}) {
                team.put(key, call.param("group[" + key + "]"));
            }
            if (call.file("logo") == null) {
                throw new Failure("请上传跑团LOGO");
            }
            if (call.file("creater_card1") == null || call.file("creater_card2") == null) {
                throw new Failure("请上传团长身份证正反面照片");
            }
            team.put("icon", store.saveUpload(call.file("logo")));
            team.put("card1", store.saveUpload(call.file("creater_card1")));
            team.put("card2", store.saveUpload(call.file("creater_card2")));
            team.put("gid", ""); // the category (261 协会), which no client sets
            team.put("dateline", String.valueOf(Store.now()));
            store.insert("groups", team);
            call.msg = "创建成功";
            return null;
        });
        // gid 0: recommended (most members first), -1: newest, 262: in the user's city, another: that
        // category; none: the names containing the search.
        server.route("group", call -> {
            JSONObject me = call.me();
            String gid = call.param("gid");
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject team : store.table("groups")) {
                if (gid.isEmpty() ? team.getString("name").contains(call.param("search"))
                        : "0".equals(gid) || "-1".equals(gid) || ("262".equals(gid) ? team.getString("city").equals(me.getString("city"))
                        : gid.equals(team.getString("gid")))) {
                    teams.add(team);
                }
            }
            teams.sort(Comparator.comparingInt((JSONObject team) -> "-1".equals(gid) ? team.getIntValue("id") : members(store, team).size()).reversed());
            return teams(store, me, call.pageOrNone(teams));
        });
        server.route("group/get", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject team : call.pageOrNone(store.table("groups"))) {
                JSONObject item = new JSONObject(true);
                item.put("fid", team.getString("id"));
                item.put("name", team.getString("name"));
                list.add(item);
            }
            return list;
        });
        server.route("group/master", call -> {
            JSONObject me = call.me();
            List<JSONObject> created = store.select("groups", "uid", me.getString("uid"));
            if (created.isEmpty()) {
                throw new Failure("暂时没有数据");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("examine", new JSONArray());
            answer.put("master", teams(store, me, created));
            return answer;
        });
        server.route("group/my", call -> {
            JSONObject me = call.me();
            return teams(store, me, call.pageOrNone(store.select("groups", "id", me.getString("teamid"))));
        });
        server.route("group/sign", call -> {
            JSONObject me = call.me();
            JSONObject team = team(store, call.need("fid", "跑团"));
            if (team.getString("id").equals(me.getString("teamid"))) {
                throw new Failure("您已经加入该跑团");
            }
            me.put("teamid", team.getString("id"));
            me.put("teamdateline", String.valueOf(Store.now()));
            call.msg = "加入成功";
            return null;
        });
        server.route("group/out", call -> {
            JSONObject me = call.me();
            if (!call.param("fid").equals(me.getString("teamid"))) {
                throw new Failure("您不是该跑团成员");
            }
            me.put("teamid", "0");
            call.msg = "退出成功";
            return null;
        });
        server.route("group/users", call -> {
            String viewer = call.me().getString("uid");
            JSONObject team = team(store, call.need("fid", "跑团"));
            JSONArray list = new JSONArray();
            for (JSONObject user : call.pageOrNone(members(store, team))) {
                List<JSONObject> runs = store.select("runs", "uid", user.getString("uid"));
                JSONObject item = new JSONObject(true);
                item.put("uid", user.getString("uid"));
                item.put("username", user.getString("username"));
                item.put("note", FriendApi.note(store, viewer, user.getString("uid")));
                item.put("headurl", user.getString("avatarurl"));
                item.put("level", user.getString("uid").equals(team.getString("uid")) ? "1" : "0");
                item.put("distance", HomeApi.format(HomeApi.sum(runs, "distance"), 2));
                item.put("consume", HomeApi.format(HomeApi.sum(runs, "consume"), 0));
                list.add(item);
            }
            return list;
        });
        server.route("group/threadlist", call -> {
            return threads(store, call.me().getString("uid"), call.pageOrNone(threadsOf(store, team(store, call.need("fid", "跑团")).getString("id"), "1")));
        });
        server.route("forum", call -> {
            call.me();
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            JSONArray list = new JSONArray();
            for (JSONObject forum : store.seed.getJSONArray("forums").toJavaList(JSONObject.class)) {
                List<JSONObject> threads = threadsOf(store, forum.getString("fid"), "0");
                int posts = threads.size();
                int todayposts = 0;
                for (JSONObject thread : threads) {
                    List<JSONObject> replies = store.select("thread_replies", "tid", thread.getString("id"));
                    posts += replies.size();
                    todayposts += thread.getLongValue("dateline") >= today ? 1 : 0;
                    for (JSONObject reply : replies) {
                        todayposts += reply.getLongValue("dateline") >= today ? 1 : 0;
                    }
                }
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"fid", "name", "icon", "description"}) {
                    item.put(key, forum.getString(key));
                }
                item.put("threads", String.valueOf(threads.size()));
                item.put("posts", String.valueOf(posts));
                item.put("todayposts", String.valueOf(todayposts));
                list.add(item);
            }
            return list;
        });
        server.route("forum/types", call -> {
            call.me();
            return forum(store, call.need("fid", "社区")).get("types");
        });
        server.route("thread", call -> {
            String viewer = call.me().getString("uid");
            JSONObject answer = new JSONObject(true);
            answer.put("threadlist", threads(store, viewer, call.page(threadsOf(store, forum(store, call.need("fid", "社区")).getString("fid"), "0"))));
            answer.put("toplist", new JSONArray()); // pinned posts: no client pins one
            return answer;
        });
        server.route("thread/my", call -> {
            String viewer = call.me().getString("uid");
            boolean replies = "reply".equals(call.param("type"));
            List<JSONObject> threads = new ArrayList<>();
            for (JSONObject thread : store.table("threads")) {
                if (!thread.containsKey("sid") && (replies ? !replies(store, thread, viewer).isEmpty() : viewer.equals(thread.getString("uid")))) {
                    threads.add(thread);
                }
            }
            threads.sort(Comparator.comparingInt((JSONObject thread) -> thread.getIntValue("id")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject thread : call.pageOrNone(threads)) {
                JSONObject item = threadItem(store, viewer, thread);
                item.put("forumname", item.remove("name"));
                JSONArray replylist = new JSONArray();
                for (JSONObject reply : replies ? replies(store, thread, viewer) : store.select("thread_replies", "tid", thread.getString("id"))) {
                    replylist.add(reply(store, viewer, reply));
                }
                item.put("replylist", replylist);
                list.add(item);
            }
            return list;
        });
        server.route("thread/upload", FeedApi.images(store, "attachments"));
        server.route("thread/post", call -> {
            JSONObject me = call.me();
            String fid = call.param("post[fid]");
            String isgroup = "1".equals(call.param("post[isgroup]")) ? "1" : "0";
            if ("1".equals(isgroup) && !members(store, team(store, fid)).contains(me)) {
                throw new Failure("请先加入跑团");
            } else if ("0".equals(isgroup)) {
                forum(store, fid);
            }
            JSONArray images = images(store, call, me);
            String message = call.param("post[message]");
            if (message.isEmpty() && images.isEmpty()) {
                throw new Failure("内容不能为空");
            }
            JSONObject thread = new JSONObject(true);
            thread.put("fid", fid);
            thread.put("isgroup", isgroup);
            thread.put("typeid", call.param("post[typeid]"));
            thread.put("subject", call.param("post[subject]").isEmpty() ? message : call.param("post[subject]"));
            thread.put("message", message);
            thread.put("imagelist", images);
            thread.put("uid", me.getString("uid"));
            thread.put("dateline", String.valueOf(Store.now()));
            thread.put("views", 0);
            store.insert("threads", thread);
            call.msg = "发表成功";
            return null;
        });
        server.route("thread/view", call -> {
            JSONObject me = call.me();
            JSONObject thread = thread(store, call.need("tid", "帖子"));
            thread.put("views", thread.getIntValue("views") + 1);
            if (me.getString("uid").equals(thread.getString("uid"))) {
                for (JSONObject reply : store.select("thread_replies", "tid", thread.getString("id"))) {
                    reply.put("read", true);
                }
            }
            JSONObject author = store.find("users", "uid", thread.getString("uid"));
            JSONObject answer = new JSONObject(true);
            answer.put("tid", thread.getString("id"));
            for (String key : new String[]{"subject", "message", "dateline", "imagelist"}) {
                answer.put(key, thread.get(key));
            }
            answer.put("attachment", String.valueOf(thread.getJSONArray("imagelist").size()));
            answer.put("author", author.getString("username"));
            answer.put("authorid", author.getString("uid"));
            answer.put("avatarurl", author.getString("avatarurl"));
            FeedApi.lauds(store, me.getString("uid"), thread, answer);
            answer.put("isfriend", FriendApi.find(store, "friends", me.getString("uid"), author.getString("uid")) == null ? "0" : "1");
            return answer;
        });
        server.route("thread/reply", call -> {
            JSONObject thread = thread(store, call.need("reply[tid]", "帖子"));
            return addReply(store, call, thread, call.need("reply[message]", "回复内容"), null);
        });
        server.route("thread/replyuser", call -> {
            JSONObject answered = store.find("thread_replies", "id", call.need("pid", "回复"));
            if (answered == null) {
                throw new Failure("该回复不存在");
            }
            return addReply(store, call, thread(store, answered.getString("tid")), call.need("message", "回复内容"), answered);
        });
        server.route("thread/replylist", call -> {
            String viewer = call.me().getString("uid");
            JSONArray list = new JSONArray();
            for (JSONObject reply : call.pageOrNone(store.select("thread_replies", "tid", thread(store, call.need("tid", "帖子")).getString("id")))) {
                list.add(reply(store, viewer, reply));
            }
            return list;
        });
    }

    /** The name of the team the user is in ("" for none), for the profile. */
    static String teamname(Store store, JSONObject user) {
        JSONObject team = store.find("groups", "id", user.getString("teamid"));
        return team == null ? "" : team.getString("name");
    }



    private static JSONObject team(Store store, String fid) throws Failure {
        JSONObject team = store.find("groups", "id", fid);
        if (team == null) {
            throw new Failure("跑团不存在");
        }
        return team;
    }

    private static JSONObject forum(Store store, String fid) throws Failure {
        if (community(store, fid) == null) {
            throw new Failure("社区不存在");
        }
        return community(store, fid);
    }

    private static JSONObject community(Store store, String fid) {
        for (JSONObject forum : store.seed.getJSONArray("forums").toJavaList(JSONObject.class)) {
            if (forum.getString("fid").equals(fid)) {
                return forum;
            }
        }
        return null;
    }

    private static JSONObject thread(Store store, String tid) throws Failure {
        JSONObject thread = store.find("threads", "id", tid);
        if (thread == null) {
            throw new Failure("该帖子不存在");
        }
        return thread;
    }

    /** The creator first, then the users whose team it is. */
    private static List<JSONObject> members(Store store, JSONObject team) {
        List<JSONObject> members = new ArrayList<>();
        members.add(store.find("users", "uid", team.getString("uid")));
        for (JSONObject user : store.select("users", "teamid", team.getString("id"))) {
            if (!members.contains(user)) {
                members.add(user);
            }
        }
        return members;
    }

    private static JSONArray teams(Store store, JSONObject viewer, List<JSONObject> teams) {
        JSONArray list = new JSONArray();
        for (JSONObject team : teams) {
            List<JSONObject> threads = threadsOf(store, team.getString("id"), "1");
            int replies = 0;
            for (JSONObject thread : threads) {
                replies += store.select("thread_replies", "tid", thread.getString("id")).size();
            }
            JSONObject item = new JSONObject(true);
            item.put("fid", team.getString("id"));
            for (String key : new String[]{"name", "icon", "description"}) {
                item.put(key, team.getString(key));
            }
            item.put("users", String.valueOf(members(store, team).size()));
            item.put("threads", String.valueOf(threads.size()));
            item.put("replies", String.valueOf(replies));
            item.put("posts", String.valueOf(threads.size() + replies));
            item.put("isjoin", members(store, team).contains(viewer) ? "1" : "0");
            item.put("joindateline", team.getString("id").equals(viewer.getString("teamid")) ? viewer.getString("teamdateline") : "");
            list.add(item);
        }
        return list;
    }

    /** A forum's or team's threads, newest first. */
    private static List<JSONObject> threadsOf(Store store, String fid, String isgroup) {
        List<JSONObject> threads = new ArrayList<>();
        for (JSONObject thread : store.select("threads", "fid", fid)) {
            if (isgroup.equals(thread.getString("isgroup"))) {
                threads.add(0, thread);
            }
        }
        return threads;
    }

    private static JSONArray threads(Store store, String viewer, List<JSONObject> threads) {
        JSONArray list = new JSONArray();
        for (JSONObject thread : threads) {
            list.add(threadItem(store, viewer, thread));
        }
        return list;
    }

    private static JSONObject threadItem(Store store, String viewer, JSONObject thread) {
        JSONObject author = store.find("users", "uid", thread.getString("uid"));
        JSONObject item = new JSONObject(true);
        item.put("tid", thread.getString("id"));
        item.put("fid", thread.getString("fid"));
        item.put("name", "1".equals(thread.getString("isgroup")) ? store.find("groups", "id", thread.getString("fid")).getString("name")
                : community(store, thread.getString("fid")).getString("name"));
        item.put("subject", thread.getString("subject"));
        item.put("author", author.getString("username"));
        item.put("authorid", author.getString("uid"));
        item.put("avatarurl", author.getString("avatarurl"));
        item.put("dateline", thread.getString("dateline"));
        item.put("replies", String.valueOf(store.select("thread_replies", "tid", thread.getString("id")).size()));
        item.put("views", thread.getString("views"));
        FeedApi.lauds(store, viewer, thread, item);
        return item;
    }

    /** The user's replies in the thread. */
    private static List<JSONObject> replies(Store store, JSONObject thread, String uid) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject reply : store.select("thread_replies", "tid", thread.getString("id"))) {
            if (uid.equals(reply.getString("uid"))) {
                mine.add(reply);
            }
        }
        return mine;
    }

    /** The post's images from the uploads named by aids[0], aids[1], ... (each the poster's). */
    private static JSONArray images(Store store, Call call, JSONObject me) throws Failure {
        JSONArray images = new JSONArray();
        for (int i = 0; call.has("aids[" + i + "]"); i++) {
            JSONObject image = store.find("attachments", "id", call.param("aids[" + i + "]"));
            if (image == null || !me.getString("uid").equals(image.getString("uid"))) {
                throw new Failure("图片不存在");
            }
            images.add(image.getString("url"));
        }
        return images;
    }

    static Object addReply(Store store, Call call, JSONObject thread, String message, JSONObject answered) throws Failure {
        JSONObject me = call.me();
        JSONObject reply = new JSONObject(true);
        reply.put("tid", thread.getString("id"));
        reply.put("uid", me.getString("uid"));
        reply.put("message", message);
        reply.put("position", String.valueOf(store.select("thread_replies", "tid", thread.getString("id")).size() + 2));
        reply.put("dateline", String.valueOf(Store.now()));
        reply.put("read", me.getString("uid").equals(thread.getString("uid")));
        reply.put("replyto", answered == null ? "" : answered.getString("id"));
        store.insert("thread_replies", reply);
        if (thread.containsKey("uid") && !me.getString("uid").equals(thread.getString("uid"))) {
            store.news(thread.getString("uid"), "post");
        }
        call.msg = "回复成功";
        return null;
    }

    /** A reply as the viewer sees it; one answering another reply carries its text in reply.replymessage. */
    private static JSONObject reply(Store store, String viewer, JSONObject reply) {
        JSONObject author = store.find("users", "uid", reply.getString("uid"));
        JSONObject thread = store.find("threads", "id", reply.getString("tid"));
        JSONObject item = new JSONObject(true);
        item.put("id", reply.getString("id"));
        item.put("pid", reply.getString("id"));
        item.put("tid", reply.getString("tid"));
        item.put("author", author.getString("username"));
        item.put("authorid", author.getString("uid"));
        item.put("avatarurl", author.getString("avatarurl"));
        item.put("note", FriendApi.note(store, viewer, author.getString("uid")));
        item.put("position", reply.getString("position"));
        item.put("dateline", reply.getString("dateline"));
        item.put("isnew", viewer.equals(thread.getString("uid")) && !reply.getBooleanValue("read") ? 1 : 0);
        JSONObject answered = store.find("thread_replies", "id", reply.getString("replyto"));
        if (answered == null) {
            item.put("message", reply.getString("message"));
        } else {
            JSONObject to = store.find("users", "uid", answered.getString("uid"));
            JSONObject replied = new JSONObject(true);
            replied.put("replyuid", to.getString("uid"));
            replied.put("replyusername", to.getString("username"));
            if (!FriendApi.note(store, viewer, to.getString("uid")).isEmpty()) {
                replied.put("replycomment", FriendApi.note(store, viewer, to.getString("uid")));
            }
            replied.put("replymessage", reply.getString("message"));
            item.put("reply", replied);
        }
        return item;
    }

}
