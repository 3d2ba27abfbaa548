/*
 * Stand-in for Tencent MTA analytics (not served here): accepts the call, reports nothing.
 */
package com.tencent.stat;

import android.app.Application;

public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
