package master.flame.danmaku.danmaku.parser;

import java.io.InputStream;

/**
 * Stand-in for DanmakuFlameMaster's IDataSource: the loaded comment data.
 */
public interface IDataSource {

    InputStream data();
}
