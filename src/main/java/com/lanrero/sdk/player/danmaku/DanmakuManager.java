/*
 * Implements the danmaku API by passing every call to the shared InformationManager obtained once
 * in the constructor. Register, set and release run on the caller's thread and only log an
 * InformationException instead of rethrowing it, so callers get no failure signal from them.
 * Sending runs on its own thread and delivers the outcome on the main thread, where episode -1
 * with an empty string marks failure.
 */
package com.lanrero.sdk.player.danmaku;

import com.lanrero.framework.AppContext;
import com.lanrero.sdk.util.LogUtil;
import com.lanrero.sdk.jni.IDanmakuCallback;
import com.lanrero.sdk.jni.InformationException;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.jni.InformationStruct.FilterDanmaku;

public class DanmakuManager implements DanmakuApi {

    private InformationManager manager;

    public DanmakuManager() {
        manager = InformationManager.getInstance();
    }

    @Override
    public void registerCallback(IDanmakuCallback callback) {
        try {
            LogUtil.log("start registerDanmakuCallback");
            manager.registerDanmakuCallback(callback);
            LogUtil.log("registerDanmakuCallback success");
        } catch (InformationException e) {
            LogUtil.log("registerDanmakuCallback InformationException code = " + e.getCode() + "  msg=" + e.getDetail());
        }
    }

    @Override
    public void setDanmaku(long episodeId, long offset, boolean reset) {
        try {
            manager.setDanmaku(episodeId, offset, reset);
            // Logged only after the native call returns without throwing, so a missing log line
            // means the call failed.
            LogUtil.log("setDanmaku, episodeId = " + episodeId + "  offset = " + offset + "  reset = " + reset);
        } catch (InformationException e) {
            LogUtil.log("setDanmaku InformationException code = " + e.getCode() + "  msg=" + e.getDetail());
        }
    }

    /**
     * 在子线程发送弹幕, 结果回到主线程; 失败时回调的 episodeId 为 -1, 内容为空
     *
     * @param episodeId  发射该弹幕的集数id
     * @param offset     发送的视频时间
     * @param message    弹幕内容
     * @param callback   回调拿到弹幕的具体结果
     */
    @Override
    public void sendDanmaku(final long episodeId, final long offset, final String message, final SendCallback callback) {

        // Each send starts a separate thread, so overlapping sends may report their results in any
        // order.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocking call, which is why it runs off the main thread.
                    final FilterDanmaku danmaku = manager.publishDanmaku(episodeId, offset, message);
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback receives the message text from the returned
                            // FilterDanmaku rather than the original message argument.
                            callback.onResult(episodeId, danmaku.filter_msg);
                        }
                    });
                    // The callback is only posted at this point, so it can run before or after
                    // this log line.
                    LogUtil.log("sendDanmaku, episodeId = " + episodeId + "  offset = " + offset + "  message = " + message);
                } catch (InformationException e) {
                    LogUtil.log("sendDanmaku InformationException code = " + e.getCode() + "  msg=" + e.getDetail());
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The caller's episodeId is replaced by -1, letting the callback tell
                            // failure apart from a real result.
                            callback.onResult(-1, "");
                        }
                    });

                }
            }
        }.start();

    }

    /* 以 -1 重置弹幕的集数和位置
     */
    @Override
    public void releaseDanmaku() {
        try {
            // Unlike setDanmaku with reset, this passes false for the reset flag.
            manager.setDanmaku(-1, -1, false);
            LogUtil.log("relaseDanmaku");
        } catch (InformationException e) {
            LogUtil.log("relaseDanmaku InformationException code = " + e.getCode() + "  msg=" + e.getDetail());
        }
    }

}
