// Stand-in for the backend's running endpoints (server stand-in, see RunClubServer). Online runs
// (seed data: runs with their projects, disclaimer and goods, and the list's slides): the list and
// detail with the user's sign-up, completion (a run of the user's whose extra names the run and
// covers the project's distance) and orders; signing up; goods with the stock the orders leave; the
// user's delivery address; orders (placed unpaid; a pay check, receipt of a paid order, cancelling
// an unpaid one). Group runs ("together", created by users): the lists (friends' and one's own,
// official ones (seed data), a search), creating one (the creator joins it), its details, joining, a
// record run for a join, the ranking of the joined users by the distance of their runs made within
// the time of a group run they joined; the count of signed-in users; the heartbeat's unread counts.
// Tables: online_signs, addresses, orders (status 0 placed, 1 sent, 2 done, 3 cancelled; ispay),
// together, together_joins, together_records.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.RunClubServer.Call;
import server.RunClubServer.Failure;

final class RunningApi {
    private RunningApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        for (JSONObject together : store.seed.getJSONArray("official_together").toJavaList(JSONObject.class)) {
            store.insert("together", together);
        }
        server.route("running", call -> call.has("typeid") ? togetherList(store, call) : onlineList(store, call));
        server.route("running/joinedlist", call -> {
            String uid = call.me().getString("uid");
            JSONArray list = new JSONArray();
            for (JSONObject sign : store.select("online_signs", "uid", uid)) {
                list.add(listItem(store, run(store, sign.getString("mid")), uid));
            }
            return object("list", list);
        });
        server.route("running/getdetail", call -> {
            String uid = call.me().getString("uid");
            JSONObject run = run(store, call.need("mid", "赛事"));
            JSONObject detail = copy(run, object("id", run.getIntValue("id")), "title", "topic", "signtime", "starttime",
                    "endtime", "num", "project", "introduction");
            detail.put("status", run.getIntValue("status") == 0 ? 0 : Store.now() < run.getLongValue("endtime") ? 1 : 2);
            JSONObject sign = first(signs(store, run), "uid", uid);
            detail.put("signed", sign == null ? 0 : 1);
            detail.put("signInfo", sign);
            detail.put("complete", sign == null ? 0 : complete(store, run, sign));
            detail.put("signedNum", signs(store, run).size());
            detail.put("orderCount", orders(store, uid, run.getString("id")).size());
            JSONArray goods = new JSONArray();
            for (JSONObject good : run.getJSONArray("goods").toJavaList(JSONObject.class)) {
                JSONObject item = copy(good, object("id", good.getIntValue("id")), "title");
                item.put("topic", good.getJSONArray("topic").getJSONObject(0).getString("imgurl"));
                item.put("price", good.getDoubleValue("price"));
                item.put("stock", stock(store, run, good));
                goods.add(item);
            }
            detail.put("good", goods);
            return detail;
        });
        server.route("running/disclaimer", call -> {
            call.me();
            return run(store, call.need("mid", "赛事")).getString("disclaimer");
        });
        server.route("running/sign", call -> call.has("runningid") ? join(store, call) : signUp(store, call));
        server.route("running/gooddetail", call -> {
            String uid = call.me().getString("uid");
            JSONObject run = run(store, call.need("mid", "赛事"));
            JSONObject good = good(run, call.need("gid", "商品"));
            JSONObject detail = copy(good, new JSONObject(true), "title", "price", "goods_code", "limit_num", "topic", "detail", "attribute");
            detail.put("stock", String.valueOf(stock(store, run, good)));
            int sold = 0;
            for (JSONObject order : goodOrders(store, run, good)) {
                sold += order.getIntValue("ispay") * order.getIntValue("num");
            }
            detail.put("num", String.valueOf(sold));
            JSONObject address = store.find("addresses", "uid", uid);
            detail.put("address", address == null ? null : copy(address, new JSONObject(true), "name", "phone", "address"));
            return detail;
        });
        server.route("running/addaddress", call -> {
            String uid = call.me().getString("uid");
            JSONObject address = store.find("addresses", "uid", uid);
            if (address == null) {
                address = store.insert("addresses", object("uid", uid));
            }
            address.put("name", call.need("name", "收货人"));
            address.put("phone", call.need("phone", "联系电话"));
            address.put("address", call.need("address", "收货地址"));
            call.msg = "地址已保存";
            return copy(address, new JSONObject(true), "name", "phone", "address");
        });
        server.route("running/addorder", call -> addOrder(store, call));
        server.route("running/myorderlist", call -> orderList(store, orders(store, call.me().getString("uid"), call.need("mid", "赛事"))));
        server.route("running/orderlist", call -> orderList(store, call.page(orders(store, call.me().getString("uid"), null))));
        server.route("running/orderdetail", call -> {
            JSONObject order = order(store, call);
            JSONObject detail = copy(order, orderItem(store, order), "id", "uid", "dateline", "name", "phone", "address");
            detail.put("express_name", "");
            detail.put("express_num", "");
            detail.put("express_detail", new JSONArray());
            return detail;
        });
        server.route("running/paycheck", call -> {
            JSONObject order = order(store, call);
            check(order.getIntValue("status") == 3, "订单已取消");
            check(order.getIntValue("ispay") == 1, "订单已付款");
            return "订单待付款";
        });
        server.route("running/confirmorder", call -> {
            JSONObject order = order(store, call);
            check(order.getIntValue("ispay") != 1, "订单未付款");
            check(order.getIntValue("status") == 2, "订单已完成");
            order.put("status", 2);
            return "已确认收货";
        });
        server.route("running/cancelorder", call -> {
            JSONObject order = order(store, call);
            check(order.getIntValue("ispay") == 1, "已付款的订单不能取消");
            check(order.getIntValue("status") == 3, "订单已取消");
            order.put("status", 3);
            return "订单已取消";
        });
        server.route("running/add", call -> {
            String uid = call.me().getString("uid");
            JSONObject together = object("uid", uid);
            for (String key : new String[]{"starttime", "endtime", "address", "num", "distance", "teamid", "teamname", "motto"}) {
                together.put(key, call.need("add[" + key + "]", key));
            }
            check(together.getLongValue("endtime") <= together.getLongValue("starttime"), "结束时间不能小于开始时间");
            check(together.getIntValue("num") < 1, "人数至少为1");
            together.put("official", 0);
            together.put("dateline", String.valueOf(Store.now()));
            store.insert("together", together);
            store.insert("together_joins", joinRow(together.getString("id"), uid));
            call.msg = "创建成功";
            return null;
        });
        server.route("running/view", call -> {
            String uid = call.me().getString("uid");
            JSONObject together = together(store, call.need("runningid", "约跑"));
            JSONObject detail = copy(together, togetherItem(store, together, uid), "address");
            JSONObject join = first(store.select("together_joins", "runningid", together.getString("id")), "uid", uid);
            detail.put("joinid", join == null ? "" : join.getString("id"));
            return detail;
        });
        server.route("running/record", call -> {
            String uid = call.me().getString("uid");
            JSONObject join = store.find("together_joins", "id", call.need("joinid", "约跑"));
            check(join == null || !uid.equals(join.getString("uid")), "您未加入该约跑");
            JSONObject record = object("joinid", join.getString("id"));
            record.put("uid", uid);
            record.put("recordid", call.param("recordid"));
            record.put("distance", call.need("distance", "距离"));
            record.put("time", call.need("time", "时间"));
            record.put("dateline", String.valueOf(Store.now()));
            store.insert("together_records", record);
            call.msg = "同步成功";
            return null;
        });
        server.route("running/rank", call -> {
            String viewer = call.me().getString("uid");
            long from = "month".equals(call.param("time")) ? monthStart() : 0;
            Map<String, double[]> totals = new LinkedHashMap<>();
            for (JSONObject join : store.table("together_joins")) {
                if (join.getLongValue("dateline") >= from) {
                    totals.putIfAbsent(join.getString("uid"), new double[2]);
                }
            }
            for (JSONObject record : store.table("runs")) {
                double[] total = totals.get(record.getString("uid"));
                if (total != null && record.getLongValue("dateline") >= from && inJoinedTime(store, record)) {
                    total[0] += record.getDoubleValue("distance");
                    total[1] += record.getLongValue("runtime");
                }
            }
            List<String> uids = new ArrayList<>(totals.keySet());
            uids.sort(Comparator.comparingDouble((String uid) -> -totals.get(uid)[0]));
            JSONArray list = new JSONArray();
            for (String uid : call.page(uids)) {
                JSONObject user = store.find("users", "uid", uid);
                JSONObject row = copy(user, object("uid", uid), "username");
                row.put("headurl", user.getString("avatarurl"));
                row.put("remarks", FriendApi.note(store, viewer, uid));
                row.put("tdistance", HomeApi.format(totals.get(uid)[0], 2));
                row.put("ttime", HomeApi.format(totals.get(uid)[1], 0));
                list.add(row);
            }
            return list;
        });
        server.route("running/total", call -> {
            call.me();
            Set<String> online = new HashSet<>();
            for (JSONObject token : store.table("tokens")) {
                if (token.getLongValue("updatetime") + token.getLongValue("expires") > Store.now()) {
                    online.add(token.getString("uid"));
                }
            }
            return object("count", String.valueOf(online.size()));
        });
        server.route("user/heartbeat", call -> {
            String uid = call.me().getString("uid");
            JSONObject answer = object("feed", store.unread(uid, "feed") > 0 ? 1 : 0);
            answer.put("friend", store.unread(uid, "feed"));
            answer.put("my", store.unread(uid, "friend") + store.unread(uid, "sys"));
            answer.put("comment", store.unread(uid, "laud_comment"));
            answer.put("comment_avatarurl", FeedApi.noticeAvatar(store, uid));
            return answer;
        });
    }

    private static JSONObject onlineList(Store store, Call call) throws Failure {
        String uid = call.me().getString("uid");
        JSONArray list = new JSONArray();
        for (JSONObject run : call.page(store.seed.getJSONArray("online_runs").toJavaList(JSONObject.class))) {
            list.add(listItem(store, run, uid));
        }
        check(list.isEmpty(), "暂时没有数据");
        JSONObject answer = object("list", list);
        answer.put("slides", store.seed.get("online_run_slides"));
        answer.put("orderCount", orders(store, uid, null).size());
        return answer;
    }

    /** An online run in the lists: status 0 before its start, 1 while it runs, 2 after its end. */
    private static JSONObject listItem(Store store, JSONObject run, String uid) {
        JSONObject item = copy(run, new JSONObject(true), "id", "title", "irrTopic", "signtime", "starttime", "endtime", "num");
        long now = Store.now();
        item.put("status", now < run.getLongValue("starttime") ? 0 : now < run.getLongValue("endtime") ? 1 : 2);
        item.put("signed", first(signs(store, run), "uid", uid) == null ? 0 : 1);
        item.put("signedNum", signs(store, run).size());
        return item;
    }

    private static String signUp(Store store, Call call) throws Failure {
        String uid = call.me().getString("uid");
        JSONObject run = run(store, call.need("mid", "赛事"));
        check(run.getIntValue("status") == 0, "赛事暂未开启");
        check(Store.now() >= run.getLongValue("signtime"), "报名已结束");
        check(first(signs(store, run), "uid", uid) != null, "您已报名");
        check(signs(store, run).size() >= run.getIntValue("num"), "报名人数已满");
        check(!"1".equals(call.param("agree")), "请先阅读并同意免责声明");
        String project = call.need("project", "跑步项目");
        check(!run.getJSONObject("project").containsKey(project), "没有该跑步项目");
        JSONObject sign = object("mid", run.getString("id"));
        sign.put("uid", uid);
        sign.put("project", project);
        sign.put("name", call.need("name", "姓名"));
        sign.put("sex", call.param("sex"));
        sign.put("phone", call.need("phone", "联系电话"));
        sign.put("dateline", String.valueOf(Store.now()));
        store.insert("online_signs", sign);
        return "报名成功";
    }

    /** 2 when a run of the user's for this online run covered the project's distance, 1 when one fell short, 3 before any. */
    private static int complete(Store store, JSONObject run, JSONObject sign) {
        int complete = 3;
        double distance = run.getJSONObject("project").getDoubleValue(sign.getString("project"));
        for (JSONObject record : store.select("runs", "uid", sign.getString("uid"))) {
            String extra = record.getString("extra");
            if (extra != null && extra.startsWith("{") && run.getString("id").equals(JSONObject.parseObject(extra).getString("sid"))) {
                complete = record.getDoubleValue("distance") >= distance ? 2 : Math.min(complete, 1);
            }
        }
        return complete;
    }

    private static JSONObject addOrder(Store store, Call call) throws Failure {
        String uid = call.me().getString("uid");
        JSONObject run = run(store, call.need("mid", "赛事"));
        JSONObject good = good(run, call.need("gid", "商品"));
        JSONObject address = store.find("addresses", "uid", uid);
        check(address == null, "请先添加收货地址");
        int num = Integer.parseInt(call.need("num", "数量"));
        int bought = num;
        for (JSONObject order : goodOrders(store, run, good)) {
            bought += uid.equals(order.getString("uid")) ? order.getIntValue("num") : 0;
        }
        check(num < 1, "数量至少为1");
        check(bought > good.getIntValue("limit_num"), "每人限购" + good.getIntValue("limit_num") + "件");
        check(num > stock(store, run, good), "库存不足");
        StringBuilder attribute = new StringBuilder();
        for (JSONObject option : good.getJSONArray("attribute").toJavaList(JSONObject.class)) {
            String value = call.param("attribute[" + option.getString("key") + "]");
            check(!option.getJSONArray("value").contains(object("v", value)), "请选择" + option.getString("key"));
            attribute.append("[").append(option.getString("key")).append(":").append(value).append("]");
        }
        JSONObject order = copy(address, object("uid", uid), "name", "phone", "address");
        order.put("mid", run.getIntValue("id"));
        order.put("gid", good.getIntValue("id"));
        order.put("num", num);
        order.put("attribute", attribute.toString());
        order.put("note", call.param("remark"));
        order.put("status", 0);
        order.put("ispay", 0);
        order.put("dateline", String.valueOf(Store.now()));
        store.insert("orders", order);
        order.put("order_num", order.getString("dateline") + String.format("%04d", order.getIntValue("id")));
        JSONObject answer = object("order_num", order.getString("order_num"));
        answer.put("title", good.getString("title"));
        answer.put("desc", run.getString("title") + " " + good.getString("title") + " x" + num);
        answer.put("cost", good.getDoubleValue("price") * num);
        call.msg = "下单成功";
        return answer;
    }

    private static JSONObject orderList(Store store, List<JSONObject> orders) throws Failure {
        check(orders.isEmpty(), "暂无订单");
        JSONArray list = new JSONArray();
        for (JSONObject order : orders) {
            list.add(orderItem(store, order));
        }
        return object("orderData", list);
    }

    private static JSONObject orderItem(Store store, JSONObject order) throws Failure {
        JSONObject run = run(store, order.getString("mid"));
        JSONObject good = good(run, order.getString("gid"));
        JSONObject item = copy(order, new JSONObject(true), "order_num", "mid", "gid", "num", "attribute", "note", "status", "ispay");
        item.put("mtitle", run.getString("title"));
        item.put("title", good.getString("title"));
        item.put("topic", good.getJSONArray("topic").getJSONObject(0).getString("imgurl"));
        item.put("price", good.getDoubleValue("price"));
        item.put("cost", good.getDoubleValue("price") * order.getIntValue("num"));
        return item;
    }

    /** The user's orders, newest first, of one online run or (mid null) of all. */
    private static List<JSONObject> orders(Store store, String uid, String mid) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : store.select("orders", "uid", uid)) {
            if (mid == null || mid.equals(order.getString("mid"))) {
                orders.add(0, order);
            }
        }
        return orders;
    }

    /** The orders of a good that are not cancelled. */
    private static List<JSONObject> goodOrders(Store store, JSONObject run, JSONObject good) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : store.select("orders", "mid", run.getString("id"))) {
            if (good.getString("id").equals(order.getString("gid")) && order.getIntValue("status") != 3) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static int stock(Store store, JSONObject run, JSONObject good) {
        int stock = good.getIntValue("stock");
        for (JSONObject order : goodOrders(store, run, good)) {
            stock -= order.getIntValue("num");
        }
        return stock;
    }

    private static JSONObject order(Store store, Call call) throws Failure {
        JSONObject order = store.find("orders", "order_num", call.need("order_num", "订单号"));
        check(order == null || !call.me().getString("uid").equals(order.getString("uid")), "订单不存在");
        return order;
    }

    private static JSONObject run(Store store, String mid) throws Failure {
        JSONObject run = first(store.seed.getJSONArray("online_runs").toJavaList(JSONObject.class), "id", mid);
        check(run == null, "赛事不存在");
        return run;
    }

    private static JSONObject good(JSONObject run, String gid) throws Failure {
        JSONObject good = first(run.getJSONArray("goods").toJavaList(JSONObject.class), "id", gid);
        check(good == null, "商品不存在");
        return good;
    }

    private static List<JSONObject> signs(Store store, JSONObject run) {
        return store.select("online_signs", "mid", run.getString("id"));
    }

    /** Group runs: typeid 0 those of the user and friends, 1 the official ones, else those whose number, motto, place or creator holds searchtxt. */
    private static JSONArray togetherList(Store store, Call call) throws Failure {
        String uid = call.me().getString("uid");
        String typeid = call.param("typeid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject together : store.table("together")) {
            String creator = together.getString("uid");
            boolean match = "0".equals(typeid) ? creator.equals(uid) || FriendApi.find(store, "friends", uid, creator) != null
                    : "1".equals(typeid) ? together.getIntValue("official") == 1
                    : (together.getString("id") + together.getString("motto") + together.getString("address")
                    + creator(store, together)).contains(call.param("searchtxt"));
            if (match) {
                found.add(0, together);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject together : call.page(found)) {
            list.add(togetherItem(store, together, uid));
        }
        check(list.isEmpty(), "暂时没有数据");
        return list;
    }

    private static JSONObject togetherItem(Store store, JSONObject together, String viewer) {
        JSONObject item = copy(together, new JSONObject(true), "id", "uid", "motto", "distance", "num", "starttime", "endtime");
        item.put("username", creator(store, together));
        item.put("remarks", FriendApi.note(store, viewer, together.getString("uid")));
        item.put("isjoin", first(store.select("together_joins", "runningid", together.getString("id")), "uid", viewer) == null ? "0" : "1");
        item.put("servicetime", String.valueOf(Store.now()));
        return item;
    }

    private static JSONObject join(Store store, Call call) throws Failure {
        String uid = call.me().getString("uid");
        JSONObject together = together(store, call.need("runningid", "约跑"));
        List<JSONObject> joins = store.select("together_joins", "runningid", together.getString("id"));
        check(Store.now() >= together.getLongValue("starttime"), "约跑已开始，不能加入");
        check(first(joins, "uid", uid) != null, "您已加入该约跑");
        check(joins.size() >= together.getIntValue("num"), "约跑人数已满");
        JSONObject join = store.insert("together_joins", joinRow(together.getString("id"), uid));
        call.msg = "加入成功";
        JSONObject answer = object("msg", call.msg);
        answer.put("joinid", join.getIntValue("id"));
        return answer;
    }

    /** The name of the group run's creator: the user's, or a seeded official run's own. */
    private static String creator(Store store, JSONObject together) {
        JSONObject user = store.find("users", "uid", together.getString("uid"));
        return user == null ? together.getString("username") : user.getString("username");
    }

    /** Whether the run was made (its dateline) within the time of a group run its runner joined. */
    private static boolean inJoinedTime(Store store, JSONObject run) {
        for (JSONObject join : store.select("together_joins", "uid", run.getString("uid"))) {
            JSONObject together = store.find("together", "id", join.getString("runningid"));
            if (run.getLongValue("dateline") >= together.getLongValue("starttime")
                    && run.getLongValue("dateline") <= together.getLongValue("endtime")) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject joinRow(String runningid, String uid) {
        JSONObject join = object("runningid", runningid);
        join.put("uid", uid);
        join.put("dateline", String.valueOf(Store.now()));
        return join;
    }

    private static JSONObject together(Store store, String id) throws Failure {
        JSONObject together = store.find("together", "id", id);
        check(together == null, "约跑不存在");
        return together;
    }


    private static long monthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }


    private static JSONObject first(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (row.getString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static void check(boolean refused, String message) throws Failure {
        if (refused) {
            throw new Failure(message);
        }
    }

    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) {
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static JSONObject object(String key, Object value) {
        JSONObject object = new JSONObject(true);
        object.put(key, value);
        return object;
    }
}
