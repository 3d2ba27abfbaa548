package master.flame.danmaku.b.b.a;

import java.util.Map;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuContext (names as the app uses them): the overlay's
 * settings and its comment factory t. Of the settings only the scroll speed factor and the cache
 * proxy matter here (nothing is drawn): a comment stays on screen 3.8 s times the factor.
 */
public class d {

    public final DanmakuFactory t = new DanmakuFactory();
    private float scrollSpeedFactor = 1.0f;
    private b_2.a_2 cacheProxy;

    /** create */
    public static d a() {
        return new d();
    }

    /** setDanmakuStyle */
    public d a(int style, float... values) {
        return this;
    }

    /** setDuplicateMergingEnabled */
    public d a(boolean enabled) {
        return this;
    }

    /** setScrollSpeedFactor */
    public d b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize */
    public d a(float scale) {
        return this;
    }

    /** setCacheStuffer */
    public d a(b_2 cacheStuffer, b_2.a_2 proxy) {
        cacheProxy = proxy;
        return this;
    }

    /** setMaximumLines */
    public d a(Map<Integer, Integer> maxLines) {
        return this;
    }

    /** preventOverlapping */
    public d b(Map<Integer, Boolean> preventOverlapping) {
        return this;
    }

    /** setDanmakuMargin */
    public d a(int margin) {
        return this;
    }

    public long getDurationMs() {
        return (long) (3800 * scrollSpeedFactor);
    }

    public b_2.a_2 getCacheProxy() {
        return cacheProxy;
    }
}
