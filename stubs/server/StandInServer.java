/*
 * Stand-in for pmlearning's server, which is not here: one small HTTP server on 127.0.0.1 that answers every
 * call of the app's APIService with real logic over in-memory users, tokens, orders and coupons, and a
 * catalogue read from stubs/server/catalogue.json. It takes no payments: an order above zero stays unpaid.
 * Run it alone:  mvn -q compile exec:java -Dexec.mainClass=server.StandInServer -Dexec.args=8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StandInServer {
    static final int OK = 0, REFUSED = 1, EXPIRED = 40001, OTHER_DEVICE = 40002;

    private final HttpServer http;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> users = new HashMap<>();          // by phone
    private final Map<String, JsonObject> tokens = new HashMap<>();         // current token -> user
    private final Map<String, JsonObject> replacedTokens = new HashMap<>(); // token taken over by a newer login
    private final Map<String, String> smsCodes = new HashMap<>();           // phone -> code not used yet
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10000;

    public StandInServer(int port) throws IOException {
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The server listens on the loopback address only, so only programs on the same machine
        // can reach it, unlike the remote server it stands in for.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The code last sent to this phone and not used yet, as the user would read it on the phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A user's record (uid, nick, unread, courses, last_video, ...), to be looked at or changed. */
    public synchronized JsonObject user(String phone) {
        return users.get(phone);
    }

    public JsonObject catalogue() {
        return catalogue;
    }

    public void stop() {
        http.stop(0);
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Refusal(String msg) {
            this(REFUSED, msg);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            token = p.getOrDefault("token", "");
        }
        JsonObject reply = new JsonObject();
        try {
            reply.add("data", answer(exchange.getRequestURI().getPath().substring(1), p, token));
            reply.addProperty("code", OK);
            reply.addProperty("msg", "success");
        } catch (Refusal refusal) {
            reply.addProperty("code", refusal.code);
            reply.addProperty("msg", refusal.getMessage());
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String pairs, Map<String, String> into) throws UnsupportedEncodingException {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private JsonElement answer(String path, Map<String, String> p, String token) throws Refusal {
        switch (path) {
            case "sms/code":
                return sendCode(p.getOrDefault("phone", ""));
            case "member/reg":
                return register(p);
            case "member/login":
                return login(p);
            case "member/personal":
                return personal(userOf(token));
            case "index/data":
                return hostData();
            case "package/detail":
                return packageDetail(p.get("id"));
            case "video/last":
                return lastVideo(userOf(token));
            case "chapter/free":
                return freeChapters(userOf(token));
            case "order/submit":
                return submitOrder(userOf(token), p.getOrDefault("cid", ""), p.getOrDefault("sid", ""));
            case "order/pay":
                return payOrder(userOf(token), p.get("oid"));
            case "chapter/my":
                return myChapters(userOf(token), p.getOrDefault("course_id", "-1"));
            case "coupon/usable":
                return usableCoupons(userOf(token), p.get("order_id"));
            case "coupon/courses":
                return items("chapters", ticket(userOf(token).getAsJsonArray("coupons"), p.get("ticket_id")).getAsJsonArray("courses"));
            case "coupon/packages":
                return items("packages", ticket(catalogue.getAsJsonArray("coupons"), p.get("ticket_id")).getAsJsonArray("packages"));
            default:
                throw new Refusal("未知接口：" + path);
        }
    }

    private JsonObject userOf(String token) throws Refusal {
        JsonObject user = tokens.get(token);
        if (user != null) {
            return user;
        }
        if (replacedTokens.containsKey(token)) {
            throw new Refusal(OTHER_DEVICE, "您的账号已在其他设备登录");
        }
        throw new Refusal(EXPIRED, "登录已过期，请重新登录");
    }

    private JsonElement sendCode(String phone) throws Refusal {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        // The code is not sent to the phone: it is printed to standard output and can be read back
        // through smsCode.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    private JsonElement register(Map<String, String> p) throws Refusal {
        String phone = p.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("captcha"))) {
            throw new Refusal("验证码错误");
        }
        if (users.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        if (p.getOrDefault("password", "").length() < 6) {
            throw new Refusal("密码至少6位");
        }
        smsCodes.remove(phone);
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(nextId++));
        user.addProperty("phone", phone);
        user.addProperty("password", p.get("password"));
        user.addProperty("avatar", "https://img.school.example/avatar/default.png");
        user.addProperty("unread", 1); // the welcome message
        user.addProperty("logins", 0);
        user.add("courses", new JsonArray());
        user.add("coupons", catalogue.getAsJsonArray("coupons").deepCopy());
        bind(user, p);
        task(user, 10); // registering is the first task
        users.put(phone, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", newToken(user));
        return data;
    }

    private JsonElement login(Map<String, String> p) throws Refusal {
        JsonObject user = users.get(p.getOrDefault("username", ""));
        if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
            throw new Refusal("手机号或密码错误");
        }
        bind(user, p);
        int credits = user.get("logins").getAsInt() == 0 ? 5 : 0; // the first login earns credits once
        user.addProperty("logins", user.get("logins").getAsInt() + 1);
        if (credits > 0) {
            task(user, credits);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", newToken(user));
        data.addProperty("cridits", credits);
        data.addProperty("user_id", user.get("uid").getAsString());
        return data;
    }

    private static void bind(JsonObject user, Map<String, String> p) {
        if (!p.getOrDefault("openid", "").isEmpty()) {
            user.addProperty("openid", p.get("openid"));
            user.addProperty("openid_type", p.getOrDefault("type", ""));
        }
    }

    private static void task(JsonObject user, int credits) {
        user.addProperty("tasks", (user.has("tasks") ? user.get("tasks").getAsInt() : 0) + 1);
        user.addProperty("credits", (user.has("credits") ? user.get("credits").getAsInt() : 0) + credits);
    }

    /** A new token for the user; the one it had before now answers "signed in on another device". */
    private String newToken(JsonObject user) {
        if (user.has("token")) {
            replacedTokens.put(user.get("token").getAsString(), tokens.remove(user.get("token").getAsString()));
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        user.addProperty("token", token);
        tokens.put(token, user);
        return token;
    }

    private static JsonElement personal(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"uid", "nick", "avatar", "unread"}) {
            data.add(key, user.get(key));
        }
        JsonObject task = new JsonObject();
        task.addProperty("count", user.get("tasks").getAsString());
        task.addProperty("credits", user.get("credits").getAsString());
        data.add("task", task);
        return data;
    }

    private JsonElement hostData() {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"ads", "frees", "links"}) {
            data.add(key, catalogue.get(key));
        }
        JsonArray modules = new JsonArray();
        for (JsonElement module : catalogue.getAsJsonArray("module")) {
            JsonObject named = new JsonObject();
            named.add("name", module.getAsJsonObject().get("name"));
            named.add("chapters", items("chapters", module.getAsJsonObject().getAsJsonArray("chapters")));
            modules.add(named);
        }
        data.add("module", modules);
        return data;
    }

    private JsonObject find(String list, String id) throws Refusal {
        for (JsonElement item : catalogue.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new Refusal(("packages".equals(list) ? "套餐" : "课程") + "不存在");
    }

    /** The catalogue's entries of a list whose ids are given. */
    private JsonArray items(String list, JsonArray ids) {
        JsonArray found = new JsonArray();
        for (JsonElement item : catalogue.getAsJsonArray(list)) {
            if (ids.contains(item.getAsJsonObject().get("id"))) {
                found.add(item.deepCopy());
            }
        }
        return found;
    }

    private JsonElement packageDetail(String id) throws Refusal {
        JsonObject data = new JsonObject();
        data.add("package", find("packages", id));
        return data;
    }

    private JsonElement lastVideo(JsonObject user) {
        if (user.has("last_video")) {
            JsonObject data = user.getAsJsonObject("last_video").deepCopy();
            data.addProperty("have", 1);
            return data;
        }
        JsonObject data = new JsonObject();
        data.addProperty("have", 0);
        data.add("ad", catalogue.get("last_video_ad"));
        return data;
    }

    private JsonElement freeChapters(JsonObject user) {
        JsonArray free = new JsonArray();
        for (JsonElement chapter : catalogue.getAsJsonArray("chapters")) {
            if (chapter.getAsJsonObject().get("price").getAsDouble() == 0) {
                JsonObject entry = chapter.getAsJsonObject().deepCopy();
                entry.addProperty("have_buy", user.getAsJsonArray("courses").contains(entry.get("id")) ? 1 : 0);
                free.add(entry);
            }
        }
        return free;
    }

    private JsonElement submitOrder(JsonObject user, String cid, String sid) throws Refusal {
        JsonObject item = cid.isEmpty() ? find("packages", sid) : find("chapters", cid);
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.addProperty("uid", user.get("uid").getAsString());
        order.addProperty("cid", cid);
        order.addProperty("sid", sid);
        order.add("price", item.get("price"));
        order.addProperty("paid", false);
        orders.put(order.get("id").getAsString(), order);
        JsonObject data = new JsonObject();
        data.add("id", order.get("id"));
        return data;
    }

    private JsonElement payOrder(JsonObject user, String oid) throws Refusal {
        JsonObject order = orders.get(oid);
        if (order == null || !order.get("uid").equals(user.get("uid"))) {
            throw new Refusal("订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            throw new Refusal("订单已支付");
        }
        if (order.get("price").getAsDouble() > 0) {
            throw new Refusal("订单未支付");
        }
        order.addProperty("paid", true);
        user.getAsJsonArray("courses").add(order.get("cid"));
        task(user, 5); // claiming a free course is a task too
        return null;
    }

    private JsonElement myChapters(JsonObject user, String courseId) {
        JsonArray ids = user.getAsJsonArray("courses");
        if (!"-1".equals(courseId)) {
            ids = new JsonArray();
            if (user.getAsJsonArray("courses").contains(new JsonPrimitive(courseId))) {
                ids.add(courseId);
            }
        }
        JsonObject data = new JsonObject();
        data.add("course", items("chapters", ids));
        return data;
    }

    private JsonElement usableCoupons(JsonObject user, String orderId) throws Refusal {
        JsonObject order = null;
        if (orderId != null) {
            order = orders.get(orderId);
            if (order == null || !order.get("uid").equals(user.get("uid"))) {
                throw new Refusal("订单不存在");
            }
        }
        if (user.getAsJsonArray("coupons").size() == 0) {
            return null; // a user without coupons gets no coupon data
        }
        JsonObject data = new JsonObject();
        data.add("reduction", new JsonArray());
        data.add("convert", new JsonArray());
        for (JsonElement element : user.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"id", "name", "value", "type", "type_name", "expire_time"}) {
                entry.add(key, coupon.get(key));
            }
            boolean usable = !LocalDate.parse(coupon.get("expire_time").getAsString()).isBefore(LocalDate.now());
            if (order != null) {
                usable &= coupon.getAsJsonArray("courses").contains(order.get("cid"))
                        || coupon.getAsJsonArray("packages").contains(order.get("sid"));
            }
            entry.addProperty("usable", usable ? 1 : 0);
            data.getAsJsonArray(coupon.get("kind").getAsString()).add(entry);
        }
        return data;
    }

    private static JsonObject ticket(JsonArray coupons, String ticketId) throws Refusal {
        for (JsonElement coupon : coupons) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals(ticketId)) {
                return coupon.getAsJsonObject();
            }
        }
        throw new Refusal("优惠券不存在");
    }
}
