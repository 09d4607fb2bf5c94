// Stand-in for the app's backend (a server that can't be had): a small JDK HTTP server that serves the
// endpoints the app calls from a JSON data file and what it is sent. Billing stays unpaid.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    interface Route { Object handle(Req r); }

    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** A non-envelope answer (HTML page, raw JSON). */
    static class Raw {
        final String type, body;
        Raw(String type, String body) { this.type = type; this.body = body; }
    }

    /** One request: merged params and the session's token. */
    static class Req {
        final JSONObject p; final String token; final BackendServer s;
        Req(JSONObject p, String token, BackendServer s) { this.p = p; this.token = token; this.s = s; }
        String str(String k) { String v = p.getString(k); return v == null ? "" : v; }
        long num(String k) { try { return p.getLongValue(k); } catch (RuntimeException e) { throw new ApiError(1, "参数错误：" + k); } }
        JSONObject userOrNull() { String id = token == null ? null : s.sessions.get(token); return id == null ? null : s.users.get(id); }
        JSONObject user() { JSONObject u = userOrNull(); if (u == null) throw new ApiError(401, "请先登录"); return u; }
    }

    final Map<String, Route> routes = new HashMap<>();
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, List<JSONObject>> stored = new ConcurrentHashMap<>();
    JSONObject data;
    private File dataFile, filesDir;
    private HttpServer http;
    private String base;
    private long seq = 100000;
    long lastUserId;

    public static BackendServer start(File dataFile, int port) throws IOException {
        BackendServer s = new BackendServer();
        s.dataFile = dataFile.getAbsoluteFile();
        s.filesDir = new File(s.dataFile.getParentFile(), "files");
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        UserConfigHandler.register(s);
        PayHandler.register(s);
        VideoHandler.register(s);
        HomeHandler.register(s);
        s.reset();
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        s.http.start();
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Backend at " + s.baseUrl() + " (run the app with -Dtkhelper.api=" + s.baseUrl() + ")");
    }

    // ---- test-only (a test's own call; nothing the app sends reaches these) ----
    public synchronized void setVip(String tokenOrUserId, boolean vip) {
        JSONObject u = users.get(sessions.getOrDefault(tokenOrUserId, tokenOrUserId));
        if (u == null) throw new IllegalArgumentException("no user " + tokenOrUserId);
        u.put("isVip", vip ? 1 : 0);
        u.put("etm", vip ? System.currentTimeMillis() + 30L * 24 * 3600 * 1000 : 0L);
    }

    /** A new guest session, as the app's guest login makes one; returns its token. */
    public synchronized String login() { return ((JSONObject) routes.get("user/login").handle(new Req(obj("type", 4), null, this))).getString("accessToken"); }

    public synchronized void payOrder(String orderId) { for (JSONObject o : stored("orders")) if (orderId.equals(o.getString("orderId"))) o.put("state", 1); }

    public List<JSONObject> stored(String kind) { return stored.computeIfAbsent(kind, k -> new ArrayList<>()); }

    /** Reloads the data file and forgets users, sessions and everything posted. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JSON.parseObject(text.replace("\"/files/", "\"" + base + "/files/"));
        users.clear(); sessions.clear(); stored.clear();
        lastUserId = 10000;
    }

    // ---- helpers for the handlers ----
    void route(String key, Route r) { routes.put(key, r); }

    synchronized long nextSeq() { return ++seq; }

    List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static JSONObject find(List<JSONObject> items, String key, Object value) {
        for (JSONObject o : items) if (String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        return null;
    }

    /** One page after the item whose id is nextId (0 = from the start); nextId of the answer is 0 on the last page. */
    JSONObject page(List<JSONObject> items, long nextId) {
        int from = 0, size = data.getIntValue("pageSize");
        if (nextId != 0) for (int i = 0; i < items.size(); i++) if (items.get(i).getLongValue("id") == nextId) from = i + 1;
        int to = Math.min(items.size(), from + size);
        JSONObject o = new JSONObject(true);
        o.put("nextId", to < items.size() ? items.get(to - 1).getLongValue("id") : 0);
        o.put("list", new ArrayList<>(items.subList(from, to)));
        return o;
    }

    static Comparator<JSONObject> byIdDesc() { return (a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")); }

    static boolean isVip(JSONObject u) { return u.getIntValue("isVip") == 1 && u.getLongValue("etm") > System.currentTimeMillis(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    String newToken(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, u.getString("id"));
        return t;
    }

    // ---- HTTP ----
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { sendFile(ex, path.substring(7)); return; }
            String[] seg = path.replaceAll("/+$", "").split("/");
            String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            JSONObject p = params(ex);
            Object out;
            int code = 0; String msg = "";
            try {
                Route r = routes.get(key);
                if (r == null) throw new ApiError(404, "接口不存在");
                synchronized (this) { out = r.handle(new Req(p, ex.getRequestHeaders().getFirst("token"), this)); }
            } catch (ApiError e) {
                out = null; code = e.code; msg = e.getMessage();
            }
            if (out instanceof Raw) { send(ex, 200, ((Raw) out).type, ((Raw) out).body.getBytes(StandardCharsets.UTF_8)); return; }
            JSONObject env = obj("code", code, "msg", msg, "data", out);
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(obj("code", 500, "msg", "服务器异常", "data", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null && !q.isEmpty()) {
            String dq = URLDecoder.decode(q, "UTF-8");
            if (dq.startsWith("{")) p.putAll(JSON.parseObject(dq));
            else for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String body = new String(readAll(ex), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
        return p;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = name.contains("..") ? null : new File(filesDir, name);
        if (f == null || !f.isFile()) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String type = Files.probeContentType(f.toPath());
        if (name.endsWith(".mp4")) type = "video/mp4";
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
