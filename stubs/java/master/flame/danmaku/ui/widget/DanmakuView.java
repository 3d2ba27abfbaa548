package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView: a plain overlay that keeps the comments and its
 * own clock (running from start until pause, on the system clock) and draws nothing. A comment is
 * on screen from its time for as long as the settings say.
 */
public class DanmakuView extends View implements IDanmakuView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private boolean visible = true;
    private long time;
    private long timeRealtime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        start(0L);
    }

    @Override
    public void pause() {
        time = getCurrentTime();
        paused = true;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        danmakus.clear();
        prepared = false;
        paused = true;
    }

    @Override
    public void show() {
        visible = true;
    }

    @Override
    public void hide() {
        visible = false;
    }

    /**
     * Does nothing here; the library's view switches its drawing cache.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * Does nothing here; the library's view can draw an FPS counter.
     */
    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        BaseCacheStuffer.Proxy proxy = config == null ? null : config.getCacheProxy();
        for (BaseDanmaku item : danmakus) {
            if (proxy != null) {
                proxy.releaseResource(item);
            }
        }
        danmakus.clear();
    }

    @Override
    public void start(long position) {
        time = position;
        timeRealtime = SystemClock.elapsedRealtime();
        paused = false;
    }

    @Override
    public void seekTo(Long ms) {
        time = ms;
        timeRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        danmakus.add(item);
        if (config != null && config.getCacheProxy() != null) {
            config.getCacheProxy().prepareDrawing(item, false);
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        invalidate();
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        parser.setConfig(config);
        // Parsed at once on the calling thread; the library parses on its own drawing thread.
        IDanmakus loaded = parser.getDanmakus();
        if (loaded instanceof Danmakus) {
            for (BaseDanmaku item : ((Danmakus) loaded).items) {
                addDanmaku(item);
            }
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    @Override
    public long getCurrentTime() {
        return paused ? time : time + SystemClock.elapsedRealtime() - timeRealtime;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        // Only prepared() is ever called on it here; the library also calls the other methods
        // while drawing.
        this.callback = callback;
    }

    /**
     * The listener is dropped, so taps never reach it, unlike the library's view.
     */
    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    /** The comments on screen now: shown, and from their time on for the on-screen duration. */
    public Danmakus getVisibleDanmakus() {
        Danmakus shown = new Danmakus();
        if (isShown() && config != null) {
            long now = getCurrentTime();
            for (BaseDanmaku item : danmakus) {
                if (item.getTime() <= now && now < item.getTime() + config.getDurationMs()) {
                    shown.items.add(item);
                }
            }
        }
        return shown;
    }
}
