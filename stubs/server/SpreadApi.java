// Stand-in for the backend's promotion endpoints (server stand-in, see RunClubServer): a user's
// promotion totals with the rules from the seed data (explain, icon, the invitation url that the
// app ends with the uid), and recording a promotion the user shared, which earns the seed's point.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class SpreadApi {
    private SpreadApi() {
    }

    static void register(RunClubServer server) {
        Store store = server.store;
        server.route("spread", call -> {
            List<JSONObject> spreads = store.select("spreads", "uid", call.me().getString("uid"));
            JSONObject answer = new JSONObject(true);
            answer.put("nums", String.valueOf(spreads.size()));
            answer.put("points", HomeApi.format(HomeApi.sum(spreads, "point"), 0));
            JSONObject rules = store.seed.getJSONObject("spread");
            for (String key : new String[]{"explain", "icon", "url"}) {
                answer.put(key, rules.getString(key));
            }
            return answer;
        });
        server.route("spread/add", call -> {
            String uid = call.me().getString("uid");
            JSONObject spread = new JSONObject(true);
            spread.put("uid", uid);
            spread.put("point", store.seed.getJSONObject("spread").getIntValue("point"));
            spread.put("dateline", String.valueOf(Store.now()));
            store.insert("spreads", spread);
            JSONObject answer = new JSONObject(true);
            answer.put("nums", String.valueOf(store.select("spreads", "uid", uid).size()));
            answer.put("point", spread.getIntValue("point"));
            return answer;
        });
    }
}
