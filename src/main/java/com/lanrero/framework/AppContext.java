package com.lanrero.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局 Context，App 启动时 init 一次
 */
public class AppContext {

    private static Context context;
    private static Handler mainHandler;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Always posts, also when called on the main thread, so the runnable runs after the current
     * message.
     */
    public static void runOnMainThread(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
