// Stand-in for the app's backend (the HTTP API behind NetProvider, ApiService and PangolinApi),
// which can't be had: a small HTTP server on this machine that answers every endpoint the app calls
// from its own data and state. Port: system property backend.port (default 8765); the app reaches
// it through its base URL setting (NetWorkHttpManager.BASE_URL_KEY).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final String PORT_KEY = "backend.port";
    public static final int DEFAULT_PORT = 8765;
    public static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Object[]> faults = new ConcurrentHashMap<>();

    // state
    private int projectCount = 45;
    private final Set<String> zbIds = new HashSet<>(Arrays.asList("10001", "10002"));
    private final boolean[] msgSetting = {true, false};
    private final String[] dramaTitles = {"逆袭人生", "豪门千金", "重生之路", "都市神医", "闪婚总裁"};
    private final Map<Long, Integer> unlocked = new HashMap<>();
    private final Set<Long> collected = new HashSet<>(Arrays.asList(2L, 4L));
    private final Map<Long, int[]> watchRecords = new HashMap<>();
    private final int pointsPerEpisode = 10;
    private final int freeEpisodes = 3;
    private final String signSecret = "pangolin-local-secret";
    private String merchantStatus = "-1";
    private String merchantRemark = null;

    private BackendServer(int port) throws IOException {
        unlocked.put(1L, 3);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger(PORT_KEY, DEFAULT_PORT));
        System.out.println("backend stand-in on " + s.baseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** How many projects the project list pages through. */
    public synchronized void setProjectCount(int count) {
        projectCount = count;
    }

    /** The merchant authentication status ("-1" none, "0" in review, "1" passed, "2" refused). */
    public synchronized void setMerchantStatus(String status, String remark) {
        merchantStatus = status;
        merchantRemark = remark;
    }

    /** The next request to the path waits delayMs, then answers with the status and raw body. */
    public void failNext(String path, int status, String body, long delayMs) {
        faults.put(path, new Object[]{status, body, delayMs});
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object[] fault = faults.remove(path);
        if (fault != null) {
            try {
                Thread.sleep((Long) fault[2]);
            } catch (InterruptedException ignored) {
            }
            send(ex, (Integer) fault[0], (String) fault[1]);
            return;
        }
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(ex.getRequestMethod());
        Object[] answer;
        synchronized (this) {
            answer = route(path, post, params, body);
        }
        if (answer == null) {
            send(ex, 404, "{\"isok\":false,\"code\":\"404\",\"msg\":\"not found\"}");
        } else if (answer.length == 1) {
            send(ex, (Integer) answer[0], "{\"isok\":false,\"code\":\"" + answer[0] + "\",\"msg\":\"bad request\"}");
        } else {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("isok", answer[0]);
            json.put("code", (Boolean) answer[0] ? "0" : "-1");
            json.put("data", answer[1]);
            json.put("msg", answer[2]);
            send(ex, 200, gson.toJson(json));
        }
    }

    /** {isok, data, msg}, or {httpStatus} for a refused request, or null for an unknown path. */
    private Object[] route(String path, boolean post, Map<String, String> q, String body) {
        switch (path) {
            case "/api/home/bottomNaviGaSetting":
                return ok(map("openDecoration", false));
            case "/api/home/shopSwitch":
                return ok(map("mallOpen", false));
            case "/api/live/list":
                return ok(Arrays.asList(map("id", "1001"), map("id", "1002")));
            case "/api/app/matchLink":
                return ok(map());
            case "/api/app/version":
                return ok(map("versionCode", 1, "versionName", "1.0", "downloadUrl", baseUrl() + "download/app.apk", "content", ""));
            case "/api/business/managerInfo":
                return ok(map("status", merchantStatus, "auditRemark", merchantRemark, "jumpUrl", baseUrl() + "h5/merchant/auth"));
            case "/api/msg/setting":
                return ok(map("pushSwitch", msgSetting[0], "soundSwitch", msgSetting[1]));
            case "/api/project/list":
                return ok(projectPage(toInt(q.get("page"), 1), toInt(q.get("pageSize"), PAGE_SIZE)));
            case "/api/shop/link":
                return ok(map("search", baseUrl() + "h5/shop/search", "customerService53Url", baseUrl() + "h5/kefu"));
            case "/api/zbid/check": {
                String zbid = q.get("zbid");
                if (zbid == null || zbid.trim().isEmpty()) return new Object[]{400};
                return ok(zbIds.contains(zbid));
            }
            case "/api/sms/send":
            case "/api/account/verifyCode/v3": {
                if (!post) return new Object[]{405};
                String phone = parseForm(body).get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return new Object[]{false, null, "手机号格式不正确"};
                return new Object[]{true, null, "验证码已发送"};
            }
            case "/api/pangolin/summary": {
                int episodes = 0;
                for (int n : unlocked.values()) episodes += n;
                return ok(map("zbId", q.get("zbId"), "dramaCount", dramaTitles.length,
                        "unlockedEpisodes", episodes, "collected", collected.size(), "watched", watchRecords.size()));
            }
            case "/api/pangolin/ids": {
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < dramaTitles.length; i++) ids.add(i + 1L);
                return ok(ids);
            }
            case "/api/pangolin/points/config":
                return ok(map("pointsPerEpisode", pointsPerEpisode, "freeEpisodes", freeEpisodes));
            case "/api/pangolin/sign": {
                long now = System.currentTimeMillis();
                return ok(map("sign", sha256(signSecret + now), "timestamp", now));
            }
            case "/api/pangolin/names": {
                List<String> names = new ArrayList<>();
                for (String id : q.getOrDefault("names", "").split(",")) {
                    int index = toInt(id.trim(), 0) - 1;
                    names.add(index >= 0 && index < dramaTitles.length ? dramaTitles[index] : null);
                }
                return ok(names);
            }
            case "/api/pangolin/records/update": {
                if (!post) return new Object[]{405};
                Map<?, ?> record = gson.fromJson(body, Map.class);
                long id = ((Number) record.get("dramaId")).longValue();
                if (id < 1 || id > dramaTitles.length) return new Object[]{false, null, "短剧不存在"};
                watchRecords.put(id, new int[]{((Number) record.get("episode")).intValue(),
                        ((Number) record.get("progressSeconds")).intValue()});
                return new Object[]{true, null, "已同步"};
            }
            case "/api/pangolin/unlock/report": {
                if (!post) return new Object[]{405};
                Map<?, ?> data = gson.fromJson(body, Map.class);
                long id = ((Number) data.get("dramaId")).longValue();
                int episode = ((Number) data.get("episode")).intValue();
                if (id < 1 || id > dramaTitles.length) return new Object[]{false, null, "短剧不存在"};
                int done = unlocked.getOrDefault(id, 0);
                if (episode != done + 1 || episode > episodesOf(id)) return new Object[]{false, null, "请按顺序解锁"};
                unlocked.put(id, episode);
                return new Object[]{true, null, "解锁成功"};
            }
            case "/api/pangolin/drama/list":
            case "/api/pangolin/drama/search": {
                String type = q.getOrDefault("type", "all");
                String keyword = q.get("keyword");
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < dramaTitles.length; i++) {
                    long id = i + 1L;
                    if ("unlock".equals(type) && !unlocked.containsKey(id)) continue;
                    if ("collection".equals(type) && !collected.contains(id)) continue;
                    if (path.endsWith("search") && (keyword == null || !dramaTitles[i].contains(keyword))) continue;
                    list.add(map("id", id, "title", dramaTitles[i], "coverImage", baseUrl() + "img/drama" + id + ".png",
                            "episodes", episodesOf(id), "unlockedEpisodes", unlocked.getOrDefault(id, 0)));
                }
                return ok(map("list", list, "total", list.size()));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> projectPage(int page, int size) {
        List<Object> records = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, projectCount); i++) {
            int n = i + 1;
            records.add(map("id", String.valueOf(n), "name", "加盟项目" + n, "desc", "项目" + n + "的介绍",
                    "coverImgList", n % 3 == 0 ? new ArrayList<>() : Arrays.asList(baseUrl() + "img/project" + n + ".png"),
                    "tagList", n % 2 == 0 ? Arrays.asList("热门", "低投入") : new ArrayList<>(),
                    "detailRedirectUrl", n % 5 == 0 ? null : baseUrl() + "h5/project/" + n));
        }
        return map("records", records, "current", page, "total", projectCount);
    }

    private int episodesOf(long dramaId) {
        return 20 + (int) dramaId * 10;
    }

    private static Object[] ok(Object data) {
        return new Object[]{true, data, "ok"};
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
