/*
 * Stand-in for the SDK's server (a game, sign-in and billing server, which is not rebuilt) and
 * for the IP lookup service. In-memory state, answers worked out from each request, in the JSON
 * that the SDK's beans read. Failures answer code 2 with a msg.
 *
 * Run: java -cp target/classes stubserver.SdkServer PORT GID MIN_GAMEVER
 * (then point ConfigInfo.SERVER at http://127.0.0.1:PORT/unionapp/ and ConfigInfo.IP_LOOKUP at
 * http://127.0.0.1:PORT/cityjson?ie=utf-8). Tests start it in-process with start(0, ..).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkServer {

    /** Every request's path and query, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Heartbeats (gameLoginTime) counted per uid. */
    public final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    /** cporderids that the billing side holds as paid; it fills none itself. */
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** Users by account name (a phone number for phone accounts). */
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** SMS codes by phone number; each is also printed, in place of an SMS. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private final String gid;
    private final int minGameVersion;
    private final HttpServer http;
    private final AtomicInteger nextUid = new AtomicInteger(10000);
    private final Random random = new Random();
    private byte[] apk;

    static final class Account {
        final String uid;
        String password;
        boolean verified;

        Account(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }
    }

    private SdkServer(int port, String gid, int minGameVersion) throws IOException {
        this.gid = gid;
        this.minGameVersion = minGameVersion;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static SdkServer start(int port, String gid, int minGameVersion) throws IOException {
        SdkServer server = new SdkServer(port, gid, minGameVersion);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("SDK server stand-in at " + server.url() + ", IP lookup at " + server.ipLookupUrl());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/unionapp/";
    }

    public String ipLookupUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/cityjson?ie=utf-8";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestURI().toString());
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.equals("/cityjson")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            // Only cip reflects the caller; the city fields are fixed, unlike a real lookup, which
            // reports the city it finds for the address.
            body = utf8("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};");
        } else if (path.equals("/unionapp/api.html")) {
            body = utf8(api(q, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/unionapp/"));
        } else if (path.equals("/unionapp/syphonelogin.html")) {
            body = utf8(phoneLogin(q.get("token")));
        } else if (path.equals("/unionapp/gameLoginTime.html")) {
            int count = heartbeats.merge(q.get("uid"), 1, Integer::sum);
            body = utf8(json("code", 1, "msg", "ok", "count", count));
        } else if (path.equals("/unionapp/left.html")) {
            type = "text/html; charset=utf-8";
            body = utf8(userCentre(q.get("uid")));
        } else if (path.equals("/unionapp/game.apk")) {
            type = "application/vnd.android.package-archive";
            body = apk();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String api(Map<String, String> q, String base) {
        String cmd = String.valueOf(q.get("cmd"));
        switch (cmd) {
            case "gameinit":
                if (!gid.equals(q.get("gid"))) {
                    return fail("unknown game " + q.get("gid"));
                }
                if (Integer.parseInt(q.get("gamever")) < minGameVersion) {
                    long megabytes = (apk().length + (1 << 20) - 1) >> 20;
                    return json("code", 6, "msg", "update", "dlurl", base + "game.apk", "dltitle", "发现新版本",
                            "dlcontent", "请更新到版本 " + minGameVersion, "apksize", String.valueOf(megabytes));
                }
                return json("code", 1, "msg", "ok", "bizid", gid + "-" + q.get("unid"));
            case "gamelog":
                return json("code", 1, "msg", "recorded " + q.get("act"));
            case "login": {
                Account account = accounts.get(q.get("account"));
                if (account == null) {
                    return fail("账号不存在");
                }
                return account.password.equals(q.get("password")) ? login(q.get("account"), 2) : fail("密码错误");
            }
            case "quicklogin":
                return accounts.containsKey(q.get("upi")) ? login(q.get("upi"), 2) : fail("账号不存在");
            case "register":
                if (q.get("account").isEmpty() || q.get("password").isEmpty()) {
                    return fail("账号或密码不能为空");
                }
                if (accounts.putIfAbsent(q.get("account"), new Account(newUid(), q.get("password"))) != null) {
                    return fail("账号已存在");
                }
                return json("code", 1, "msg", "注册成功");
            case "sendcode": {
                if (!accounts.containsKey(q.get("phone"))) {
                    return fail("手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(q.get("phone"), code);
                System.out.println("SMS to " + q.get("phone") + ": " + code);
                return json("code", 1, "msg", "验证码已发送");
            }
            case "findpwd":
                if (q.get("code").isEmpty() || !q.get("code").equals(smsCodes.get(q.get("phone"))) || q.get("password").isEmpty()) {
                    return fail("验证码错误");
                }
                smsCodes.remove(q.get("phone"));
                accounts.get(q.get("phone")).password = q.get("password");
                return json("code", 1, "msg", "密码已重置");
            case "pay":
                return paidOrders.contains(q.get("cporderid"))
                        ? json("code", 1, "msg", "已支付", "cporderid", q.get("cporderid"), "money", q.get("money"))
                        : fail("未支付");
            case "verify": {
                Account account = byUid(q.get("uid"));
                if (account == null || q.get("name").isEmpty() || q.get("idcard").length() != 18) {
                    return fail("姓名或身份证号有误");
                }
                account.verified = true;
                return json("code", 1, "msg", "认证成功", "uid", q.get("uid"));
            }
            default:
                return fail("unknown cmd " + cmd);
        }
    }

    /** One-tap: the token is the line number; a new number gets an account and completes at once. */
    private String phoneLogin(String phone) {
        boolean known = accounts.putIfAbsent(phone, new Account(newUid(), UUID.randomUUID().toString())) != null;
        return login(phone, known ? 1 : 2);
    }

    private String login(String name, int showxh) {
        return json("code", 1, "msg", "登录成功", "showxh", showxh, "uid", accounts.get(name).uid,
                "token", UUID.randomUUID().toString(), "upi", name);
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private String newUid() {
        return String.valueOf(nextUid.incrementAndGet());
    }

    private static String userCentre(String uid) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户中心</title></head><body>"
                + "<p>uid: " + String.valueOf(uid).replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<button onclick=\"android.btnBack()\">返回</button>"
                + "<button onclick=\"android.gameLogOut()\">退出登录</button>"
                + "<button onclick=\"android.downloadNotifier(location.origin + '/unionapp/game.apk')\">下载</button>"
                + "</body></html>";
    }

    /** A small APK-shaped zip of about 1 MB, so that a download shows progress. */
    private synchronized byte[] apk() {
        // The zip holds one classes.dex entry of seeded random bytes and no manifest, so Android's
        // package installer cannot install it as it would a real update.
        if (apk == null) {
            byte[] payload = new byte[1000000];
            new Random(1).nextBytes(payload);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(payload);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    private static String fail(String msg) {
        return json("code", 2, "msg", msg);
    }

    /** A JSON object of the key-value pairs; numbers stay numbers. */
    static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":")
                    .append(value instanceof Number ? value : "\"" + escape(String.valueOf(value)) + "\"");
        }
        return out.append('}').toString();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return Collections.unmodifiableMap(q);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
