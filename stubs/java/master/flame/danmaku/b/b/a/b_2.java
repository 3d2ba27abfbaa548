package master.flame.danmaku.b.b.a;

import master.flame.danmaku.b.b.d;

/**
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer (name as the app uses it), with its Proxy.
 */
public abstract class b_2 {

    /** BaseCacheStuffer.Proxy: told before a comment is drawn and after it is dropped. */
    public abstract static class a_2 {
        /** prepareDrawing */
        public abstract void a(d danmaku, boolean fromWorkerThread);

        /** releaseResource */
        public abstract void a(d danmaku);
    }
}
