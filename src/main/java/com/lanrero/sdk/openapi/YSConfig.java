/*
 * Process-wide mutable SDK settings; YSSdk.init falls back to this singleton when passed null, and
 * aborts unless p2pId parses as hexadecimal.
 */
package com.lanrero.sdk.openapi;

public final class YSConfig {

    /**
     * volatile, so the double-checked getInstance publishes a fully constructed object to other
     * threads.
     */
    private static volatile YSConfig sConfig;

    /**
     * 是否打印{@code log}，默认为{@code true}
     */
    public boolean openLog = true;

    /**
     * 是否是正式版,默认是{@code true}
     */
    public boolean isRelease = true;

    /**
     * P2P id
     */
    public String p2pId = "";

    /**
     * P2P终端名字
     */
    public String p2pName = "demo";


    private YSConfig() {
    }

    public static YSConfig getInstance() {
        if (sConfig == null)
            synchronized (YSConfig.class) {
                if (sConfig == null) {
                    sConfig = new YSConfig();
                }
            }
        return sConfig;
    }
}
