package master.flame.danmaku.a;

import master.flame.danmaku.b.b.l;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakuView (names as the app uses them); implemented by
 * master.flame.danmaku.ui.widget.DanmakuView.
 */
public interface f {

    /** isPrepared */
    boolean a();

    /** isPaused */
    boolean b();

    /** start */
    void c();

    /** pause */
    void d();

    /** release */
    void e();

    /** show */
    void f();

    /** hide */
    void g();

    /** enableDanmakuDrawingCache */
    void a(boolean enable);

    /** showFPS */
    void b(boolean show);

    /** removeAllDanmakus */
    void c(boolean isClearDanmakusOnScreen);

    /** start(position) */
    void a(long position);

    /** seekTo */
    void a(Long ms);

    /** addDanmaku */
    void a(master.flame.danmaku.b.b.d item);

    /** invalidateDanmaku */
    void a(master.flame.danmaku.b.b.d item, boolean remeasure);

    /** prepare */
    void a(master.flame.danmaku.b.c.a_2 parser, master.flame.danmaku.b.b.a.d config);

    boolean isShown();

    long getCurrentTime();

    void setCallback(c.a_2 callback);

    void setOnDanmakuClickListener(a_2 listener);

    /** OnDanmakuClickListener */
    interface a_2 {
        /** onDanmakuClick */
        boolean a(l danmakus);

        /** onViewClick */
        boolean a(f view);

        /** onDanmakuLongClick */
        boolean b(l danmakus);
    }
}
