package com.lanrero.sdk.util;

/**
 * Reports a play address that the P2P client handed back unchanged.
 */
public class HttpUtil {

    public static void reportError(String url) {
        LogUtil.log("p2p play url not converted: " + url);
    }
}
