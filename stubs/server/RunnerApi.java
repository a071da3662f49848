// Stand-in for the backend's run record, ranking, nearby and user search endpoints (server stand-in,
// see RunClubServer): the run checks a run screen reads at its start (seed: pace limit, accuracy),
// uploading runs (one, or a batch of ones kept offline) into the runs table, the
// user's history by period and page, one run with its track, deleting and sharing a run, the ranking
// of runners by the distance of their runs in a period, the runners near a position (positions:
// uid, lng, lat, dateline), searching users, the online users, and the rest of the friend
// endpoints: unfriending, a friend's note, searching friends and reporting a user (reports).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.RunClubServer.Call;
import server.RunClubServer.Failure;

final class RunnerApi {
    private RunnerApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("record/synchro", call -> {
            JSONObject run = saveRun(store, call, "running", "track");
            JSONObject answer = new JSONObject(true);
            answer.put("id", run.getString("id"));
            call.msg = "保存成功";
            answer.put("msg", call.msg);
            return answer;
        });
        server.route("record/synchros", call -> {
            call.me();
            TreeSet<Integer> runs = new TreeSet<>();
            Pattern run = Pattern.compile("running\\[(\\d+)\\]\\[");
            for (String name : call.fields.keySet()) {
                Matcher index = run.matcher(name);
                if (index.lookingAt()) {
                    runs.add(Integer.valueOf(index.group(1)));
                }
            }
            for (int j : runs) {
                saveRun(store, call, "running[" + j + "]", "running[" + j + "][track]");
            }
            call.msg = "同步成功";
            return null;
        });
        server.route("record/history", call -> {
            long start = call.param("starttime").isEmpty() ? 0 : Long.parseLong(call.param("starttime"));
            long end = call.param("endtime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(call.param("endtime"));
            List<JSONObject> runs = new ArrayList<>();
            for (JSONObject run : store.select("runs", "uid", call.me().getString("uid"))) {
                if (run.getLongValue("dateline") >= start && run.getLongValue("dateline") <= end) {
                    runs.add(run);
                }
            }
            runs.sort(Comparator.comparingLong((JSONObject run) -> run.getLongValue("dateline")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject run : call.page(runs)) {
                JSONObject item = new JSONObject(true);
                item.putAll(run);
                item.remove("track");
                list.add(item);
            }
            if (list.isEmpty()) {
                throw new Failure("暂时没有记录");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("tdistance", HomeApi.format(HomeApi.sum(runs, "distance"), 2));
            answer.put("truntime", HomeApi.format(HomeApi.sum(runs, "runtime"), 0));
            answer.put("list", list);
            return answer;
        });
        server.route("record/track", call -> {
            call.me();
            JSONObject run = run(store, call);
            JSONObject answer = new JSONObject(true);
            answer.putAll(run);
            answer.put("bestpace", run.getString("pace"));
            return answer;
        });
        server.route("record/delete", call -> {
            String uid = call.me().getString("uid");
            JSONObject run = run(store, call);
            if (!uid.equals(run.getString("uid"))) {
                throw new Failure("不能删除别人的记录");
            }
            store.table("runs").remove(run);
            call.msg = "删除成功";
            return null;
        });
        server.route("record", call -> {
            call.me();
            return store.seed.getJSONObject("run_check");
        });
        server.route("record/share", call -> {
            call.me();
            JSONObject run = run(store, call);
            JSONObject owner = store.find("users", "uid", run.getString("uid"));
            JSONObject answer = new JSONObject(true);
            answer.put("title", owner.getString("username") + "的跑步记录");
            answer.put("des", "完成跑步" + run.getString("distance") + "公里");
            answer.put("icon", owner.getString("avatarurl"));
            answer.put("url", RunClubServer.BASE_URL + "/record/view?id=" + run.getString("id"));
            return answer;
        });
        server.route("rank", call -> rank(store, call));
        server.route("near", call -> near(store, call));
        server.route("near/add", call -> near(store, call));
        server.route("user/search", call -> {
            String uid = call.me().getString("uid");
            String search = call.need("search", "搜索内容");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : store.table("users")) {
                if (search.equals(user.getString("uid")) || user.getString("username").contains(search)) {
                    JSONObject item = UserApi.profile(store, user);
                    item.put("tconsume", HomeApi.format(HomeApi.sum(store.select("runs", "uid", user.getString("uid")), "consume"), 0));
                    FriendApi.relation(store, uid, item);
                    found.add(item);
                }
            }
            List<JSONObject> list = call.page(found);
            if (list.isEmpty()) {
                throw new Failure("没有找到相关用户");
            }
            return list;
        });
        server.route("user/online", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> tokens = new ArrayList<>(store.table("tokens"));
            tokens.sort(Comparator.comparingLong((JSONObject token) -> token.getLongValue("updatetime")).reversed());
            List<String> online = new ArrayList<>();
            for (JSONObject token : tokens) {
                if (token.getLongValue("updatetime") + token.getLongValue("expires") > Store.now()
                        && !uid.equals(token.getString("uid")) && !online.contains(token.getString("uid"))) {
                    online.add(token.getString("uid"));
                }
            }
            List<JSONObject> list = new ArrayList<>();
            for (String user : call.page(online)) {
                JSONObject item = UserApi.profile(store, store.find("users", "uid", user));
                FriendApi.relation(store, uid, item);
                list.add(item);
            }
            return list;
        });
        server.route("friend/relieve", call -> {
            String uid = call.me().getString("uid");
            String fuid = call.need("fuid", "好友");
            store.table("friends").remove(friend(store, uid, fuid));
            store.table("friends").remove(FriendApi.find(store, "friends", fuid, uid));
            call.msg = "已解除好友关系";
            return null;
        });
        server.route("friend/remarks", call -> {
            String uid = call.me().getString("uid");
            friend(store, uid, call.need("fuid", "好友")).put("note", call.param("comment"));
            call.msg = "备注修改成功";
            return null;
        });
        server.route("friend/search", call -> {
            String uid = call.me().getString("uid");
            String search = call.param("search");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject friend : store.select("friends", "uid", uid)) {
                if (store.find("users", "uid", friend.getString("fuid")).getString("username").contains(search)
                        || friend.getString("note").contains(search)) {
                    found.add(friend);
                }
            }
            return FriendApi.list(store, uid, found, found.size());
        });
        server.route("report/add", call -> {
            JSONObject report = new JSONObject(true);
            report.put("uid", call.me().getString("uid"));
            report.put("ruid", call.need("ruid", "举报对象"));
            if (store.find("users", "uid", report.getString("ruid")) == null) {
                throw new Failure("用户不存在");
            }
            report.put("type", call.param("type"));
            report.put("dateline", String.valueOf(Store.now()));
            store.insert("reports", report);
            call.msg = "举报成功";
            return null;
        });
    }

    /**
     * Stores the signed-in user's run posted under the given names: its fields (prefix[name]) under
     * their plain names, and its track (track[i][name]) as a list of points in order.
     */
    private static JSONObject saveRun(Store store, Call call, String prefix, String track) throws Failure {
        JSONObject run = new JSONObject(true);
        run.put("uid", call.me().getString("uid"));
        Pattern field = Pattern.compile(Pattern.quote(prefix) + "\\[(\\w+)\\]");
        Pattern point = Pattern.compile(Pattern.quote(track) + "\\[(\\d+)\\]\\[(\\w+)\\]");
        TreeMap<Integer, JSONObject> points = new TreeMap<>();
        for (Map.Entry<String, String> entry : call.fields.entrySet()) {
            Matcher name = field.matcher(entry.getKey().trim());
            if (name.matches()) {
                run.put(name.group(1), entry.getValue());
            }
            name = point.matcher(entry.getKey());
            if (name.matches()) {
                points.computeIfAbsent(Integer.valueOf(name.group(1)), i -> new JSONObject(true)).put(name.group(2), entry.getValue());
            }
        }
        run.put("track", new JSONArray(new ArrayList<>(points.values())));
        return store.insert("runs", run);
    }

    private static JSONObject run(Store store, Call call) throws Failure {
        JSONObject run = store.find("runs", "id", call.need("id", "记录"));
        if (run == null) {
            throw new Failure("记录不存在");
        }
        return run;
    }

    private static JSONObject friend(Store store, String uid, String fuid) throws Failure {
        JSONObject friend = FriendApi.find(store, "friends", uid, fuid);
        if (friend == null) {
            throw new Failure("你们还不是好友");
        }
        return friend;
    }


    /**
     * Runners (all, the user and friends, or those of a city) by the distance of their runs since the
     * start of today, this week (from Monday) or this month; with the user's own place in it.
     */
    private static JSONObject rank(Store store, Call call) throws Failure {
        JSONObject me = call.me();
        String uid = me.getString("uid");
        LocalDate today = LocalDate.now();
        LocalDate from = "week".equals(call.param("time")) ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : "month".equals(call.param("time")) ? today.withDayOfMonth(1) : today;
        long since = from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        String filter = call.param("filter");
        List<JSONObject> board = new ArrayList<>();
        for (JSONObject user : store.table("users")) {
            if ("friend".equals(filter) && user != me && FriendApi.find(store, "friends", uid, user.getString("uid")) == null
                    || "area".equals(filter) && !city(call.param("area")).equals(city(user.getString("city")))) {
                continue;
            }
            double distance = 0;
            for (JSONObject run : store.select("runs", "uid", user.getString("uid"))) {
                distance += run.getLongValue("dateline") >= since ? run.getDoubleValue("distance") : 0;
            }
            if (distance > 0) {
                JSONObject row = UserApi.profile(store, user);
                row.put("tdistance", HomeApi.format(distance, 2));
                row.put("location", user.getString("city"));
                board.add(row);
            }
        }
        board.sort(Comparator.comparingDouble((JSONObject row) -> row.getDoubleValue("tdistance")).reversed());
        int rank = 0;
        for (int i = 0; i < board.size(); i++) {
            board.get(i).put("rank", String.valueOf(i + 1));
            rank = uid.equals(board.get(i).getString("uid")) ? i + 1 : rank;
        }
        List<JSONObject> list = call.page(board);
        if (list.isEmpty()) {
            throw new Failure("暂时没有数据");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("rank", rank);
        answer.put("totalPageCount", (board.size() + Integer.parseInt(call.param("limit")) - 1) / Integer.parseInt(call.param("limit")));
        answer.put("list", list);
        return answer;
    }

    /** A city without its 市, as the ranking's area names it. */
    private static String city(String name) {
        return name == null ? "" : name.replaceAll("市$", "");
    }

    /**
     * Keeps the user's position (gps[lng], gps[lat]) and lists the other runners with a position, the
     * nearest first: their distance in metres, when they were there and the distance of their last run.
     */
    private static List<JSONObject> near(Store store, Call call) throws Failure {
        String uid = call.me().getString("uid");
        double lng = Double.parseDouble(call.need("gps[lng]", "经度"));
        double lat = Double.parseDouble(call.need("gps[lat]", "纬度"));
        JSONObject position = store.find("positions", "uid", uid);
        if (position == null) {
            position = new JSONObject(true);
            position.put("uid", uid);
            store.insert("positions", position);
        }
        position.put("lng", lng);
        position.put("lat", lat);
        position.put("dateline", String.valueOf(Store.now()));
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject other : store.table("positions")) {
            if (other != position) {
                JSONObject user = store.find("users", "uid", other.getString("uid"));
                JSONObject item = new JSONObject(true);
                item.put("uid", user.getString("uid"));
                item.put("username", user.getString("username"));
                item.put("avatarurl", user.getString("avatarurl"));
                item.put("near", Math.round(AMapUtils.calculateLineDistance(new LatLng(lat, lng),
                        new LatLng(other.getDoubleValue("lat"), other.getDoubleValue("lng")))));
                item.put("dateline", other.getString("dateline"));
                JSONObject last = null;
                for (JSONObject run : store.select("runs", "uid", user.getString("uid"))) {
                    last = last == null || run.getLongValue("dateline") > last.getLongValue("dateline") ? run : last;
                }
                item.put("tdistance", last == null ? 0 : last.getDoubleValue("distance"));
                FriendApi.relation(store, uid, item);
                near.add(item);
            }
        }
        near.sort(Comparator.comparingLong(item -> item.getLongValue("near")));
        return call.has("limit") ? call.page(near) : near;
    }
}
