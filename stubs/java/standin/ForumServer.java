/*
 * Stand-in server part: the forum: the app's /appapi/... paths and the forum SDK's API, over one set of forum data.
 *
 * The data (groups and boards, threads with replies, attachments and quotes, threads in review or
 * rejected, users) is seeded from stubs/resources/standin/forum.json at every start and kept in
 * memory. Two ways in:
 * - the app's own forum API: GET /appapi/index.php?mod=forum_list|thread_list|thread_info1|delete_forum
 *   and POST /appapi/login.php, answering {"errornum": "E00000" (success) or another code, "errormsg", "data"};
 * - the forum SDK's API under /v2/: the body is the params' JSON encrypted with AES keyed by the first
 *   16 characters of the secret of the "appkey" header, in Base64; the answer is plain JSON
 *   {"status": 200, "res": ...} or {"status": code, "message": ...} (111: login needed, 602: wrong
 *   name or password, 604: the account exists). New threads wait for review (displayorder -2).
 *   The SDK's uploader posts a file's bytes to /v2/upload; uploads are served at /v2/upload/file/ID.
 * File URLs in the data ("/files/...") are answered whole, on the host the request came to.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ForumServer {

    static class App {
        String appkey;
        String appSecret;
    }

    static class ForumUser {
        int uid;
        String userName;
        String password;
        String email;
        String avatar;
        int groupId;
        String groupName;
        long regDate;
    }

    static class Board {
        long fid;
        String name;
        String description;
        String icon;
        int displayorder;
        int todayposts;
    }

    static class Group {
        long fid;
        String name;
        List<Board> forums;
    }

    static class Attachment {
        long aid;
        String filename;
        String attachment;
        int isimage;
        int width;
        int height;
        long filesize;
    }

    static class Reply {
        long pid;
        int authorid;
        long dateline;
        String message;
    }

    static class Topic {
        long tid;
        long fid;
        int authorid;
        String subject;
        String message;
        int displayorder;
        int digest;
        int views;
        long dateline;
        List<Attachment> attachments = new ArrayList<>();
        List<Reply> posts = new ArrayList<>();
    }

    static class Data {
        List<App> apps;
        List<ForumUser> users;
        List<Group> groups;
        List<Topic> threads;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static Data data;
    /** login token -> uid */
    private static Map<String, Integer> sessions;
    private static Map<String, byte[]> uploads;
    private static long nextId;

    static void mount() throws IOException {
        data = GSON.fromJson(new String(StandInServer.resource("forum.json"), StandardCharsets.UTF_8), Data.class);
        sessions = new HashMap<>();
        uploads = new HashMap<>();
        nextId = 100;
        StandInServer.mount("/appapi/", new StandInServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                synchronized (ForumServer.class) {
                    StandInServer.sendJson(exchange, GSON.toJson(appApi(exchange, path, body)));
                }
            }
        });
        StandInServer.mount("/v2/", new StandInServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                synchronized (ForumServer.class) {
                    if (path.startsWith("/v2/upload/file/")) {
                        byte[] file = uploads.get(path.substring("/v2/upload/file/".length()));
                        if (file == null) {
                            StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        } else {
                            StandInServer.send(exchange, 200, "image/png", file);
                        }
                        return;
                    }
                    StandInServer.sendJson(exchange, GSON.toJson(sdkApi(exchange, path, body)));
                }
            }
        });
    }

    // ---- the app's own forum API ----

    private static Map<String, Object> appApi(HttpExchange exchange, String path, byte[] body) {
        String host = host(exchange);
        if (path.equals("/appapi/login.php")) {
            Map<String, String> form = StandInServer.form(new String(body, StandardCharsets.UTF_8));
            ForumUser user = findUser(form.get("username"));
            if (user == null || !user.password.equals(form.get("password"))) {
                return appError("E00002", "用户名或密码错误");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uid", String.valueOf(user.uid));
            out.put("token", newSession(user));
            return appOk(out);
        }
        if (!path.equals("/appapi/index.php")) {
            return appError("E00001", "未知接口");
        }
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String mod = String.valueOf(query.get("mod"));
        if (mod.equals("forum_list")) {
            List<Object> groups = new ArrayList<>();
            for (Group group : data.groups) {
                List<Object> subforums = new ArrayList<>();
                for (Board board : group.forums) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("fid", String.valueOf(board.fid));
                    b.put("type", "forum");
                    b.put("name", board.name);
                    b.put("displayorder", String.valueOf(board.displayorder));
                    b.put("description", board.description);
                    b.put("icon", url(host, board.icon));
                    b.put("fup", String.valueOf(group.fid));
                    b.put("todayposts", String.valueOf(board.todayposts));
                    subforums.add(b);
                }
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("fid", String.valueOf(group.fid));
                g.put("name", group.name);
                g.put("subforums", subforums);
                groups.add(g);
            }
            return appOk(groups);
        }
        if (mod.equals("thread_list")) {
            long fid = toLong(query.get("fid"));
            List<Object> list = new ArrayList<>();
            for (Topic t : sorted(visibleThreads(fid), "createdOn")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("tid", String.valueOf(t.tid));
                m.put("fid", String.valueOf(t.fid));
                m.put("author", userName(t.authorid));
                m.put("authorid", String.valueOf(t.authorid));
                m.put("subject", t.subject);
                m.put("dateline", date(t.dateline));
                m.put("displayorder", String.valueOf(t.displayorder));
                m.put("views", String.valueOf(t.views));
                m.put("replies", String.valueOf(t.posts.size()));
                list.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("threadlist", list);
            return appOk(out);
        }
        if (mod.equals("thread_info1")) {
            Topic t = findThread(toLong(query.get("tid")));
            if (t == null) {
                return appError("E00004", "帖子不存在");
            }
            t.views++;
            Map<String, Object> attachments = new LinkedHashMap<>();
            for (Attachment a : t.attachments) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("aid", String.valueOf(a.aid));
                m.put("filename", a.filename);
                m.put("isimage", String.valueOf(a.isimage));
                m.put("attachment", url(host, a.attachment));
                m.put("thumbwidth", String.valueOf(a.width));
                m.put("thumbheight", String.valueOf(a.height));
                attachments.put(String.valueOf(a.aid), m);
            }
            List<Object> list = new ArrayList<>();
            list.add(appPost(host, t, t.tid, t.authorid, t.dateline, t.message, 1, attachments));
            int position = 2;
            for (Reply r : t.posts) {
                list.add(appPost(host, t, r.pid, r.authorid, r.dateline, r.message, position++, new LinkedHashMap<>()));
            }
            return appOk(list);
        }
        if (mod.equals("delete_forum")) {
            Topic t = findThread(toLong(query.get("tid")));
            if (t == null) {
                return appError("E00004", "帖子不存在");
            }
            String token = query.get("token");
            if (token != null && !Integer.valueOf(t.authorid).equals(sessions.get(token))) {
                return appError("E00003", "没有权限删除该帖子");
            }
            data.threads.remove(t);
            return appOk(new LinkedHashMap<>());
        }
        return appError("E00001", "未知接口");
    }

    private static Map<String, Object> appPost(String host, Topic t, long pid, int authorId, long dateline,
                                               String message, int position, Object attachments) {
        ForumUser author = findUser(authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pid", String.valueOf(pid));
        m.put("tid", String.valueOf(t.tid));
        m.put("fid", String.valueOf(t.fid));
        m.put("subject", position == 1 ? t.subject : "");
        m.put("message", message);
        m.put("attachments", attachments);
        m.put("author", author == null ? "" : author.userName);
        m.put("authorid", String.valueOf(authorId));
        m.put("authoravatar", author == null ? "" : url(host, author.avatar));
        m.put("dbdateline", String.valueOf(dateline));
        m.put("position", String.valueOf(position));
        return m;
    }

    private static Map<String, Object> appOk(Object payload) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errornum", "E00000");
        m.put("errormsg", "");
        m.put("data", payload);
        return m;
    }

    private static Map<String, Object> appError(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errornum", code);
        m.put("errormsg", message);
        return m;
    }

    // ---- the forum SDK's API ----

    private static Map<String, Object> sdkApi(HttpExchange exchange, String path, byte[] body) {
        String host = host(exchange);
        if (path.equals("/v2/upload")) {
            return upload(host, exchange, body);
        }
        Map<String, Object> p = decode(exchange.getRequestHeaders().getFirst("appkey"), body);
        if (p == null) {
            return fail(400, "请求无法解密");
        }
        ForumUser me = findUser(sessions.get(String.valueOf(p.get("token"))));
        switch (path) {
            case "/v2/settings": {
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("floodctrl", 15);
                res.put("portal", 0);
                res.put("address", "");
                res.put("bbssdkversion", "2.5.0");
                return ok(res);
            }
            case "/v2/forum/forums": {
                long fup = toLong(p.get("fup"));
                List<Object> forums = new ArrayList<>();
                for (Group group : data.groups) {
                    for (Board board : group.forums) {
                        if (fup == 0 || fup == group.fid) {
                            forums.add(sdkBoard(host, group, board));
                        }
                    }
                }
                return ok(Collections.singletonMap("forums", forums));
            }
            case "/v2/forum/threads": {
                List<Topic> list = visibleThreads(toLong(p.get("fid")));
                String select = String.valueOf(p.get("selectType"));
                for (Iterator<Topic> it = list.iterator(); it.hasNext(); ) {
                    Topic t = it.next();
                    if ((select.equals("displayOrder") && t.displayorder <= 0) || (select.equals("digest") && t.digest <= 0)) {
                        it.remove();
                    }
                }
                list = sorted(list, select.equals("heats") ? "heats" : String.valueOf(p.get("orderType")));
                return ok(Collections.singletonMap("threads", page(host, list, p)));
            }
            case "/v2/forum/thread/detail": {
                Topic t = findThread(toLong(p.get("tid")));
                if (t == null) {
                    return fail(404, "帖子不存在");
                }
                t.views++;
                return ok(sdkThread(host, t));
            }
            case "/v2/forum/thread/add": {
                if (me == null) {
                    return fail(111, "请先登录");
                }
                if (findBoard(toLong(p.get("fid"))) == null || isBlank(p.get("subject")) || isBlank(p.get("message"))) {
                    return fail(400, "标题和内容不能为空");
                }
                Topic t = new Topic();
                t.tid = nextId++;
                t.fid = toLong(p.get("fid"));
                t.authorid = me.uid;
                t.subject = String.valueOf(p.get("subject"));
                t.message = String.valueOf(p.get("message"));
                t.dateline = System.currentTimeMillis() / 1000;
                // new threads wait for an administrator's review
                t.displayorder = -2;
                data.threads.add(t);
                return ok(sdkThread(host, t));
            }
            case "/v2/forum/post/add": {
                if (me == null) {
                    return fail(111, "请先登录");
                }
                Topic t = findThread(toLong(p.get("tid")));
                if (t == null) {
                    return fail(404, "帖子不存在");
                }
                if (isBlank(p.get("message"))) {
                    return fail(400, "回复内容不能为空");
                }
                Reply r = new Reply();
                r.pid = nextId++;
                r.authorid = me.uid;
                r.dateline = System.currentTimeMillis() / 1000;
                r.message = String.valueOf(p.get("message"));
                long reppid = toLong(p.get("reppid"));
                for (Reply quoted : t.posts) {
                    if (reppid != 0 && quoted.pid == reppid) {
                        r.message = "<quote>" + userName(quoted.authorid) + " 发表于 " + date(quoted.dateline)
                                + "<br />" + stripQuote(quoted.message) + "</quote>" + r.message;
                    }
                }
                t.posts.add(r);
                Board board = findBoard(t.fid);
                if (board != null) {
                    board.todayposts++;
                }
                return ok(sdkPost(r, t.posts.size() + 1));
            }
            case "/v2/user/register": {
                String name = String.valueOf(p.get("userName"));
                if (isBlank(p.get("userName")) || isBlank(p.get("password"))) {
                    return fail(603, "用户名和密码不能为空");
                }
                if (findUser(name) != null || (!isBlank(p.get("email")) && findUser(String.valueOf(p.get("email"))) != null)) {
                    return fail(604, "该用户已存在");
                }
                ForumUser user = new ForumUser();
                user.uid = 1 + data.users.get(data.users.size() - 1).uid;
                user.userName = name;
                user.password = String.valueOf(p.get("password"));
                user.email = isBlank(p.get("email")) ? "" : String.valueOf(p.get("email"));
                user.avatar = "";
                user.groupId = 10;
                user.groupName = "新手上路";
                user.regDate = System.currentTimeMillis() / 1000;
                data.users.add(user);
                return loggedIn(host, user);
            }
            case "/v2/user/login": {
                ForumUser user = findUser(String.valueOf(p.get("userName")));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail(602, "用户名或密码错误");
                }
                return loggedIn(host, user);
            }
            case "/v2/user/logout":
                sessions.remove(String.valueOf(p.get("token")));
                return ok(true);
            case "/v2/user/info": {
                ForumUser user = isBlank(p.get("username")) ? me : findUser(String.valueOf(p.get("username")));
                if (user == null) {
                    return me == null ? fail(111, "请先登录") : fail(404, "用户不存在");
                }
                return ok(sdkUser(host, user));
            }
            case "/v2/user/update":
                if (me == null) {
                    return fail(111, "请先登录");
                }
                if (!isBlank(p.get("avatarBig"))) {
                    me.avatar = String.valueOf(p.get("avatarBig"));
                }
                return ok(sdkUser(host, me));
            case "/v2/user/threads": {
                int uid = (int) toLong(p.get("uid"));
                List<Topic> list = new ArrayList<>();
                for (Topic t : data.threads) {
                    if (t.authorid == uid) {
                        list.add(t);
                    }
                }
                return ok(Collections.singletonMap("threads", page(host, sorted(list, "createdOn"), p)));
            }
            default:
                return fail(404, "未知接口");
        }
    }

    private static Map<String, Object> loggedIn(String host, ForumUser user) {
        Map<String, Object> res = sdkUser(host, user);
        res.put("token", newSession(user));
        return ok(res);
    }

    private static Map<String, Object> upload(String host, HttpExchange exchange, byte[] body) {
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        if (body.length == 0) {
            return fail(400, "文件为空");
        }
        String id = (nextId++) + "_" + String.valueOf(query.get("name")).replaceAll("[^A-Za-z0-9._-]", "");
        uploads.put(id, body);
        String fileUrl = host + "/v2/upload/file/" + id;
        Map<String, Object> urls = new LinkedHashMap<>();
        if (query.get("widths") != null) {
            for (String width : query.get("widths").split(",")) {
                urls.put(width, fileUrl + "?w=" + width);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("url", fileUrl);
        res.put("urls", urls);
        return ok(res);
    }

    private static Map<String, Object> sdkBoard(String host, Group group, Board board) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fid", board.fid);
        m.put("type", "forum");
        m.put("name", board.name);
        m.put("displayOrder", board.displayorder);
        m.put("description", board.description);
        m.put("forumPic", url(host, board.icon));
        m.put("forumBigPic", url(host, board.icon));
        m.put("allowAnonymous", 0);
        m.put("fup", group.fid);
        m.put("groupName", group.name);
        m.put("todayposts", board.todayposts);
        return m;
    }

    private static Map<String, Object> sdkThread(String host, Topic t) {
        ForumUser author = findUser(t.authorid);
        Board board = findBoard(t.fid);
        String message = t.message;
        List<Object> images = new ArrayList<>();
        List<Object> attachments = new ArrayList<>();
        for (Attachment a : t.attachments) {
            String fileUrl = url(host, a.attachment);
            message = message.replace("<attach>" + a.aid + "</attach>", a.isimage == 1 ? "<img src=\"" + fileUrl + "\" />" : "");
            if (a.isimage == 1) {
                images.add(fileUrl);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createdOn", t.dateline * 1000);
            m.put("fileName", a.filename);
            m.put("fileSize", a.filesize);
            m.put("isImage", a.isimage);
            m.put("price", 0.0);
            m.put("readPerm", 0);
            m.put("uid", t.authorid);
            m.put("url", fileUrl);
            m.put("width", a.width);
            attachments.add(m);
        }
        long lastPost = t.posts.isEmpty() ? t.dateline : t.posts.get(t.posts.size() - 1).dateline;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tid", t.tid);
        m.put("fid", t.fid);
        m.put("subject", t.subject);
        m.put("heatLevel", t.posts.size() >= 2 ? 1 : 0);
        m.put("forumName", board == null ? "" : board.name);
        m.put("displayOrder", t.displayorder);
        m.put("digest", t.digest);
        m.put("highLight", 0);
        m.put("deviceName", "");
        m.put("lastPost", lastPost * 1000);
        String text = message.replaceAll("<[^>]*>", "");
        m.put("summary", text.length() > 60 ? text.substring(0, 60) : text);
        m.put("images", images);
        m.put("message", message.replace("<quote>", "<blockquote>").replace("</quote>", "</blockquote>"));
        m.put("attachments", attachments);
        m.put("author", author == null ? "" : author.userName);
        m.put("authorId", t.authorid);
        m.put("avatar", author == null ? "" : url(host, author.avatar));
        m.put("createdOn", t.dateline * 1000);
        m.put("replies", t.posts.size());
        m.put("views", t.views);
        m.put("favtimes", 0);
        m.put("recommend_add", 0);
        m.put("recommend_sub", 0);
        m.put("recommends", 0);
        m.put("threadurl", host + "/appapi/index.php?mod=thread_info1&tid=" + t.tid);
        m.put("follow", false);
        m.put("favid", 0);
        m.put("forumPic", board == null ? "" : url(host, board.icon));
        m.put("POITitle", "");
        m.put("address", "");
        m.put("lat", 0.0);
        m.put("lon", 0.0);
        m.put("replyShow", 1);
        return m;
    }

    private static Map<String, Object> sdkPost(Reply r, int position) {
        String message = r.message;
        Map<String, Object> prePost = null;
        int start = message.indexOf("<quote>");
        int end = message.indexOf("</quote>");
        if (start >= 0 && end > start) {
            String quoted = message.substring(start + "<quote>".length(), end);
            int br = quoted.indexOf("<br />");
            int by = quoted.indexOf(" 发表于 ");
            prePost = new LinkedHashMap<>();
            prePost.put("author", by < 0 ? "" : quoted.substring(0, by));
            prePost.put("message", br < 0 ? quoted : quoted.substring(br + "<br />".length()));
            prePost.put("createOn", 0);
            message = message.substring(0, start) + message.substring(end + "</quote>".length());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pid", r.pid);
        m.put("author", userName(r.authorid));
        m.put("authorId", r.authorid);
        m.put("createdOn", r.dateline * 1000);
        m.put("position", position);
        m.put("message", message);
        m.put("POITitle", "");
        m.put("address", "");
        m.put("lat", 0.0);
        m.put("lon", 0.0);
        if (prePost != null) {
            m.put("prePost", prePost);
        }
        return m;
    }

    private static Map<String, Object> sdkUser(String host, ForumUser user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", user.uid);
        m.put("email", user.email);
        m.put("userName", user.userName);
        m.put("nickName", user.userName);
        m.put("gender", 0);
        m.put("groupId", user.groupId);
        m.put("groupName", user.groupName);
        m.put("emailStatus", 1);
        m.put("avatar", url(host, user.avatar));
        m.put("regDate", user.regDate * 1000);
        m.put("readAccess", 10);
        m.put("allowPost", 1);
        m.put("allowReply", 1);
        m.put("sightml", "");
        m.put("follow", false);
        m.put("allowAnonymous", 0);
        return m;
    }

    private static List<Object> page(String host, List<Topic> list, Map<String, Object> p) {
        int size = (int) toLong(p.get("pageSize"));
        int index = Math.max(1, (int) toLong(p.get("pageIndex")));
        size = size <= 0 ? 20 : size;
        List<Object> out = new ArrayList<>();
        for (int i = (index - 1) * size; i < list.size() && i < index * size; i++) {
            out.add(sdkThread(host, list.get(i)));
        }
        return out;
    }

    private static Map<String, Object> ok(Object res) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 200);
        m.put("res", res);
        return m;
    }

    private static Map<String, Object> fail(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    /** The params of an SDK request, or null when the body cannot be decrypted. */
    private static Map<String, Object> decode(String appkey, byte[] body) {
        String secret = data.apps.get(0).appSecret;
        for (App app : data.apps) {
            if (app.appkey.equals(appkey)) {
                secret = app.appSecret;
            }
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim()));
            Map<String, Object> params = GSON.fromJson(new String(plain, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            return params == null ? new HashMap<String, Object>() : params;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- the data ----

    private static List<Topic> visibleThreads(long fid) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : data.threads) {
            if (t.fid == fid && t.displayorder >= 0) {
                list.add(t);
            }
        }
        return list;
    }

    /** Stickies first, then by the order asked: "lastPost", "heats" or creation (newest first). */
    private static List<Topic> sorted(List<Topic> list, final String order) {
        List<Topic> out = new ArrayList<>(list);
        Collections.sort(out, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                if (Math.max(a.displayorder, 0) != Math.max(b.displayorder, 0)) {
                    return Math.max(b.displayorder, 0) - Math.max(a.displayorder, 0);
                }
                return Long.compare(key(b), key(a));
            }

            private long key(Topic t) {
                if (order.equals("heats")) {
                    return t.posts.size() * 10L + t.views;
                }
                if (order.equals("lastPost") && !t.posts.isEmpty()) {
                    return t.posts.get(t.posts.size() - 1).dateline;
                }
                return t.dateline;
            }
        });
        return out;
    }

    private static Topic findThread(long tid) {
        for (Topic t : data.threads) {
            if (t.tid == tid) {
                return t;
            }
        }
        return null;
    }

    private static Board findBoard(long fid) {
        for (Group group : data.groups) {
            for (Board board : group.forums) {
                if (board.fid == fid) {
                    return board;
                }
            }
        }
        return null;
    }

    /** By user name or e-mail. */
    private static ForumUser findUser(String nameOrEmail) {
        for (ForumUser user : data.users) {
            if (user.userName.equals(nameOrEmail) || (!user.email.isEmpty() && user.email.equals(nameOrEmail))) {
                return user;
            }
        }
        return null;
    }

    private static ForumUser findUser(Integer uid) {
        for (ForumUser user : data.users) {
            if (uid != null && user.uid == uid) {
                return user;
            }
        }
        return null;
    }

    private static String userName(int uid) {
        ForumUser user = findUser(uid);
        return user == null ? "" : user.userName;
    }

    private static String newSession(ForumUser user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.uid);
        return token;
    }

    private static String stripQuote(String message) {
        return message.replaceAll("<quote>.*?</quote>", "");
    }

    private static String host(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static String url(String host, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? (path == null ? "" : path) : host + path;
    }

    private static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(seconds * 1000);
    }

    private static boolean isBlank(Object value) {
        return value == null || String.valueOf(value).trim().isEmpty();
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
