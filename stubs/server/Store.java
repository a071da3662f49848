// Stand-in for the backend's database (server stand-in, see RunClubServer): named in-memory tables
// of JSON rows, the uploaded files, and the seed data (stubs/server/seed.json: what no client can
// create). Tables in use: users (uid = id), tokens, runs (a run's running[...] fields under their
// plain names, with uid), news (uid, type friend/sys/feed/laud_comment, read; unread ones are the
// badges), friend_requests (uid asks fuid, note), friends (one row each way: uid, fuid, uid's note),
// spreads (uid, point: a promotion the user shared).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static class Upload {
        final String name;
        final byte[] bytes;

        public Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** How long an issued token lasts, in seconds (the "expires" the app is told). */
    public long tokenSeconds = 7 * 24 * 3600;
    public final JSONObject seed;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** Adds the row with the table's next id (1, 2, ...) as text under "id"; feeds and threads count theirs as one (the app lauds and replies to both by that id). */
    public JSONObject insert(String table, JSONObject row) {
        int id = lastIds.merge("threads".equals(table) ? "feeds" : table, 1, Integer::sum);
        row.put("id", String.valueOf(id));
        table(table).add(row);
        return row;
    }

    public JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> select(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.getString(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A new token for the user, answered with the token model's fields. */
    public JSONObject issueToken(JSONObject user, String type) {
        JSONObject token = new JSONObject(true);
        token.put("uid", user.getString("uid"));
        token.put("token", UUID.randomUUID().toString().replace("-", ""));
        token.put("updatetime", now());
        token.put("expires", tokenSeconds);
        token.put("type", type);
        return tokenAnswer(insert("tokens", token));
    }

    public JSONObject tokenAnswer(JSONObject token) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(token);
        answer.put("servertime", now());
        return answer;
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    public String saveUpload(Upload upload) {
        int dot = upload.name.lastIndexOf('.');
        String key = (uploads.size() + 1) + (dot < 0 ? "" : upload.name.substring(dot).toLowerCase());
        uploads.put(key, upload);
        return RunClubServer.BASE_URL + "/files/" + key;
    }

    Upload upload(String key) {
        return uploads.get(key);
    }

    /** A new unread notice for the user (news types: friend, sys, feed, laud_comment, post). */
    public JSONObject news(String uid, String type) {
        JSONObject news = new JSONObject(true);
        news.put("uid", uid);
        news.put("type", type);
        news.put("read", false);
        return insert("news", news);
    }

    public int unread(String uid, String type) {
        int count = 0;
        for (JSONObject row : select("news", "uid", uid)) {
            if (type.equals(row.getString("type")) && !row.getBooleanValue("read")) {
                count++;
            }
        }
        return count;
    }
}
