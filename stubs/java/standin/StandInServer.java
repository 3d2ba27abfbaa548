/*
 * Stand-in for the servers the app talks to: the app API (client/...), the forum (/appapi/..., the
 * forum SDK's /v2/... API) and the files the app downloads (/files/...). One in-process HTTP server on
 * 127.0.0.1, the port that the manifest's API_HOST and BBS_HOST meta-data name. State is kept in
 * memory and seeded from the data files under stubs/resources/standin.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One part of the server: answers the requests under its path prefix. */
    public interface Route {
        void handle(HttpExchange exchange, String path, byte[] body) throws IOException;
    }

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mount("/files/", new Route() {
            @Override
            public void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
                byte[] data = resource("files/" + path.substring("/files/".length()));
                if (data == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", data);
                }
            }
        });
        AppUserApi.mount();
        AppConfigApi.mount();
        ForumServer.mount();
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Adds a part of the server under a path prefix such as "/client/". */
    public static synchronized void mount(String prefix, final Route route) {
        server.createContext(prefix, exchange -> {
            try {
                byte[] body = readAll(exchange.getRequestBody());
                route.handle(exchange, exchange.getRequestURI().getPath(), body);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** A data file under stubs/resources/standin, or null. */
    public static byte[] resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client must not reuse one across a server restart between tests
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Query string or form body "a=1&b=2" as a map. */
    public static Map<String, String> form(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
