/*
 * Robolectric tests for ToastUtil, ZipUtil and FileUtil. They cover a toast requested from a
 * worker thread, zipping log folders when one source folder is missing, and cache size reporting
 * and clearing. Real files are written under the app's directories by the write helper, and
 * results are read back through java.util.zip and ShadowToast.
 */
package com.lanrero.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void toastAskedFromWorkerThreadShows() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("登陆已失效，请重新登陆");
            }
        });
        worker.start();
        worker.join();
        // Nothing is shown until the main looper runs, so the toast is posted to the main thread
        // rather than shown from the worker.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陆已失效，请重新登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipPacksFoldersAndSkipsMissingOnes() throws Exception {
        // the log upload's sources: two folders of the SDK, one that was never made
        String root = FileUtil.getRootDir();
        write(new File(root + "/sdk/k/logs/a.log"), 10);
        write(new File(root + "/sdk/k/logs/sub/b.log"), 3);
        new File(root + "/sdk/k/database").mkdirs();
        // The third source is never created, and compress must skip it instead of failing.
        List<String> sources = Arrays.asList(root + "/sdk/k/logs", root + "/sdk/k/database", root + "/yunshang/p2plogs");
        String zipPath = FileUtil.getExportDir() + "/1234_noIP.zip";

        ZipUtil.compress(sources, zipPath);

        ZipFile zip = new ZipFile(zipPath);
        List<String> names = new ArrayList<>();
        for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
            names.add(entry.getName());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("logs/", "logs/a.log", "logs/sub/b.log", "database/")));
        // There are five entries in all, the four named above plus one more, and they are named
        // from each source folder's own name, not from the root path.
        assertEquals(5, names.size());
        // getSize is the uncompressed size, so it must equal the 10 bytes written.
        assertEquals(10, zip.getEntry("logs/a.log").getSize());
        zip.close();
    }

    @Test
    public void cacheSizeCountsBothCacheFoldersAndClearEmptiesThem() throws Exception {
        // Clearing first makes the starting size independent of earlier tests.
        FileUtil.clearCache();
        assertEquals("0B", FileUtil.getCacheSize());
        write(new File(context.getCacheDir(), "web/page.html"), 1024);
        write(new File(context.getExternalCacheDir(), "img/a.png"), 512);
        // 1024 bytes in the internal cache plus 512 in the external cache make 1536 bytes, which
        // is 1.5 KB shown with two decimals.
        assertEquals("1.50KB", FileUtil.getCacheSize());
        // 2 × 1024 × 1024 bytes shows as 2.00MB, so units step by 1024.
        assertEquals("2.00MB", FileUtil.formatSize(2L * 1024 * 1024));

        File kept = new File(FileUtil.getRootDir(), "sdk/keep.db");
        write(kept, 4);
        FileUtil.clearCache();
        assertEquals("0B", FileUtil.getCacheSize());
        // clearCache removes the contents of the cache folder but keeps the folder itself.
        assertTrue(context.getCacheDir().isDirectory());
        assertFalse(new File(context.getCacheDir(), "web").exists());
        assertTrue("files outside the cache stay", kept.exists());
    }

    private static void write(File file, int size) throws IOException {
        // Parent folders are created so that nested paths such as logs/sub work; the file gets
        // size bytes, all zero.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
