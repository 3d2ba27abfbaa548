/*
 * Stand-in server part: the app API's account paths: client/user/..., client/common/... (login, SMS code, user info, forum nickname).
 * Replies use the app's envelope {"code","msg","data"}; 200 is success. A logged-in call carries the
 * cookie "app_key=..;user_id=..;sid=..;": a sid the server does not know (never issued, or dropped
 * with expire) answers 2101, the app's expired-session code.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppUserApi {

    /** One app account, with the forum account the app registers for it (user_name empty until set). */
    static class User {
        int id;
        String mobile = "";
        String userName;
        String avatar = "";
        String bbsName = "";
        String bbsPassword;
        String bbsEmail;
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Boolean> usedAuthCodes = new HashMap<>();
    private static final Random random = new Random();
    private static int nextId = 1000;

    static void mount() {
        StandInServer.Route route = new StandInServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonObject params = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                synchronized (AppUserApi.class) {
                    answer(exchange, path.substring(path.indexOf("client/") + "client/".length()), params);
                }
            }
        };
        StandInServer.mount("/client/user/", route);
        StandInServer.mount("/client/common/", route);
    }

    /** Forgets every account, session and code. */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        codes.clear();
        usedAuthCodes.clear();
    }

    /** The SMS code last sent to a phone (what the user reads off the phone), or null. */
    public static synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    /** Ends a session on the server side: later calls with this sid get the expired-session code. */
    public static synchronized void expire(String sid) {
        sessions.remove(sid);
    }

    private static void answer(HttpExchange exchange, String path, JsonObject params) throws IOException {
        if (path.equals("common/sendCode")) {
            String phone = str(params, "phone");
            if (!phone.matches("1\\d{10}")) {
                reply(exchange, 2001, "手机号格式错误", null);
                return;
            }
            codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            reply(exchange, 200, "ok", null);
        } else if (path.equals("user/phoneLogin")) {
            String phone = str(params, "phone");
            String code = codes.get(phone);
            if (code == null || !code.equals(str(params, "code"))) {
                reply(exchange, 2003, "验证码错误", null);
                return;
            }
            codes.remove(phone);
            User user = account("phone:" + phone);
            user.mobile = phone;
            // a phone account is named by its number
            user.userName = phone;
            login(exchange, user);
        } else if (path.equals("user/thirdLogin")) {
            // Sent as the app sends it: type 1 code=<WeChat auth code>; types 2, 3 code=<openId>, openid=<token>
            int type = params.has("type") ? params.get("type").getAsInt() : 0;
            String code = str(params, "code");
            if (code.isEmpty() || type < 1 || type > 3 || (type != 1 && str(params, "openid").isEmpty())) {
                reply(exchange, 2001, "参数错误", null);
                return;
            }
            if (type == 1) {
                // A WeChat auth code is good for one login only
                if (usedAuthCodes.containsKey(code)) {
                    reply(exchange, 2002, "授权码已失效", null);
                    return;
                }
                usedAuthCodes.put(code, true);
            }
            User user = account("third" + type + ":" + code);
            if (type == 1 && user.avatar.isEmpty()) {
                user.avatar = StandInServer.BASE + "/files/login_wx_avatar.png";
            }
            login(exchange, user);
        } else if (path.equals("user/userInfo")) {
            User user = session(exchange);
            if (user != null) {
                reply(exchange, 200, "ok", info(user));
            }
        } else if (path.equals("user/setBbsName")) {
            User user = session(exchange);
            if (user != null) {
                String name = str(params, "user_name");
                if (name.isEmpty()) {
                    reply(exchange, 2001, "参数错误", null);
                    return;
                }
                user.bbsName = name;
                reply(exchange, 200, "ok", null);
            }
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static User account(String key) {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.userName = "用户" + user.id;
            user.bbsPassword = "pw" + Integer.toHexString(random.nextInt());
            user.bbsEmail = "u" + user.id + "@bbs.standin";
            users.put(key, user);
        }
        return user;
    }

    private static void login(HttpExchange exchange, User user) throws IOException {
        String sid = Long.toHexString(random.nextLong());
        sessions.put(sid, user);
        JsonObject data = info(user);
        data.addProperty("id", String.valueOf(user.id));
        data.addProperty("sid", sid);
        exchange.getResponseHeaders().add("Set-Cookie", "uid=" + user.id + "; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        reply(exchange, 200, "ok", data);
    }

    /** The user of the cookie's session; otherwise answers the expired-session code and gives null. */
    private static User session(HttpExchange exchange) throws IOException {
        Map<String, String> cookie = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookie.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        User user = sessions.get(cookie.get("sid"));
        if (user == null || !String.valueOf(user.id).equals(cookie.get("user_id"))) {
            reply(exchange, 2101, "登录已失效", null);
            return null;
        }
        return user;
    }

    private static JsonObject info(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("app_uid", String.valueOf(user.id));
        data.addProperty("devid", "");
        data.addProperty("user_type", 1);
        data.addProperty("mobile", user.mobile);
        data.addProperty("email", "");
        data.addProperty("user_name", user.userName);
        data.addProperty("avatar", user.avatar);
        JsonObject bbs = new JsonObject();
        bbs.addProperty("user_name", user.bbsName);
        bbs.addProperty("password", user.bbsPassword);
        bbs.addProperty("email", user.bbsEmail);
        data.add("bbs", bbs);
        return data;
    }

    private static String str(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : "";
    }

    private static void reply(HttpExchange exchange, int code, String msg, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        StandInServer.sendJson(exchange, body.toString());
    }
}
