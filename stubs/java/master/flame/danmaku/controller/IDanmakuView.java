package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakuView; implemented by
 * master.flame.danmaku.ui.widget.DanmakuView.
 */
public interface IDanmakuView {

    boolean isPrepared();

    boolean isPaused();

    void start();

    void pause();

    void release();

    void show();

    void hide();

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void start(long position);

    void seekTo(Long ms);

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isShown();

    long getCurrentTime();

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);

        boolean onDanmakuLongClick(IDanmakus danmakus);
    }
}
