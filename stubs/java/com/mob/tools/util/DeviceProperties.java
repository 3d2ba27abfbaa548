/*
 * Stand-in for the forum SDK maker's device helper: package, version, maker, model, OS version,
 * network type, and hiding the soft keyboard.
 */
package com.mob.tools.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceProperties {

    private static DeviceProperties instance;
    private final Context context;

    private DeviceProperties(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized DeviceProperties getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceProperties(context);
        }
        return instance;
    }

    /** Package name. */
    public String getPackageName() {
        return context.getPackageName();
    }

    /** Version name. */
    public String getAppVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Manufacturer. */
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** Model. */
    public String getModel() {
        return Build.MODEL;
    }

    /** OS version. */
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "wifi", "mobile" or "none". */
    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /** Hides the soft keyboard shown for the view's window. */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
