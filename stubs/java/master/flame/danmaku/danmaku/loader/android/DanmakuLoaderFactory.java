package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the "bili" loader reads the whole
 * stream, to be parsed later.
 */
public final class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** null for an unknown tag */
    public static ILoader create(String tag) {
        // Only the bili tag is known here; the library also has an acfun loader.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        // A new loader each call; the library hands back one shared instance.
        return new ILoader() {
            private byte[] data = new byte[0];

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource getDataSource() {
                return new IDataSource() {
                    @Override
                    public InputStream data() {
                        return new ByteArrayInputStream(data);
                    }
                };
            }
        };
    }
}
