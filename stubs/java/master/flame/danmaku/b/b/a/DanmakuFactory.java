package master.flame.danmaku.b.b.a;

import master.flame.danmaku.b.b.d;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuFactory: makes comments of types 1 to 7 (1 scrolls
 * right to left), null for any other type.
 */
public class DanmakuFactory {

    /** createDanmaku */
    public d a(int type) {
        return type >= 1 && type <= 7 ? new d(type) : null;
    }
}
