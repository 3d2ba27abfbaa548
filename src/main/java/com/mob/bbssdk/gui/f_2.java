package com.mob.bbssdk.gui;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.bbssdk.model.ThreadDetail;

/**
 * 帖子的已读记录，按 tid 保存在 SharedPreferences 里；退出登录时清空。
 */
public class f_2 {

    private static f_2 instance;
    private final SharedPreferences prefs;

    private f_2(Context context) {
        prefs = context.getSharedPreferences("bbs_read_threads", Context.MODE_PRIVATE);
    }

    public static synchronized f_2 b() {
        if (instance == null) {
            instance = new f_2(com.mob.SdkContext.getContext());
        }
        return instance;
    }

    /** 是否读过 */
    public boolean a(ThreadDetail thread) {
        return thread != null && prefs.getBoolean(String.valueOf(thread.tid), false);
    }

    /** 记为已读 */
    public void c(ThreadDetail thread) {
        if (thread != null) {
            prefs.edit().putBoolean(String.valueOf(thread.tid), true).apply();
        }
    }

    /** 清空 */
    public void c() {
        prefs.edit().clear().apply();
    }
}
