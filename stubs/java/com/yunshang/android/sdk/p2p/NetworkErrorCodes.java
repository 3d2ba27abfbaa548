/*
 * Stand-in for the Yunshang P2P SDK's holder of the local HTTP port (0 while stopped).
 */
package com.yunshang.android.sdk.p2p;

public class NetworkErrorCodes {

    static volatile int port;

    public static int getPort() {
        return port;
    }
}
