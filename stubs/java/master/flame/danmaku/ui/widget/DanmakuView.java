package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.b.b.a.b_2;
import master.flame.danmaku.b.b.d;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView: a plain overlay that keeps the comments and its
 * own clock (running from start until pause, on the system clock) and draws nothing. A comment is
 * on screen from its time for as long as the settings say.
 */
public class DanmakuView extends View implements f {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<d> danmakus = new ArrayList<>();
    private master.flame.danmaku.b.b.a.d config;
    private c.a_2 callback;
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
    public boolean a() {
        return prepared;
    }

    @Override
    public boolean b() {
        return paused;
    }

    @Override
    public void c() {
        a(0L);
    }

    @Override
    public void d() {
        time = getCurrentTime();
        paused = true;
    }

    @Override
    public void e() {
        handler.removeCallbacksAndMessages(null);
        danmakus.clear();
        prepared = false;
        paused = true;
    }

    @Override
    public void f() {
        visible = true;
    }

    @Override
    public void g() {
        visible = false;
    }

    @Override
    public void a(boolean enable) {
    }

    @Override
    public void b(boolean show) {
    }

    @Override
    public void c(boolean isClearDanmakusOnScreen) {
        b_2.a_2 proxy = config == null ? null : config.getCacheProxy();
        for (d item : danmakus) {
            if (proxy != null) {
                proxy.a(item);
            }
        }
        danmakus.clear();
    }

    @Override
    public void a(long position) {
        time = position;
        timeRealtime = SystemClock.elapsedRealtime();
        paused = false;
    }

    @Override
    public void a(Long ms) {
        time = ms;
        timeRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d item) {
        danmakus.add(item);
        if (config != null && config.getCacheProxy() != null) {
            config.getCacheProxy().a(item, false);
        }
    }

    @Override
    public void a(d item, boolean remeasure) {
        invalidate();
    }

    @Override
    public void a(master.flame.danmaku.b.c.a_2 parser, master.flame.danmaku.b.b.a.d config) {
        this.config = config;
        parser.setConfig(config);
        master.flame.danmaku.b.b.l loaded = parser.getDanmakus();
        if (loaded instanceof master.flame.danmaku.b.b.a.f) {
            for (d item : ((master.flame.danmaku.b.b.a.f) loaded).items) {
                a(item);
            }
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.b();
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
    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(a_2 listener) {
    }

    /** The comments on screen now: shown, and from their time on for the on-screen duration. */
    public master.flame.danmaku.b.b.a.f getVisibleDanmakus() {
        master.flame.danmaku.b.b.a.f shown = new master.flame.danmaku.b.b.a.f();
        if (isShown() && config != null) {
            long now = getCurrentTime();
            for (d item : danmakus) {
                if (item.getTime() <= now && now < item.getTime() + config.getDurationMs()) {
                    shown.items.add(item);
                }
            }
        }
        return shown;
    }
}
