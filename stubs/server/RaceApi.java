// Stand-in for the backend's race and prize-draw endpoints (server stand-in, see RunClubServer).
// Races come from the seed data: sign-up opens at starttime and closes at endtime, the race is at
// time, num places. Sign-ups are kept in race_signups (uid and the add[...] fields under their plain
// names), issued order ids in race_orders. Prize draws come from the seed too: a goal of ddistance km
// run together in the period starttime..endtime, awards by level. Joins are kept in duobao_joins
// (uid, duobaoid; hidden from the user's list once deleted), claimed awards in duobao_claims. A
// draw's distance is that of its runners' runs (the runs table) in its period, taken in order of time
// until the goal is reached: the draw is then over and its runners, ranked by distance, win the
// awards by level (the first level 1, the second level 2, ...). A race's comments are the replies of
// its thread (a threads row: sid, subject, dateline), which saishi/view names by tid.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import server.RunClubServer.Failure;

final class RaceApi {
    private RaceApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("saishi", call -> {
            call.me();
            List<JSONObject> races = store.seed.getJSONArray("races").toJavaList(JSONObject.class);
            races.sort(Comparator.comparingLong((JSONObject race) -> race.getLongValue("time")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject race : call.pageOrNone(races)) {
                list.add(race(store, race, "sid", "name", "time"));
            }
            return list;
        });
        server.route("saishi/view", call -> {
            call.me();
            JSONObject race = race(store, call.need("sid", "赛事"));
            JSONObject answer = race(store, race, "sid", "name", "author", "avatarurl", "dateline", "time", "content");
            answer.put("tid", thread(store, race).getString("id"));
            return answer;
        });
        server.route("token/getorderid", call -> {
            JSONObject order = new JSONObject(true);
            order.put("uid", call.me().getString("uid"));
            store.insert("race_orders", order);
            order.put("orderid", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", order.getIntValue("id")));
            JSONObject answer = new JSONObject(true);
            answer.put("orderid", order.getString("orderid"));
            return answer;
        });
        server.route("saishi/add", call -> {
            String uid = call.me().getString("uid");
            JSONObject race = race(store, race(store, call.need("add[sid]", "赛事")));
            if (!"2".equals(race.getString("state"))) {
                throw new Failure("不在报名时间内");
            }
            if (race.getIntValue("surplus") <= 0) {
                throw new Failure("名额已满");
            }
            JSONObject signup = new JSONObject(true);
            signup.put("uid", uid);
            call.fields.forEach((key, value) -> {
                if (key.startsWith("add[")) {
                    signup.put(key.substring(4, key.length() - 1), value);
                }
            });
            signup.put("dateline", String.valueOf(Store.now()));
            store.insert("race_signups", signup);
            call.msg = "报名成功";
            return null;
        });
        server.route("saishi/my", call -> {
            List<JSONObject> signups = store.select("race_signups", "uid", call.me().getString("uid"));
            JSONArray list = new JSONArray();
            if (call.has("sid")) {
                for (JSONObject signup : signups) {
                    if (call.param("sid").equals(signup.getString("sid"))) {
                        list.add(signup);
                    }
                }
                return list;
            }
            LinkedHashSet<String> sids = new LinkedHashSet<>();
            for (int i = signups.size() - 1; i >= 0; i--) {
                sids.add(signups.get(i).getString("sid"));
            }
            for (String sid : sids) {
                JSONObject race = race(store, sid);
                JSONObject item = new JSONObject(true);
                item.put("sid", sid);
                item.put("year", new SimpleDateFormat("yyyy").format(new Date(race.getLongValue("time") * 1000)));
                item.put("name", race.getString("name"));
                list.add(item);
            }
            return call.pageOrNone(list);
        });

        server.route("duobao", call -> {
            String uid = call.me().getString("uid");
            JSONArray list = new JSONArray();
            for (JSONObject prize : store.seed.getJSONArray("prizes").toJavaList(JSONObject.class)) {
                JSONObject answer = prize(store, prize, uid);
                if ("join".equals(call.param("type")) ? answer.getIntValue("isjoin") == 1 : "1".equals(answer.getString("status"))) {
                    list.add(answer);
                }
            }
            if (list.isEmpty()) {
                throw new Failure("暂时没有数据");
            }
            return list;
        });
        server.route("duobao/view", call -> prize(store, prize(store, call.need("duobaoid", "夺宝")), call.me().getString("uid")));
        server.route("duobao/rank", call -> {
            String viewer = call.me().getString("uid");
            Standing standing = new Standing(store, prize(store, call.need("duobaoid", "夺宝")));
            JSONArray list = new JSONArray();
            for (String uid : standing.ranked) {
                JSONObject user = store.find("users", "uid", uid);
                JSONObject item = new JSONObject(true);
                item.put("uid", uid);
                for (String key : new String[]{"username", "avatarurl", "province", "city"}) {
                    item.put(key, user.getString(key));
                }
                item.put("note", FriendApi.note(store, viewer, uid));
                item.put("distance", HomeApi.format(standing.distances.get(uid), 2));
                list.add(item);
            }
            return call.pageOrNone(list);
        });
        server.route("duobao/sign", call -> {
            String uid = call.me().getString("uid");
            JSONObject prize = prize(store, call.need("duobaoid", "夺宝"));
            if (new Standing(store, prize).over) {
                throw new Failure("夺宝已结束");
            }
            if (join(store, uid, prize.getString("id")) != null) {
                throw new Failure("您已参与该夺宝");
            }
            JSONObject join = new JSONObject(true);
            join.put("uid", uid);
            join.put("duobaoid", prize.getString("id"));
            join.put("dateline", String.valueOf(Store.now()));
            join.put("hidden", false);
            store.insert("duobao_joins", join);
            call.msg = "参与成功";
            JSONObject answer = new JSONObject(true);
            answer.put("joinid", join.getString("id"));
            return answer;
        });
        server.route("duobao/record", call -> {
            String uid = call.me().getString("uid");
            JSONObject join = store.find("duobao_joins", "id", call.need("joinid", "夺宝"));
            JSONObject run = store.find("runs", "id", call.need("recordid", "跑步记录"));
            if (join == null || !uid.equals(join.getString("uid"))) {
                throw new Failure("您未参与该夺宝");
            }
            if (run == null || !uid.equals(run.getString("uid"))) {
                throw new Failure("跑步记录不存在");
            }
            Standing standing = new Standing(store, prize(store, join.getString("duobaoid")));
            call.msg = "已计入夺宝，您已跑" + HomeApi.format(standing.distances.get(uid), 2) + "公里";
            return null;
        });
        server.route("duobao/my", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> joins = store.select("duobao_joins", "uid", uid);
            JSONArray list = new JSONArray();
            for (int i = joins.size() - 1; i >= 0; i--) {
                if (!joins.get(i).getBooleanValue("hidden")) {
                    list.add(owned(store, prize(store, joins.get(i).getString("duobaoid")), joins.get(i).getString("id")));
                }
            }
            return call.pageOrNone(list);
        });
        server.route("duobao/award", call -> {
            call.me();
            JSONArray list = new JSONArray();
            for (JSONObject prize : store.seed.getJSONArray("prizes").toJavaList(JSONObject.class)) {
                JSONObject item = owned(store, prize, "");
                if (!"0".equals(item.getString("winuid"))) {
                    list.add(item);
                }
            }
            return call.pageOrNone(list);
        });
        server.route("duobao/delete", call -> {
            String uid = call.me().getString("uid");
            for (int i = 0; call.has("joinids[" + i + "]"); i++) {
                JSONObject join = store.find("duobao_joins", "id", call.param("joinids[" + i + "]"));
                if (join == null || !uid.equals(join.getString("uid"))) {
                    throw new Failure("夺宝记录不存在");
                }
                join.put("hidden", true);
            }
            call.msg = "删除成功";
            return null;
        });
        server.route("duobao/iscomplete", call -> {
            List<JSONObject> awards = unclaimed(store, call.me().getString("uid"));
            JSONObject answer = new JSONObject(true);
            answer.put("count", awards.size());
            answer.put("list", awards);
            return answer;
        });
        server.route("duobao/address", call -> {
            String uid = call.me().getString("uid");
            List<String> unclaimed = new ArrayList<>();
            for (JSONObject award : unclaimed(store, uid)) {
                unclaimed.add(award.getString("awardid"));
            }
            if (!call.has("awardid[0]")) {
                throw new Failure("没有待领取的奖品");
            }
            for (int i = 0; call.has("awardid[" + i + "]"); i++) {
                if (!unclaimed.contains(call.param("awardid[" + i + "]"))) {
                    throw new Failure("奖品不存在或已领取");
                }
            }
            for (int i = 0; call.has("awardid[" + i + "]"); i++) {
                JSONObject claim = new JSONObject(true);
                claim.put("uid", uid);
                claim.put("awardid", call.param("awardid[" + i + "]"));
                for (String key : new String[]{"realname", "phone", "size", "address"}) {
                    claim.put(key, call.param(key));
                }
                store.insert("duobao_claims", claim);
            }
            call.msg = "领奖成功，奖品将寄往您填写的地址";
            return null;
        });
    }


