/**
 * Stands in for the maker's servers (the *.example hosts of cn.quavotia.data.Config and the literal
 * URLs: content/data, download, image, config, points, payment, feedback and rank servers) and for
 * the Bmob REST table store. The app reaches it as its HTTP proxy ({@link #useAsProxy()}), so requests
 * arrive in absolute form and are routed on host and path. Static answers are files under
 * stubs/server-data/&lt;host&gt;/&lt;path&gt; (or &lt;path&gt;.json); the dynamic answers below keep
 * their state in memory per instance. Payment always answers unpaid.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer implements HttpHandler {
    private static final Gson GSON = new Gson();
    private static final String POINTS = "config\\.(?:service|sample)\\.example/learning/";
    private static final String[] TYPES = {"json", "application/json; charset=utf-8", "png", "image/png",
            "jpg", "image/jpeg", "zip", "application/zip", "mp3", "audio/mpeg", "html", "text/html; charset=utf-8",
            "txt", "text/plain; charset=utf-8"};

    private final File root = new File(System.getProperty("stubs.server.data", "stubs/server-data"));
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> scores = new HashMap<>();
    private final Map<String, JsonArray> orders = new HashMap<>();
    private final Map<String, JsonObject> ranks = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private HttpServer server;
    private ServerSocket tunnel;
    private SSLContext tls;

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s);
        s.server.setExecutor(s.executor);
        s.server.start();
        // HTTPS: a second port takes CONNECT and ends TLS with the self-signed key pair of server-data/standin.p12
        try {
            KeyStore keys = KeyStore.getInstance(new File(s.root, "standin.p12"), "standin".toCharArray());
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, "standin".toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            s.tls = SSLContext.getInstance("TLS");
            s.tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        s.tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        s.executor.execute(s::tunnel);
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Makes this JVM's HTTP clients (HttpURLConnection, OkHttp, Glide) send every http request here, https ones too. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.endsWith(".example"));
    }

    /** One CONNECT: ends TLS and relays the decrypted requests (routed on their Host header) to the http port. */
    private void tunnel() {
        try (Socket client = tunnel.accept(); Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
            executor.execute(this::tunnel);
            for (int last4 = 0; last4 != 0x0d0a0d0a && last4 != -1; last4 = last4 << 8 | client.getInputStream().read()) {
                // skips the CONNECT request up to its blank line
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket decrypted = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            decrypted.setUseClientMode(false);
            executor.execute(() -> copy(plain, decrypted));
            copy(decrypted, plain);
        } catch (IOException | RuntimeException e) {
            // the server stopped
        }
    }

    private static void copy(Socket from, Socket to) {
        try (to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // either side closed the tunnel
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on 127.0.0.1:" + s.port() + " serving " + s.root.getAbsolutePath());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            String path = host + uri.getPath();
            Map<String, String> q = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!route(ex, ex.getRequestMethod(), path, q, body)) {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            send(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private synchronized boolean route(HttpExchange ex, String method, String at, Map<String, String> q, String body)
            throws IOException {
        Matcher m;
        if (at.matches(".*/weixin/.*")) {
            // Payment: every prepay answers an error, so nothing is ever paid.
            JsonObject e = new JsonObject();
            e.addProperty("retcode", -1);
            e.addProperty("retmsg", "暂不支持支付");
            send(ex, 402, e);
        } else if (at.matches(".*/vip/(?!product).*")) {
            send(ex, 200, new JsonArray());
        } else if (at.equals("bmob.example/1/classes/Order")) {
            // No order is ever stored, so every order query answers empty.
            boolean post = method.equals("POST");
            send(ex, post ? 403 : 200, post ? error("Order is read-only") : new JsonArray());
        } else if ((m = match("bmob\\.example/1/classes/(\\w+)", at)) != null) {
            // Real Bmob wraps query answers as {"results": [...]} and takes its conditions as one
            // JSON where parameter. Here a bare array comes back, and every query parameter except
            // order is matched as a field. A where, limit or skip parameter therefore leaves no
            // row matching.
            send(ex, 200, method.equals("POST") ? save(m.group(1), body) : select(m.group(1), q));
        } else if (at.equals("data.studyhub.example/search")) {
            send(ex, 200, search(q.get("q")));
        } else if ((m = match("data\\.studyhub\\.example/course/(fav|download)", at)) != null) {
            String key = m.group(1) + ":" + q.get("id");
            counts.merge(key, 1, Integer::sum);
            JsonObject c = new JsonObject();
            c.addProperty("id", Integer.parseInt(q.get("id")));
            c.addProperty(m.group(1), counts.get(key));
            send(ex, 200, c);
        } else if (at.equals("www.lessonsite.example/learning/feedback/create")) {
            send(ex, 200, save("Feedback", body));
        } else if (at.equals("www.lessonsite.example/learning/feedback/list")) {
            Map<String, String> where = new HashMap<>();
            where.put("installationId", q.get("key"));
            send(ex, 200, select("Feedback", where));
        } else if (at.equals("api.example/learning/rank/list")) {
            send(ex, 200, rankList());
        } else if ((m = match("api\\.example/learning/rank/(\\w+)", at)) != null) {
            send(ex, 200, rank(m.group(1), GSON.fromJson(body, JsonObject.class)));
        } else if ((m = match(POINTS + "score/(\\w+)", at)) != null && !m.group(1).matches("add|pay")) {
            send(ex, 200, response(200, "", user(m.group(1))));
        } else if (match(POINTS + "task/\\w+", at) != null) {
            send(ex, 200, data("config.service.example/learning/task.json"));
        } else if (match(POINTS + "score/add", at) != null) {
            send(ex, 200, addScore(q.get("user"), Integer.parseInt(q.get("entity"))));
        } else if (match(POINTS + "score/pay", at) != null) {
            send(ex, 200, pay(q));
        } else if ((m = match(POINTS + "(\\w+)/order", at)) != null) {
            send(ex, 200, orders.getOrDefault(m.group(1), new JsonArray()));
        } else {
            return false;
        }
        return true;
    }

    /** Bmob-style save: the row as posted, plus objectId and createdAt. */
    private JsonObject save(String table, String body) {
        JsonObject row = GSON.fromJson(body, JsonObject.class);
        List<JsonObject> rows = table(table);
        // Bmob hands out random objectIds. This stub numbers rows per table, counting rows seeded
        // from the data file, so with two seeded rows the first posted Feedback row gets
        // Feedback3.
        row.addProperty("objectId", table + (rows.size() + 1));
        String now = now();
        row.addProperty("createdAt", now);
        row.addProperty("updatedAt", now);
        rows.add(row);
        // Bmob answers a create with only objectId and createdAt. This stub returns the whole
        // stored row, updatedAt included.
        return row;
    }

    /** Rows whose fields equal every query value; "order" names the sort field, "-" first for descending. */
    private JsonArray select(String table, Map<String, String> where) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean ok = true;
            for (Map.Entry<String, String> w : where.entrySet()) {
                ok &= w.getKey().equals("order") || row.has(w.getKey()) && row.get(w.getKey()).getAsString().equals(w.getValue());
            }
            if (ok) {
                found.add(row);
            }
        }
        String order = where.get("order");
        if (order != null) {
            String field = order.replaceFirst("^-", "");
            // Values compare as strings, so "10" sorts before "9", whereas Bmob orders numbers by
            // value. A row lacking the field sorts as the empty string, which puts it first when
            // ascending.
            Comparator<JsonObject> by = Comparator.comparing(r -> r.has(field) ? r.get(field).getAsString() : "");
            found.sort(order.startsWith("-") ? by.reversed() : by);
        }
        JsonArray a = new JsonArray();
        found.forEach(a::add);
        return a;
    }

    /** A table starts with the rows of server-data/bmob.example/1/classes/&lt;table&gt;.json, if that file exists. */
    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<JsonObject> rows = new ArrayList<>();
            if (new File(root, "bmob.example/1/classes/" + n + ".json").isFile()) {
                data("bmob.example/1/classes/" + n + ".json").getAsJsonArray().forEach(r -> rows.add(r.getAsJsonObject()));
            }
            return rows;
        });
    }

    /** Courses of the sample course indexes whose name contains the keyword, as search results. */
    private JsonArray search(String keyword) {
        JsonArray results = new JsonArray();
        File[] indexes = new File(root, "data.studyhub.example/course/index").listFiles();
        for (File f : indexes == null ? new File[0] : indexes) {
            for (JsonElement c : data("data.studyhub.example/course/index/" + f.getName()).getAsJsonArray()) {
                JsonObject course = c.getAsJsonObject();
                if (keyword != null && !keyword.isEmpty() && course.get("name").getAsString().contains(keyword)) {
                    course.addProperty("category", "COURSE");
                    results.add(course);
                }
            }
        }
        return results;
    }

    private JsonObject user(String uid) {
        return scores.computeIfAbsent(uid, k -> {
            JsonObject u = new JsonObject();
            u.addProperty("uid", k);
            for (String f : new String[]{"score", "loginAmount", "videoAmount", "readAmount"}) {
                u.addProperty(f, 0);
            }
            return u;
        });
    }

    /** Adds a task's points; LOGIN, VIDEO and READ tasks also count up to their maximum. */
    private JsonObject addScore(String uid, int taskId) {
        JsonObject task = find(data("config.service.example/learning/task.json").getAsJsonArray(), taskId);
        if (task == null) {
            return response(404, "没有这个任务", null);
        }
        JsonObject u = user(uid);
        String counter = task.get("type").getAsString().toLowerCase(Locale.ROOT) + "Amount";
        if (u.has(counter)) {
            if (u.get(counter).getAsInt() >= task.get("maximum").getAsInt()) {
                return response(403, "任务已完成", u);
            }
            u.addProperty(counter, u.get(counter).getAsInt() + 1);
        }
        u.addProperty("score", u.get("score").getAsInt() + task.get("score").getAsInt());
        return response(200, "", u);
    }

    /** Buys a product with points and records the order; refuses when the points don't cover the price. */
    private JsonObject pay(Map<String, String> q) {
        JsonObject product = find(data("config.service.example/learning/product.json").getAsJsonArray(),
                Integer.parseInt(q.get("entity")));
        if (product == null) {
            return response(404, "没有这个商品", null);
        }
        JsonObject u = user(q.get("user"));
        int cost = product.get("score").getAsInt() * Integer.parseInt(q.getOrDefault("amount", "1"));
        if (u.get("score").getAsInt() < cost) {
            return response(402, "积分不足", u);
        }
        u.addProperty("score", u.get("score").getAsInt() - cost);
        JsonObject order = new JsonObject();
        order.addProperty("paymentId", "");
        order.add("title", product.get("title"));
        order.addProperty("description", q.get("description"));
        order.addProperty("address", q.get("address"));
        order.addProperty("feedback", "");
        order.add("icon", product.get("icon"));
        order.addProperty("payment", 1);
        order.addProperty("score", cost);
        order.add("price", product.get("price"));
        order.addProperty("status", 1);
        order.addProperty("createTime", now());
        orders.computeIfAbsent(q.get("user"), k -> new JsonArray()).add(order);
        return response(200, "", u);
    }

    /** The ten ranks with the most coins, most first. */
    private JsonArray rankList() {
        List<JsonObject> all = new ArrayList<>(ranks.values());
        all.sort(Comparator.comparingInt((JsonObject r) -> r.has("coin") ? r.get("coin").getAsInt() : 0).reversed());
        JsonArray list = new JsonArray();
        all.stream().limit(10).forEach(list::add);
        return list;
    }

    /**
     * create keeps the first posted rank of a user (a later one updates its name and birth); login,
     * like and share add "like" coins and stamp the time.
     */
    private JsonObject rank(String action, JsonObject body) {
        String userId = body.get("userId").getAsString();
        JsonObject r = ranks.computeIfAbsent(userId, k -> action.equals("create") ? body : new JsonObject());
        if (action.equals("create") && r != body) {
            for (String f : new String[]{"name", "birth"}) if (body.has(f)) r.add(f, body.get(f));
        }
        if (!action.equals("create")) {
            r.addProperty("userId", userId);
            r.addProperty("coin", (r.has("coin") ? r.get("coin").getAsInt() : 0) + body.get("like").getAsInt());
            r.addProperty("last" + Character.toUpperCase(action.charAt(0)) + action.substring(1), now());
        }
        return r;
    }

    private static JsonObject find(JsonArray rows, int id) {
        for (JsonElement r : rows) {
            if (r.getAsJsonObject().get("id").getAsInt() == id) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject response(int status, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return e;
    }

    private JsonElement data(String file) {
        try {
            return GSON.fromJson(new String(Files.readAllBytes(new File(root, file).toPath()), StandardCharsets.UTF_8),
                    JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File f = new File(root, path);
        if (!f.isFile()) {
            f = new File(root, path + ".json");
        }
        if (!f.isFile()) {
            send(ex, 404, error("not found: " + path));
            return;
        }
        String type = "application/octet-stream";
        for (int i = 0; i < TYPES.length; i += 2) {
            if (f.getName().endsWith("." + TYPES[i])) {
                type = TYPES[i + 1];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Matcher match(String regex, String at) {
        Matcher m = Pattern.compile(regex).matcher(at);
        return m.matches() ? m : null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The time as the app's JsonUtils.GSON reads dates. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
