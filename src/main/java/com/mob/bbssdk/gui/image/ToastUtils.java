/*
 * Shows forum messages through the app's ToastUtil instead of the platform Toast.
 */
package com.mob.bbssdk.gui.image;

import android.content.Context;

import com.lanrero.framework.util.ToastUtil;

/**
 * 论坛界面的提示，由应用的 ToastUtil 显示（任意线程可调用）。
 */
public class ToastUtils {

    /**
     * The context is not used here.
     */
    public static void show(Context context, String message) {
        ToastUtil.show(message);
    }

    public static void show(Context context, int resId) {
        // resId must name a string resource, or getString throws.
        ToastUtil.show(context.getString(resId));
    }
}
