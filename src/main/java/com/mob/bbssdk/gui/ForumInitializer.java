/*
 * Starts the forum in two steps: SdkContext.init with the app context, key and secret, then
 * ServiceLocator.init.
 */
package com.mob.bbssdk.gui;

import android.content.Context;

import com.mob.bbssdk.ServiceLocator;

/**
 * 论坛的初始化：应用的 Context 和论坛的 key、secret，再准备好论坛的接口。用论坛的界面之前调用。
 */
public class ForumInitializer {

    public static void init(Context context, String appKey, String appSecret) {
        com.mob.SdkContext.init(context, appKey, appSecret);
        ServiceLocator.init();
    }
}
