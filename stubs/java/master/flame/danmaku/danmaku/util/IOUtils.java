package master.flame.danmaku.danmaku.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for DanmakuFlameMaster's IOUtils.
 */
public final class IOUtils {

    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