    private static JSONObject race(Store store, String sid) throws Failure {
        for (JSONObject race : store.seed.getJSONArray("races").toJavaList(JSONObject.class)) {
            if (race.getString("sid").equals(sid)) {
                return race;
            }
        }
        throw new Failure("赛事不存在");
    }

    /** The race's comment thread (a threads row with its sid and no author: see TeamApi), made when first asked for. */
    private static JSONObject thread(Store store, JSONObject race) {
        JSONObject thread = store.find("threads", "sid", race.getString("sid"));
        if (thread == null) {
            thread = new JSONObject(true);
            thread.put("sid", race.getString("sid"));
            thread.put("subject", race.getString("name"));
            thread.put("dateline", race.getString("dateline"));
            store.insert("threads", thread);
        }
        return thread;
    }

    /**
     * The race's given fields with its state (1 sign-up not yet open, 2 open, 4 closed, 3 the race is
     * over) and surplus (places left).
     */
    private static JSONObject race(Store store, JSONObject race, String... keys) {
        JSONObject answer = new JSONObject(true);
        for (String key : keys) {
            answer.put(key, race.getString(key));
        }
        long now = Store.now();
        answer.put("state", now < race.getLongValue("starttime") ? "1" : now < race.getLongValue("endtime") ? "2"
                : now < race.getLongValue("time") ? "4" : "3");
        answer.put("surplus", race.getIntValue("num") - store.select("race_signups", "sid", race.getString("sid")).size());
        return answer;
    }

