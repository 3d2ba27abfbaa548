package master.flame.danmaku.danmaku.model.android;

/**
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {
}
