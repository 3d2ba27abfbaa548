package master.flame.danmaku.a;

/**
 * Stand-in for DanmakuFlameMaster's DrawHandler (name as the app uses it): only its Callback.
 */
public final class c {

    /** DrawHandler.Callback */
    public interface a_2 {
        /** prepared */
        void b();

        /** updateTimer */
        void a(master.flame.danmaku.b.b.f timer);

        /** danmakuShown */
        void a(master.flame.danmaku.b.b.d danmaku);

        /** drawingFinished */
        void a();
    }
}
