/*
 * Robolectric tests for ImageDownloader.DownloadTask and ImageLoader, using files served by
 * StandInServer, which is started before each test and stopped after it. The shared recorder
 * callback stores the path, error, progress values and calling thread in fields. waitForResult
 * idles the main looper until a path or an error appears, so callbacks posted to the main thread
 * get delivered. The cases are success with a callback attached late, success with a callback from
 * the start, a missing file, and a picture loaded into an ImageView.
 */
package com.lanrero.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lanrero.framework.image.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

    /**
     * Filled by recorder(); path and error stay null until a task reports.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private String path;
    private Exception error;
    private File dir;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Downloads are written under a dl folder in the app's files directory.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void downloadsWithProgressAndReportsSuccessEvenWhenCallbackIsSetAfterStart() throws Exception {
        // The folder argument ends in a slash, and the file must land at dl/apk/update.apk, as
        // asserted below.
        ImageDownloader.DownloadTask task = new ImageDownloader.DownloadTask(
                StandInServer.BASE + "/files/framework_sample.txt", dir.getPath() + "/apk/", "update.apk", null);
        task.start();
        // the callers set the callback after start(); let the download end before that
        Thread.sleep(500);
        // A callback attached after the download may already have ended must still receive
        // onSuccess.
        task.setCallback(recorder());
        waitForResult();

        assertNull(error);
        File file = new File(dir, "apk/update.apk");
        assertEquals(file.getAbsolutePath(), path);
        assertArrayEquals(StandInServer.resource("files/framework_sample.txt"), Files.readAllBytes(file.toPath()));
        // Each recorded callback must have run on the main looper's thread, whatever thread did
        // the download.
        for (Thread t : threads) {
            assertEquals(Looper.getMainLooper().getThread(), t);
        }

        // with the callback from the start every step is seen, ending at 100
        path = null;
        progress.clear();
        // Here the folder has no trailing slash, and the callback is given to the constructor.
        new ImageDownloader.DownloadTask(StandInServer.BASE + "/files/framework_sample.txt", dir.getPath(), "again.txt", recorder()).start();
        waitForResult();
        assertNotNull(path);
        assertTrue(progress.toString(), progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // Progress must rise strictly from one report to the next: 25, 50, 100 passes, but 50, 50,
        // 100 fails.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
    }

    @Test
    public void missingFileReportsFailureAndLeavesNoFile() throws Exception {
        new ImageDownloader.DownloadTask(StandInServer.BASE + "/files/no_such.png", dir.getPath(), "avatar.png", recorder()).start();
        waitForResult();
        assertNull(path);
        assertNotNull(error);
        // A failed download must not leave a partial file at the target path.
        assertFalse(new File(dir, "avatar.png").exists());
    }

    @Test
    public void imageLoaderSetsTheDownloadedPictureOnTheView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(view, StandInServer.BASE + "/files/framework_cover.png");
        // Tries for up to 100 rounds of idling plus a 50 ms sleep, about five seconds, for the
        // drawable to be set.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    private ImageDownloader.DownloadCallback recorder() {
        return new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String p) {
                threads.add(Thread.currentThread());
                path = p;
            }

            @Override
            public void onFailure(Exception e) {
                threads.add(Thread.currentThread());
                error = e;
            }

            @Override
            public void onProgress(int percent) {
                threads.add(Thread.currentThread());
                progress.add(percent);
            }
        };
    }

    private void waitForResult() throws InterruptedException {
        // Stops after 100 rounds without failing, so a timeout shows up in the assertions that
        // follow.
        for (int i = 0; i < 100 && path == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