    private static JSONObject prize(Store store, String id) throws Failure {
        for (JSONObject prize : store.seed.getJSONArray("prizes").toJavaList(JSONObject.class)) {
            if (prize.getString("id").equals(id)) {
                return prize;
            }
        }
        throw new Failure("夺宝不存在");
    }

    private static JSONObject join(Store store, String uid, String duobaoid) {
        for (JSONObject join : store.select("duobao_joins", "uid", uid)) {
            if (duobaoid.equals(join.getString("duobaoid"))) {
                return join;
            }
        }
        return null;
    }

    /** A draw as its list and details read it: the seed's fields, its standing and whether the user joined. */
    private static JSONObject prize(Store store, JSONObject prize, String uid) {
        Standing standing = new Standing(store, prize);
        JSONObject answer = new JSONObject(true);
        for (String key : new String[]{"id", "typeid", "ddistance", "award"}) {
            answer.put(key, prize.get(key));
        }
        answer.put("tdistance", HomeApi.format(standing.tdistance, 2));
        answer.put("ttime", String.valueOf(standing.ttime));
        answer.put("num", String.valueOf(standing.ranked.size()));
        answer.put("status", standing.over ? "2" : "1");
        answer.put("isjoin", standing.distances.containsKey(uid) ? 1 : 0);
        return answer;
    }

