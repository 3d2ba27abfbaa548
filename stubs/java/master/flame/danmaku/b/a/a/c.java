package master.flame.danmaku.b.a.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.b.a.a_2;
import master.flame.danmaku.b.a.b_2;
import master.flame.danmaku.b.c.IDataSource;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (names as the app uses them): the "bili"
 * loader reads the whole stream, to be parsed later.
 */
public final class c {

    /** TAG_BILI */
    public static final String a = "bili";

    /** create: null for an unknown tag */
    public static a_2 a(String tag) {
        if (!a.equalsIgnoreCase(tag)) {
            return null;
        }
        return new a_2() {
            private byte[] data = new byte[0];

            @Override
            public void a(InputStream stream) throws b_2 {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } catch (IOException e) {
                    throw new b_2(e);
                }
            }

            @Override
            public IDataSource a() {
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
