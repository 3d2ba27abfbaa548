package master.flame.danmaku.b.e;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for DanmakuFlameMaster's IOUtils (name as the app uses it).
 */
public final class b_2 {

    /** closeQuietly */
    public static void c(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
