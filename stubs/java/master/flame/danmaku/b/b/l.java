package master.flame.danmaku.b.b;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus (names as the app uses them).
 */
public interface l {

    /** size */
    int a();

    /** last */
    d d();
}
