/*
 * Stand-in server part: the app API's config paths: client/version/..., client/video/adconf, client/log/getAuth.
 * Replies use the app API's envelope {"code", "msg", "data"}; the switches below are what the server
 * holds (the store's review state, the latest release, whether log uploads are allowed).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AppConfigApi {

    /** client/version/config: 0 while the store reviews the app (review mode), 1 once it is on sale. */
    public static int storeMode = 0;
    /** client/version/newVersion: the latest release's versionCode (the manifest has 1). */
    public static int latestVersionCode = 1;
    public static boolean latestRequired = false;
    /** client/log/getAuth: false answers 403 (no upload credentials). */
    public static boolean logUploadAllowed = true;

    public static final String APK_FILE = "sawadee-2.0.0.apk";
    public static final String OSS_BUCKET = "sawadee-logs";
    public static final String OSS_PREFIX = "applog/";

    /** Back to the state the server starts in. */
    public static void reset() {
        storeMode = 0;
        latestVersionCode = 1;
        latestRequired = false;
        logUploadAllowed = true;
    }

    static void mount() {
        StandInServer.Route route = new StandInServer.Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                try {
                    answer(exchange, path);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        };
        StandInServer.mount("/client/version/", route);
        StandInServer.mount("/client/video/", route);
        StandInServer.mount("/client/log/", route);
    }

    private static void answer(HttpExchange exchange, String path) throws IOException, JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/client/version/config":
                data.put("store_mode", storeMode);
                break;
            case "/client/video/adconf":
                // one ad platform; slot 1 is the splash, slot 4 the detail banner
                data.put("plat", new JSONArray().put(new JSONObject()
                        .put("plat_id", 1).put("ad_app_key", "standin-ad-app")));
                data.put("add_conf", new JSONArray()
                        .put(new JSONObject().put("location", 1).put("plat_id", 1)
                                .put("add_id", "splash-1").put("type", 1))
                        .put(new JSONObject().put("location", 4).put("plat_id", 1)
                                .put("add_id", "banner-4").put("type", 2)));
                break;
            case "/client/version/newVersion":
                byte[] apk = StandInServer.resource("files/" + APK_FILE);
                data.put("title", "2.0.0");
                data.put("required", latestRequired ? 1 : 0);
                data.put("ver", latestVersionCode);
                data.put("size", apk == null ? 0 : apk.length);
                data.put("time", 1700000000L);
                data.put("url", StandInServer.BASE + "/files/" + APK_FILE);
                data.put("summary", "播放更流畅\n修复已知问题");
                break;
            case "/client/log/getAuth":
                if (!logUploadAllowed) {
                    reply(exchange, 403, "无上传权限", "");
                    return;
                }
                data.put("access_key_id", "standin-key-id");
                data.put("access_key_secret", "standin-key-secret");
                data.put("endpoint", StandInServer.BASE + "/oss");
                data.put("bucket", OSS_BUCKET);
                data.put("object_prefix", OSS_PREFIX);
                break;
            default:
                reply(exchange, 404, "not found", "");
                return;
        }
        reply(exchange, 200, "ok", data);
    }

    private static void reply(HttpExchange exchange, int code, String msg, Object data) throws IOException, JSONException {
        StandInServer.sendJson(exchange, new JSONObject().put("code", code).put("msg", msg)
                .put("data", data).toString());
    }
}