    /** A draw as the joined and won lists read it: winuid "0" while no one has won it. */
    private static JSONObject owned(Store store, JSONObject prize, String joinid) {
        Standing standing = new Standing(store, prize);
        JSONObject answer = new JSONObject(true);
        answer.put("id", prize.getString("id"));
        answer.put("duobaoid", prize.getString("id"));
        answer.put("joinid", joinid);
        String winuid = standing.winners.isEmpty() ? "0" : standing.ranked.get(0);
        answer.put("winuid", winuid);
        answer.put("winner", "0".equals(winuid) ? "" : store.find("users", "uid", winuid).getString("username"));
        answer.put("ttime", String.valueOf(standing.ttime));
        answer.put("tdistance", Double.parseDouble(HomeApi.format(standing.tdistance, 2)));
        answer.put("pic", prize.getJSONArray("award").getJSONObject(0).getString("pic"));
        answer.put("numcount", String.valueOf(standing.ranked.size()));
        answer.put("status", standing.over ? "2" : "1");
        return answer;
    }

    /** The awards the user won and has not yet given an address for, as awardid and name. */
    private static List<JSONObject> unclaimed(Store store, String uid) {
        List<JSONObject> awards = new ArrayList<>();
        for (JSONObject prize : store.seed.getJSONArray("prizes").toJavaList(JSONObject.class)) {
            for (Map.Entry<JSONObject, String> won : new Standing(store, prize).winners.entrySet()) {
                String awardid = won.getKey().getString("awardid");
                boolean claimed = false;
                for (JSONObject claim : store.select("duobao_claims", "uid", uid)) {
                    claimed |= awardid.equals(claim.getString("awardid"));
                }
                if (uid.equals(won.getValue()) && !claimed) {
                    JSONObject award = new JSONObject(true);
                    award.put("awardid", awardid);
                    award.put("name", won.getKey().getString("name"));
                    awards.add(award);
                }
            }
        }
        return awards;
    }

    /** A draw's standing from its runners' runs in its period, taken in order of time until the goal is reached. */
    private static final class Standing {
        final Map<String, Double> distances = new LinkedHashMap<>();
        final List<String> ranked;
        final Map<JSONObject, String> winners = new LinkedHashMap<>();
        double tdistance;
        long ttime;
        final boolean over;

        Standing(Store store, JSONObject prize) {
            for (JSONObject join : store.select("duobao_joins", "duobaoid", prize.getString("id"))) {
                distances.put(join.getString("uid"), 0.0);
            }
            List<JSONObject> runs = new ArrayList<>();
            for (JSONObject run : store.table("runs")) {
                long dateline = run.getLongValue("dateline");
                if (distances.containsKey(run.getString("uid")) && dateline >= prize.getLongValue("starttime")
                        && dateline <= prize.getLongValue("endtime")) {
                    runs.add(run);
                }
            }
            runs.sort(Comparator.comparingLong(run -> run.getLongValue("dateline")));
            double goal = prize.getDoubleValue("ddistance");
            for (JSONObject run : runs) {
                if (tdistance >= goal) {
                    break;
                }
                tdistance += run.getDoubleValue("distance");
                ttime += (long) run.getDoubleValue("runtime");
                distances.merge(run.getString("uid"), run.getDoubleValue("distance"), Double::sum);
            }
            ranked = new ArrayList<>(distances.keySet());
            ranked.sort(Comparator.comparing(distances::get).reversed());
            if (tdistance >= goal) {
                for (JSONObject award : prize.getJSONArray("award").toJavaList(JSONObject.class)) {
                    int place = award.getIntValue("level") - 1;
                    if (place < ranked.size() && distances.get(ranked.get(place)) > 0) {
                        winners.put(award, ranked.get(place));
                    }
                }
            }
            over = tdistance >= goal || Store.now() > prize.getLongValue("endtime");
        }
    }
}
