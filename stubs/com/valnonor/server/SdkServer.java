/*
 * Stand-in for the SDK's server (sign-in, content and billing), so the SDK runs on this machine.
 * It is not a rebuild of any real server: plain in-memory state seeded from seed.json, answering
 * the URLs GetDataImpl calls in the shapes the SDK's beans read. Every payment answers unpaid
 * unless a test calls setPaid(true).
 */
package com.valnonor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SdkServer {
    private static final int PAGE_SIZE = 5;
    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private volatile boolean paid;
    private volatile String smsCode;

    private SdkServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SDK server stand-in at " + server.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = SdkServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/com/valnonor/server/seed.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        // An encrypted post is gzip (magic 1f 8b) of the Base64 of a JSON object; it is answered gzip too.
        boolean compressed = body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b;
        Map<String, String> params = compressed ? jsonParams(body) : formParams(exchange.getRequestURI().getRawQuery() + "&" + new String(body, StandardCharsets.UTF_8));
        lastParams.put(path, params);
        String answer;
        try {
            answer = answer(path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(path.startsWith("/sdkapi/") ? 403 : 404, -1);
            exchange.close();
            return;
        }
        boolean page = path.startsWith("/page/");
        byte[] out = (page ? answer : escape(answer)).getBytes(StandardCharsets.UTF_8);
        if (compressed) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(out);
            }
            out = zipped.toByteArray();
        }
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer's text, or null when the path is unknown or needs a known user. */
    private String answer(String path, Map<String, String> p) {
        if (path.startsWith("/page/")) {
            return "<html><body><h3>" + path.substring(6) + "</h3><p>" + p + "</p><p>未支付</p></body></html>";
        }
        if (path.equals("/sdkapi/login")) {
            return login(p.get("username"), p.get("password"));
        }
        JsonObject user = users.get(p.get("c"));
        if (user == null) {
            return null;
        }
        JsonObject r = new JsonObject();
        switch (path) {
            case "/sdkapi/role":
                user.add("role", new Gson().toJsonTree(p));
                r.addProperty("code", 1);
                r.addProperty("msg", "上报成功");
                return r.toString();
            case "/sdkapi/main":
                JsonObject uinfo = new JsonObject();
                uinfo.addProperty("nicename", user.get("nickname").getAsString());
                uinfo.addProperty("avatar", user.get("avatar").getAsString());
                JsonObject c = new JsonObject();
                c.addProperty("gamename", seed.get("gamename").getAsString());
                c.add("uinfo", uinfo);
                r.addProperty("d", user.get("d").getAsInt());
                r.add("c", c);
                return r.toString();
            case "/sdkapi/auth":
                r.addProperty("a", user.has("auth") ? 1 : 0);
                r.add("c", user.get("auth"));
                return r.toString();
            case "/sdkapi/gifts":
                JsonArray gifts = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("gifts")) {
                    JsonObject gift = e.getAsJsonObject().deepCopy();
                    if (gift.get("type").getAsString().equals(p.get("type"))) {
                        String code = claim(user, "gifts", gift.get("id").getAsString());
                        gift.addProperty("status", code == null ? "0" : "1");
                        gift.addProperty("code", code == null ? "" : code);
                        gift.addProperty("start_time", dayStart(gift) / 1000);
                        gifts.add(gift);
                    }
                }
                return gifts.toString();
            case "/sdkapi/gift":
                return claim(user, "gifts", p.get("id"), "LB" + p.get("id") + "-" + (100000 + random.nextInt(900000)));
            case "/sdkapi/coupons":
                JsonArray coupons = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject().deepCopy();
                    coupon.addProperty("status", claim(user, "coupons", coupon.get("id").getAsString()) == null ? "0" : "1");
                    coupon.addProperty("start_time", date(dayStart(coupon)));
                    coupons.add(coupon);
                }
                JsonObject data = new JsonObject();
                data.add("data", coupons);
                r.add("c", data);
                return r.toString();
            case "/sdkapi/coupon":
                return claim(user, "coupons", p.get("id"), "1");
            case "/sdkapi/events":
                JsonArray events = seed.getAsJsonArray("events");
                int page = Integer.parseInt(p.get("page"));
                JsonArray lists = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(events.size(), page * PAGE_SIZE); i++) {
                    JsonObject event = events.get(i).getAsJsonObject().deepCopy();
                    event.addProperty("post_date", date(dayStart(event)));
                    event.addProperty("openurl", getBaseUrl() + "/page/event?id=" + (i + 1));
                    lists.add(event);
                }
                r.addProperty("now_page", page);
                r.addProperty("total_page", (events.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                r.add("lists", lists);
                return r.toString();
            case "/sdkapi/rebate":
                return seed.get("rebate").getAsString();
            case "/sdkapi/nickname":
                user.addProperty("nickname", p.get("nickname"));
                return abc("1", "修改成功", null);
            case "/sdkapi/sms":
                smsCode = String.valueOf(100000 + random.nextInt(900000));
                user.addProperty("sms", smsCode);
                System.out.println("[SdkServer] SMS code for " + p.get("c") + ": " + smsCode);
                r.addProperty("z", 1);
                r.addProperty("d", "验证码已发送");
                return r.toString();
            case "/sdkapi/password":
                if (!user.get("password").getAsString().equals(p.get("old"))) {
                    return abc("0", "原密码错误", null);
                }
                if (!user.has("sms") || !user.get("sms").getAsString().equals(p.get("yzm"))) {
                    return abc("0", "验证码错误", null);
                }
                user.remove("sms");
                user.addProperty("password", p.get("new"));
                return abc("1", "密码修改成功，请重新登录", null);
            case "/sdkapi/trumpets":
                r.add("c", user.get("1".equals(p.get("recycle")) ? "recycled" : "trumpets"));
                return r.toString();
            case "/sdkapi/trumpet/add":
                JsonArray trumpets = user.getAsJsonArray("trumpets");
                trumpets.add(trumpet(p.get("c") + "_" + (trumpets.size() + 1), p.get("name")));
                r.addProperty("code", 1);
                r.addProperty("msg", "添加成功");
                return r.toString();
            case "/sdkapi/trumpet/name":
                for (JsonElement e : user.getAsJsonArray("trumpets")) {
                    if (e.getAsJsonObject().get("username").getAsString().equals(p.get("username"))) {
                        e.getAsJsonObject().addProperty("nickname", p.get("name"));
                        return abc("1", "修改成功", null);
                    }
                }
                return abc("0", "小号不存在", null);
            case "/sdkapi/paylist":
                return seed.get("paylist").toString();
            case "/sdkapi/paycoupons":
                r.add("data", seed.get("paycoupons"));
                return r.toString();
            case "/sdkapi/pay/inner":
                return pay(paid ? 1 : 0, paid ? "支付成功" : "余额不足", paid ? "支付成功" : "余额不足");
            case "/sdkapi/pay":
                if (paid) {
                    return pay(11, "支付成功", "");
                }
                // Not paid yet: the order for the Alipay stand-in, or the WeChat H5 page.
                String order = "orderid=" + p.get("orderid") + "&money=" + p.get("money");
                return pay(1, "", "zfb".equals(p.get("type")) ? order : getBaseUrl() + "/page/wxpay?" + order);
            default:
                return null;
        }
    }

    private String login(String username, String password) {
        JsonObject user = users.get(username);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("username", username);
            user.addProperty("password", password);
            user.addProperty("trumpet", username + "_1");
            user.addProperty("nickname", "");
            user.addProperty("avatar", "");
            user.addProperty("d", 0);
            user.add("trumpets", new JsonArray());
            user.getAsJsonArray("trumpets").add(trumpet(username + "_1", ""));
            user.add("recycled", new JsonArray());
            user.add("gifts", new JsonObject());
            user.add("coupons", new JsonObject());
            users.put(username, user);
        } else if (!user.get("password").getAsString().equals(password)) {
            return abc("0", "密码错误", null);
        }
        JsonObject info = new JsonObject();
        info.addProperty("username", username);
        info.addProperty("trumpetusername", user.get("trumpet").getAsString());
        info.add("discount", seed.get("discount"));
        info.add("discount2", seed.get("discount2"));
        JsonObject r = new JsonObject();
        r.addProperty("a", "1");
        r.addProperty("b", "登录成功");
        r.add("c", info);
        return r.toString();
    }

    /** What the user holds of a gift or coupon (its code), or null. */
    private static String claim(JsonObject user, String kind, String id) {
        JsonElement code = user.getAsJsonObject(kind).get(id);
        return code == null ? null : code.getAsString();
    }

    /** Claims a gift or coupon once. */
    private String claim(JsonObject user, String kind, String id, String code) {
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            known |= e.getAsJsonObject().get("id").getAsString().equals(id);
        }
        if (!known) {
            return abc("0", "不存在", null);
        }
        if (claim(user, kind, id) != null) {
            return abc("0", "已经领取过了", null);
        }
        user.getAsJsonObject(kind).addProperty(id, code);
        return abc("1", "领取成功", code);
    }

    private static String abc(String a, String b, String c) {
        JsonObject r = new JsonObject();
        r.addProperty("a", a);
        r.addProperty("b", b);
        r.addProperty("c", c);
        return r.toString();
    }

    private static String pay(int code, String msg, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.addProperty("data", data);
        return r.toString();
    }

    private static JsonObject trumpet(String username, String nickname) {
        JsonObject t = new JsonObject();
        t.addProperty("username", username);
        t.addProperty("nickname", nickname);
        return t;
    }

    /** One second past midnight, days_ago days back. */
    private static long dayStart(JsonObject item) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 1);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -item.get("days_ago").getAsInt());
        return day.getTimeInMillis();
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Non-ASCII characters as \\uXXXX, as the SDK's NetUtil expects to decode. */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch < 0x80) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    private static Map<String, String> jsonParams(byte[] body) throws IOException {
        byte[] base64 = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        String json = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : new Gson().fromJson(json, JsonObject.class).entrySet()) {
            params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return params;
    }

    /** The SDK joins plain params as key=value& without URL-encoding, so they are taken as they come. */
    private static Map<String, String> formParams(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
