/*
 * Stand-in for Tencent MTA analytics' settings (not served here): accepts the calls.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    public static void setAppKey(Context context, String appKey) {
    }

    public static void setInstallChannel(String channel) {
    }

    public static void setDebugEnable(boolean debug) {
    }
}
