package master.flame.danmaku.b.b.a;

/**
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (name as the app uses it).
 */
public class k extends b_2 {
}
