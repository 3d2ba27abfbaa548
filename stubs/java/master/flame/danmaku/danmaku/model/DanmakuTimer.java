package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer; only passed through.
 */
public class DanmakuTimer {
}
