/*
 * Stand-in for the Yunshang P2P accelerator's manager: start() opens the local HTTP port (an
 * ephemeral one) that P2pClient routes play URLs through and that answers /ajax/login with this
 * machine's address; stop() closes it. Nothing is accelerated.
 */
package com.yunshang.android.sdk.p2p;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class P2PManager {

    private static P2PManager instance;

    private int customId;
    private String rootPath;
    private HttpServer server;

    private P2PManager() {
    }

    public static synchronized P2PManager getInstance(Context context) {
        if (instance == null) {
            instance = new P2PManager();
        }
        return instance;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public void setCacheSize(int size) {
    }

    public void setAppVersion(int version) {
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            log("start failed: " + e);
            return;
        }
        server.createContext("/ajax/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"publicIP\":\"" + localAddress() + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        // /<protocol>/<terminal>?url=<source>: sends the player on to the source
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null && query.startsWith("url=")) {
                    exchange.getResponseHeaders().set("Location", URLDecoder.decode(query.substring(4), "UTF-8"));
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        NetworkErrorCodes.port = server.getAddress().getPort();
        log("started, customId=" + customId + " port=" + NetworkErrorCodes.port);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            NetworkErrorCodes.port = 0;
            log("stopped");
        }
    }

    private void log(String line) {
        if (rootPath == null) {
            return;
        }
        File dir = new File(rootPath, "p2plogs");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "p2p.log"), true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    private static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return "127.0.0.1";
    }
}
