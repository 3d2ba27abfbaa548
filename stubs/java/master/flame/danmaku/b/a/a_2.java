package master.flame.danmaku.b.a;

import java.io.InputStream;

import master.flame.danmaku.b.c.IDataSource;

/**
 * Stand-in for DanmakuFlameMaster's ILoader (names as the app uses them).
 */
public interface a_2 {

    /** load */
    void a(InputStream stream) throws b_2;

    /** getDataSource */
    IDataSource a();
}
