// Stand-in for the app's backend at http://api.runclub.example (ProtocolBill and ApiClient post
// to it): a small in-process HTTP server on a free loopback port. start() points the host at it
// through the JVM's http.proxyHost / http.proxyPort settings (OkHttp and HttpURLConnection follow
// them), so requests arrive in proxy form; stop() restores the settings. Every endpoint is a path
// in a map (lower case, without leading or trailing slashes) to a handler that reads the posted
// form or multipart fields and answers the envelope {status, error, errormsg, msg, data}.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunClubServer {
    public static final String HOST = "api.runclub.example";
    public static final String BASE_URL = "http://" + HOST;

    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** A refusal: answered as status 0 with the message as errormsg. */
    public static class Failure extends Exception {
        public Failure(String message) {
            super(message);
        }
    }

    /** One request: its fields and files, the store, and the msg of a successful answer. */
    public static class Call {
        public final Store store;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        public String msg = "成功";
        /** Fields a successful answer carries beside data. */
        public final JSONObject extra = new JSONObject(true);

        Call(Store store) {
            this.store = store;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }

        public String param(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public String need(String name, String label) throws Failure {
            if (param(name).isEmpty()) {
                throw new Failure(label + "不能为空");
            }
            return param(name);
        }

        public Store.Upload file(String name) {
            return files.get(name);
        }

        /** The rows of the asked page (page from 1, limit rows each: 1 and 10 when not sent). */
        public <T> List<T> page(List<T> rows) {
            int limit = param("limit").isEmpty() ? 10 : Integer.parseInt(param("limit"));
            int page = param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(param("page")));
            int from = Math.min(rows.size(), (page - 1) * limit);
            return rows.subList(from, Math.min(rows.size(), from + limit));
        }

        /** The asked page; an empty one is refused with 暂时没有数据, as the lists expect. */
        public <T> List<T> pageOrNone(List<T> rows) throws Failure {
            List<T> page = page(rows);
            if (page.isEmpty()) {
                throw new Failure("暂时没有数据");
            }
            return page;
        }

        /** The user whose token was sent; an unknown token and an expired one are refused. */
        public JSONObject me() throws Failure {
            JSONObject token = store.find("tokens", "token", param("token"));
            if (token == null) {
                throw new Failure("token错误");
            }
            if (token.getLongValue("updatetime") + token.getLongValue("expires") <= Store.now()) {
                throw new Failure("token已过期");
            }
            return store.find("users", "uid", token.getString("uid"));
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private String previousProxyHost;
    private String previousProxyPort;

    private RunClubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        UserApi.register(this);
        HomeApi.register(this);
        FriendApi.register(this);
        SpreadApi.register(this);
        RaceApi.register(this);
        FeedApi.register(this);
        RunnerApi.register(this);
        TeamApi.register(this);
        RunningApi.register(this);
    }

    /** Starts the server and points http://api.runclub.example at it; stop() ends it (its thread keeps the JVM up). */
    public static RunClubServer start() {
        try {
            RunClubServer server = new RunClubServer();
            server.http.start();
            server.previousProxyHost = System.getProperty("http.proxyHost");
            server.previousProxyPort = System.getProperty("http.proxyPort");
            System.setProperty("http.proxyHost", server.http.getAddress().getAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    public void stop() {
        restore("http.proxyHost", previousProxyHost);
        restore("http.proxyPort", previousProxyPort);
        http.stop(0);
        executor.shutdownNow();
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    public void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    /** "/Running/myorderList/" and "//running/myorderlist" both give "running/myorderlist". */
    static String normalize(String path) {
        return path.toLowerCase().replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            if (uri.getHost() != null && !HOST.equalsIgnoreCase(uri.getHost())) {
                send(exchange, 502, "text/plain; charset=utf-8", ("no route to " + uri.getHost()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = normalize(uri.getPath());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
                Store.Upload upload;
                synchronized (store) {
                    upload = store.upload(path.substring("files/".length()));
                }
                if (upload == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(upload.name);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, upload.bytes);
                }
                return;
            }
            Handler handler = routes.get(path);
            JSONObject answer;
            int code = 200;
            if (handler == null) {
                code = 404;
                answer = failure("接口不存在: " + path);
            } else {
                Call call = new Call(store);
                read(exchange.getRequestHeaders().getFirst("Content-Type"), body, call);
                synchronized (store) {
                    try {
                        Object data = handler.handle(call);
                        answer = new JSONObject(true);
                        answer.put("status", 1);
                        answer.put("error", 0);
                        answer.put("errormsg", "");
                        answer.put("msg", call.msg);
                        answer.put("data", data);
                        answer.putAll(call.extra);
                    } catch (Failure failure) {
                        answer = failure(failure.getMessage());
                    }
                }
            }
            send(exchange, code, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", JSON.toJSONString(failure("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JSONObject failure(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", 0);
        answer.put("error", 1);
        answer.put("errormsg", message);
        answer.put("msg", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a form-urlencoded or multipart/form-data body into the call's fields and files. */
    private static void read(String contentType, byte[] body, Call call) {
        if (contentType == null) {
            return;
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/") && boundary.find()) {
            byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int contentStart = indexOf(body, headerEnd, partStart) + headerEnd.length;
                String headers = new String(body, partStart, contentStart - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, contentStart, next - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    call.files.put(name, new Store.Upload(filename, content));
                } else {
                    call.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    String name = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    call.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
