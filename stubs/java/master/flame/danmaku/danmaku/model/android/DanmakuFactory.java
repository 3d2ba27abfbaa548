package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuFactory: makes comments of types 1 to 7 (1 scrolls
 * right to left), null for any other type.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return type >= 1 && type <= 7 ? new BaseDanmaku(type) : null;
    }
}
