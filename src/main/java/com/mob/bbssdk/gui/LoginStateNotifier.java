/*
 * A lazily created singleton whose one action sends an intent with the LOGOUT action through the
 * SdkContext context.
 */
package com.mob.bbssdk.gui;

import android.content.Intent;

/**
 * 论坛界面的登录状态通知：退出登录时发出 LOGOUT 广播，打开着的论坛页面（BaseActivity）和应用的
 * 接收者由此得知。
 */
public class LoginStateNotifier {

    private static LoginStateNotifier instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized LoginStateNotifier getInstance() {
        if (instance == null) {
            instance = new LoginStateNotifier();
        }
        return instance;
    }

    /** 已退出登录 */
    public void notifyLoggedOut() {
        // The intent carries only the action, no extras.
        com.mob.SdkContext.getContext().sendBroadcast(new Intent("com.mob.bbssdk.broadcast.LOGOUT"));
    }
}
