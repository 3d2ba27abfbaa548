/*
 * Stand-in for the forum SDK maker's core: the application context and the app key and secret.
 * init(Context, key, secret) sets them; until then the context is the running application and the
 * key and secret are the manifest's BBS_KEY and BBS_SECRET meta-data.
 */
package com.mob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkContext {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static synchronized void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }

    /** The application context, or null before the application exists. */
    public static synchronized Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /** App key. */
    public static String getAppKey() {
        return appKey != null ? appKey : metaData("BBS_KEY");
    }

    /** App secret. */
    public static String getAppSecret() {
        return appSecret != null ? appSecret : metaData("BBS_SECRET");
    }

    private static String metaData(String name) {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null || data.get(name) == null ? null : String.valueOf(data.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
