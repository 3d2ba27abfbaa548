package com.lanrero.sdk.config;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context that YSSdk.init stores, and a poster to the main thread.
 */
public class AppContext
{
    private static Application application;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setApplication(Application app)
    {
        application = app;
    }

    public static Context getContext()
    {
        return application;
    }

    public static Context get()
    {
        return application;
    }

    public static void runOnUiThread(Runnable runnable)
    {
        mainHandler.post(runnable);
    }
}
