package master.flame.danmaku.b.b;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (name as the app uses it); only passed through.
 */
public class f {
}
