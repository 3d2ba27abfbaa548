/*
 * Callback through which arrays of danmaku for one episode are handed over.
 */
package com.lanrero.sdk.jni;

import com.lanrero.sdk.jni.InformationStruct.Danmaku;

public interface IDanmakuCallback {
    void addDanmaku(long episode_id, Danmaku[] danmakus);
}
