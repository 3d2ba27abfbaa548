/*
 * Stand-in for the forum SDK maker's main-thread poster: hands a message to a Handler on the main
 * looper whose callback is the one given.
 */
package com.mob.tools.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
