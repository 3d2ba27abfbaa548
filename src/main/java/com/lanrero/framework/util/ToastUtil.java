/*
 * Shows a short toast using the application context from AppContext, so a caller needs no
 * Activity.
 */
package com.lanrero.framework.util;

import android.widget.Toast;

import com.lanrero.framework.AppContext;

/**
 * 任意线程可调用，Toast 在主线程显示
 */
public class ToastUtil {

    public static void show(final String msg) {
        // msg is final so this Runnable can read it after show returns.
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
