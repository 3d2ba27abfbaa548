package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus.
 */
public interface IDanmakus {

    int size();

    BaseDanmaku last();
}
