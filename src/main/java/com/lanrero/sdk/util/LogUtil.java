package com.lanrero.sdk.util;

import android.util.Log;

import com.lanrero.sdk.openapi.YSConfig;

/**
 * SDK log, printed only while YSConfig.openLog is on.
 */
public class LogUtil {

    private static final String TAG = "YSSdk";

    public static void log(String msg) {
        if (YSConfig.getInstance().openLog) {
            Log.d(TAG, msg);
        }
    }
}
