/*
 * Stand-in for the game's account/pay/log server and for the fusion server, which can't be had
 * here. A small loopback-only HTTP server that answers every call the app makes, working each
 * answer out from the request (ids and signs are computed from the request's values).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    private final int port;
    private final String appKey;
    private final String latestVersion;
    private final AtomicInteger counter = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer(int port, String appKey, String latestVersion) {
        this.port = port;
        this.appKey = appKey;
        this.latestVersion = latestVersion;
    }

    /** Binds to 127.0.0.1 only; a few threads so a slow download doesn't hold up other calls. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Args: port appKey latestVersion (defaults 18765, demo_app_key_7f3a, 1.0.0). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        String key = args.length > 1 ? args[1] : "demo_app_key_7f3a";
        String latest = args.length > 2 ? args[2] : "1.0.0";
        new StandInServer(port, key, latest).start();
        System.out.println("StandInServer on http://127.0.0.1:" + port + " (latest version " + latest + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/V1/User/Pass/thirdex":
            case "/V1/Pay/Bill/createno":
            case "/V1/Api/Check/device":
            case "/API/Point/slog":
                boolean signed = signOk(q);
                json(ex, signed ? 200 : 403, signed ? gameServer(path, q) : obj("status", 0, "msg", "bad sign"));
                return;
            case "/page/privacy.html":
                page(ex, "隐私政策", "本游戏仅在提供服务所需的范围内收集设备与账号信息。");
                return;
            case "/page/protocol.html":
                page(ex, "用户协议", "进入游戏即表示您同意遵守本协议的各项条款。");
                return;
            case "/files/update.apk":
                apk(ex);
                return;
            default:
                Map<String, String> p = new HashMap<>(q);
                p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                JsonObject answer = fusion(q.get("ct") + "/" + q.get("ac"), p);
                json(ex, answer == null ? 404 : 200, answer == null ? obj("code", 404, "msg", "unknown call") : answer);
        }
    }

    /** Net's rule: values of all other params in sorted key order, each trimmed, then the app key. */
    private boolean signOk(Map<String, String> q) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getValue().trim());
            }
        }
        return md5(sb.append(appKey).toString()).equals(q.get("sign"));
    }

    private JsonObject gameServer(String path, Map<String, String> q) {
        switch (path) {
            case "/V1/User/Pass/thirdex": {
                String token = q.getOrDefault("token", "");
                if (token.isEmpty()) {
                    return obj("status", 0, "msg", "no token");
                }
                // No accounts are stored: the same token always gives the same nine-digit account
                // (100000000 plus the first 32 bits of its MD5, taken mod 900000000), and upwd is
                // derived from the token and the app key.
                String account = String.valueOf(100000000L + Long.parseLong(md5(token).substring(0, 8), 16) % 900000000L);
                return obj("status", 1, "data", obj("status", 1, "account", account, "upwd", md5(token + appKey),
                        "passport", "p_" + account, "uname", q.getOrDefault("type", "") + "_" + account, "bindstatus", 0,
                        "serverinfo", obj("server_id", "1", "server_name", "S1").toString()));
            }
            case "/V1/Pay/Bill/createno":
                // Bills are not stored; the id is the current second followed by the counter, and
                // product_id and total_fee are echoed back unchecked.
                return obj("status", 1, "data", obj("billno", "B" + nextId(), "product_id", q.get("product_id"),
                        "total_fee", q.get("total_fee")));
            case "/V1/Api/Check/device":
                // Every device passes this check; nothing in the request is looked at beyond the
                // sign.
                return obj("status", 1, "data", obj("device", "ok"));
            default:
                // Only /API/Point/slog reaches here; the log is not kept, and only its action
                // value is echoed back.
                return obj("status", 1, "action", q.get("action"));
        }
    }

    /** Fusion server calls, by "ct/ac"; null for an unknown call. */
    private JsonObject fusion(String call, Map<String, String> p) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        switch (call) {
            case "api_url/get_before":
                return obj("is_open", 1, "is_login", 1, "title", "用户协议与隐私政策",
                        "desc", "欢迎来到游戏！请阅读并同意《隐私政策》与《用户协议》后开始游戏。",
                        "be_privacy", base + "/page/privacy.html", "be_protocol", base + "/page/protocol.html");
            case "spread/index":
                // A missing app_version becomes "null", whose parts all count as 0, so against
                // "1.0.0" it compares lower and is offered the update; equal or higher versions
                // get a null spread.
                if (compareVersions(p.get("app_version"), latestVersion) < 0) {
                    return obj("spread", obj("link", base + "/files/update.apk", "type", "2",
                            "content", "新版本 " + latestVersion + " 已发布，请更新后继续游戏。", "game_version", latestVersion));
                }
                return obj("spread", null);
            case "user/channel_loginParams": {
                String sid = "";
                try {
                    sid = JsonParser.parseString(p.get("data")).getAsJsonObject().get("sid").getAsString();
                } catch (RuntimeException e) {
                    // no data, not a JSON object, or no sid in it
                }
                if (sid.isEmpty()) {
                    return obj("code", 1, "msg", "no sid", "data", obj("d", ""));
                }
                String d = obj("userId", "uc_" + md5(sid).substring(0, 12), "sid", sid).toString();
                return obj("code", 0, "data", obj("d", d));
            }
            case "order/channel_order": {
                if (p.get("amount") == null) {
                    return obj("code", 1, "msg", "no amount");
                }
                String orderId = "FO" + nextId();
                TreeMap<String, String> signed = new TreeMap<>();
                signed.put("accountId", p.get("accountId"));
                signed.put("amount", p.get("amount"));
                signed.put("cpOrderId", orderId);
                return obj("code", 0, "order_id", orderId, "ext", obj("sign_type", "MD5", "sign", ucSign(signed)));
            }
            // Nothing is ever paid here, so both order queries report status 0 for whatever order
            // id is sent.
            case "order/channel_order_query":
                return obj("code", 0, "data", obj("d", obj("order_id", p.get("order_id"), "status", 0).toString()));
            case "order/check_h5":
                return obj("order_id", p.get("order_id"), "cp_order_id", p.get("cp_order_id"), "status", 0, "msg", "unpaid");
            case "order/get_push_order":
                // Nothing is ever paid here, so no user has orders waiting to be pushed.
                return obj("code", 0, "data", obj("d", "[]"));
            case "tf_log/loading_tf_log":
                return obj("code", 0, "msg", "ok");
            default:
                return null;
        }
    }

    /** Uc.sign's rule: sorted key=value pairs (nulls skipped), then the key, "&" removed, MD5 lower case. */
    private String ucSign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.append(appKey).toString().replaceAll("&", ""));
    }

    /** Dotted numeric compare: "1.0.0" < "1.1.0"; missing or non-numeric parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String s = i < parts.length ? parts[i].trim() : "";
        return s.matches("\\d{1,18}") ? Long.parseLong(s) : 0;
    }

    /** 256 KiB of fixed bytes; "Range: bytes=N-" gets 206 with the rest. */
    private void apk(HttpExchange ex) throws IOException {
        // The same bytes are rebuilt on every request, so a resumed download that asks for the
        // rest gets a tail consistent with the part it already has.
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + (i >> 8));
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= apk.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                send(ex, 416, "text/plain", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length));
        } else {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        }
    }

    private void page(HttpExchange ex, String title, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private String nextId() {
        return System.currentTimeMillis() / 1000 + "" + counter.incrementAndGet();
    }

    /** JSON object from key, value pairs; a null value is written as null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form-encoded "a=1&b=2" to a map. */
    private static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
