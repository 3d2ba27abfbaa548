/*
 * Declares the danmaku operations: placing comments at an episode and time offset, sending a
 * message whose outcome returns through SendCallback, releasing, and registering a native
 * callback.
 */
package com.lanrero.sdk.player.danmaku;

import com.lanrero.sdk.jni.IDanmakuCallback;

public interface DanmakuApi {

    void setDanmaku(long episodeId, long offset, boolean reset);

    void sendDanmaku(long episodeId, long offset, String message, SendCallback callback);

    void releaseDanmaku();

    void registerCallback(IDanmakuCallback callback);

    interface SendCallback {
        void onResult(long episodeId, String sentMessage);
    }

}
