package com.mob.bbssdk.gui;

import android.content.Intent;

/**
 * 论坛界面的登录状态通知：退出登录时发出 LOGOUT 广播，打开着的论坛页面（BaseActivity）和应用的
 * 接收者由此得知。
 */
public class d_2 {

    private static d_2 instance;

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** 已退出登录 */
    public void d() {
        com.mob.SdkContext.getContext().sendBroadcast(new Intent("com.mob.bbssdk.broadcast.LOGOUT"));
    }
}
