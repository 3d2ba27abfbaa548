/*
 * Stand-in for the Yunshang P2P client: routes a source URL through the local port that
 * P2PManager.start() opened, or hands it back unchanged while the port is closed.
 */
package com.yunshang.android.sdk.p2p;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class P2pClient {

    private static final P2pClient instance = new P2pClient();

    public static P2pClient getInstance() {
        return instance;
    }

    public String getPlayUrl(String terminalName, String srcUrl, String protocol) {
        int port = NetworkErrorCodes.getPort();
        if (port == 0) {
            return srcUrl;
        }
        try {
            return "http://127.0.0.1:" + port + "/" + protocol + "/" + terminalName
                    + "?url=" + URLEncoder.encode(srcUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return srcUrl;
        }
    }
}
