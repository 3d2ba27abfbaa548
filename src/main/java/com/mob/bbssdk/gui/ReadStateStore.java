/*
 * Keeps one boolean per thread in the private SharedPreferences file bbs_read_threads, keyed by
 * the tid as a string; the singleton is built lazily from SdkContext.getContext(), so that context
 * must exist at the first getInstance call.
 */
package com.mob.bbssdk.gui;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.bbssdk.model.ThreadDetail;

/**
 * 帖子的已读记录，按 tid 保存在 SharedPreferences 里；退出登录时清空。
 */
public class ReadStateStore {

    private static ReadStateStore instance;
    private final SharedPreferences prefs;

    private ReadStateStore(Context context) {
        prefs = context.getSharedPreferences("bbs_read_threads", Context.MODE_PRIVATE);
    }

    public static synchronized ReadStateStore getInstance() {
        if (instance == null) {
            instance = new ReadStateStore(com.mob.SdkContext.getContext());
        }
        return instance;
    }

    /** 是否读过 */
    public boolean isRead(ThreadDetail thread) {
        // A null thread and a tid with no stored key both count as unread.
        return thread != null && prefs.getBoolean(String.valueOf(thread.tid), false);
    }

    /** 记为已读 */
    public void markRead(ThreadDetail thread) {
        if (thread != null) {
            // apply() writes in the background; the in-memory value is visible to isRead at once.
            prefs.edit().putBoolean(String.valueOf(thread.tid), true).apply();
        }
    }

    /** 清空 */
    public void clear() {
        // Removes every key in this file, so all threads read as unread again.
        prefs.edit().clear().apply();
    }
}
