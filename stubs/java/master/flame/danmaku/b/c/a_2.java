package master.flame.danmaku.b.c;

import master.flame.danmaku.b.b.l;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (names as the app uses them): a subclass
 * turns the loaded data into comments in b(), using the overlay's settings for new items.
 */
public abstract class a_2 {

    protected IDataSource dataSource;
    protected master.flame.danmaku.b.b.a.d config;
    private l danmakus;

    /** load */
    public a_2 a(IDataSource source) {
        dataSource = source;
        return this;
    }

    public a_2 setConfig(master.flame.danmaku.b.b.a.d config) {
        this.config = config;
        return this;
    }

    /** Parses once; later calls give the same comments. */
    public l getDanmakus() {
        if (danmakus == null) {
            danmakus = b();
        }
        return danmakus;
    }

    /** parse */
    protected abstract l b();
}
