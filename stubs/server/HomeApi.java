// Stand-in for the backend's endpoints the start screens load (server stand-in, see
// RunClubServer): version check, weather and discovery menu from the seed data, the badge counts,
// and the run totals and best records of the signed-in user.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

import server.RunClubServer.Failure;

final class HomeApi {
    private HomeApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("system/upgrade", call -> {
            if (!call.param("token").isEmpty()) {
                call.me();
            }
            JSONObject latest = store.seed.getJSONObject("version");
            String ver = call.param("ver");
            if (latest.getDoubleValue("version") <= (ver.isEmpty() ? 0 : Double.parseDouble(ver))) {
                throw new Failure("当前已是最新版本");
            }
            call.msg = "发现新版本";
            return latest;
        });
        server.route("weather", call -> {
            String city = call.need("city", "城市");
            String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
            for (JSONObject weather : store.seed.getJSONArray("weather").toJavaList(JSONObject.class)) {
                if (name.equals(weather.getString("city"))) {
                    return weather;
                }
            }
            throw new Failure("暂无" + city + "的天气信息");
        });
        server.route("request", call -> {
            String uid = call.me().getString("uid");
            JSONObject answer = new JSONObject(true);
            answer.put("discover", store.unread(uid, "feed") + store.unread(uid, "laud_comment"));
            answer.put("my", store.unread(uid, "friend") + store.unread(uid, "sys"));
            return answer;
        });
        server.route("request/discover", call -> {
            String uid = call.me().getString("uid");
            JSONObject discover = store.seed.getJSONObject("discover");
            JSONObject answer = new JSONObject(true);
            answer.put("show", discover.get("show"));
            answer.put("menu", discover.get("menu"));
            answer.put("newfeed", store.unread(uid, "feed") > 0 ? 1 : 0);
            answer.put("newfriend_request", String.valueOf(store.unread(uid, "friend")));
            answer.put("newfeed_laud_comment", store.unread(uid, "laud_comment"));
            answer.put("newfeed_laud_comment_avatar", FeedApi.noticeAvatar(store, uid));
            return answer;
        });
        server.route("record/total", call -> {
            String uid = call.me().getString("uid");
            List<JSONObject> runs = store.select("runs", "uid", uid);
            JSONObject total = new JSONObject(true);
            total.put("uid", uid);
            total.put("times", String.valueOf(runs.size()));
            total.put("tdistance", format(sum(runs, "distance"), 2));
            total.put("truntime", format(sum(runs, "runtime"), 0));
            total.put("tconsume", format(sum(runs, "consume"), 0));
            total.put("longdistance", best(runs, 0, "distance", true));
            total.put("longtime", best(runs, 0, "runtime", true));
            total.put("bestpace", best(runs, 0, "pace", false));
            total.put("km5", best(runs, 5, "runtime", false));
            total.put("km10", best(runs, 10, "runtime", false));
            total.put("km21", best(runs, 21.0975, "runtime", false));
            total.put("km43", best(runs, 42.195, "runtime", false));
            return total;
        });
    }

    static double sum(List<JSONObject> rows, String key) {
        double sum = 0;
        for (JSONObject row : rows) {
            sum += row.getDoubleValue(key);
        }
        return sum;
    }

    static String format(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    /**
     * The run with the largest (or smallest non-zero) value among runs of at least minDistance km, as
     * recordid, dateline and that value; with none, empty recordid and dateline and "0".
     */
    private static JSONObject best(List<JSONObject> runs, double minDistance, String key, boolean largest) {
        JSONObject best = null;
        for (JSONObject run : runs) {
            double value = run.getDoubleValue(key);
            if (run.getDoubleValue("distance") >= minDistance && value > 0 && (best == null
                    || (largest ? value > best.getDoubleValue(key) : value < best.getDoubleValue(key)))) {
                best = run;
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("recordid", best == null ? "" : best.getString("id"));
        record.put("dateline", best == null ? "" : best.getString("dateline"));
        record.put(key, best == null ? "0" : best.getString(key));
        return record;
    }
}
