/*
 * Exercises SettingActivity: showing and clearing the cache size, uploading the error log as a zip
 * into a local OSS folder, and logging out. setUp points the system property oss.standin.dir at a
 * TemporaryFolder and resets AppConfigApi before starting StandInServer, so each test stores its
 * upload in a fresh, empty folder. tearDown stops P2PManager and the server. The helpers click
 * through the send-confirm dialog, poll a TextView for a prefix while advancing the main looper,
 * write zero-filled files of an exact size, and list a folder's files.
 */
package com.lanrero.phone.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.login.session.LoginManager;
import com.yunshang.android.sdk.p2p.P2PManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import standin.AppConfigApi;
import standin.StandInServer;

/** The settings page: cache size and clear, error-log upload, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * TemporaryFolder gives each test a new root and deletes it afterwards, so the count of stored
     * zips starts at zero.
     */
    @Rule
    public TemporaryFolder oss = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The property is set before any activity is built, so the upload writes under this test's
        // folder.
        System.setProperty("oss.standin.dir", oss.getRoot().getPath());
        AppConfigApi.reset();
        StandInServer.start();
    }

    @After
    public void tearDown() {
        // P2PManager.getInstance returns one instance for the application; the upload test starts
        // it, and stopping it here keeps it from running into the next test.
        P2PManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        StandInServer.stop();
    }

    @Test
    public void showsTheCacheSizeAndClearsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file holds 2048 zero bytes and is shown as "2.00KB" (2048 / 1024 with two decimals);
        // placing it in a subfolder means clearing must walk directories.
        File cached = write(new File(app.getCacheDir(), "img/cover.jpg"), 2048);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = activity.findViewById(R.id.tv_cache);
        assertEquals("2.00KB", cache.getText().toString());

        activity.findViewById(R.id.view_setting_clear).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing result is delivered on the main looper; idling runs it, so the size reads
        // "0B" afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0B", cache.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void errorLogUploadStoresTheZipThroughOssAndShowsFailureWhenRefused() throws Exception {
        // the P2P daemon answers /ajax/login with the public address used in the zip's name
        P2PManager.getInstance(RuntimeEnvironment.getApplication()).start();
        // The log goes under the root dir's sdk/<app key> folder, and it comes back in the zip as
        // the entry logs/sdk.log.
        String sdkDir = FileUtil.getRootDir() + "/sdk/" + AppFlavors.getAppKey();
        write(new File(sdkDir + "/logs/sdk.log"), 100);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tv_send_info);
        sendLog(activity);
        waitFor(status, "已发送");
        // The status reads "已发送，日志ID：" followed by the id, so cutting that prefix leaves only the
        // id, which must be 4 characters long.
        String logId = status.getText().toString().substring("已发送，日志ID：".length());
        assertEquals(4, logId.length());

        // Exactly one object is stored under the bucket and prefix, and its name begins with the
        // shown log id and an underscore, which ties the id on screen to the stored zip.
        List<File> stored = files(new File(oss.getRoot(), AppConfigApi.OSS_BUCKET + "/" + AppConfigApi.OSS_PREFIX));
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getName().startsWith(logId + "_"));
        assertFalse(stored.get(0).getName().contains("noIP"));
        try (ZipFile zip = new ZipFile(stored.get(0))) {
            ZipEntry log = zip.getEntry("logs/sdk.log");
            // ZipEntry.getSize is the uncompressed size, so 100 matches the bytes written, not the
            // compressed length.
            assertEquals(100, log.getSize());
        }

        // the server refuses upload credentials: failure is shown and kept for the next visit
        AppConfigApi.logUploadAllowed = false;
        sendLog(activity);
        waitFor(status, "发送失败");
        assertEquals("获取oss授权失败", ShadowToast.getTextOfLatestToast());
        // A freshly built activity shows "发送失败" too, so the failed state outlives the activity
        // instance that produced it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("发送失败", ((TextView) again.findViewById(R.id.tv_send_info)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndCloses() throws Exception {
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without a saved login, the logout entry is hidden.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tv_setting_logout).getVisibility());

        LoginManager.getInstance().saveLogin("1001", "ys_sawadee_key", "sid-1");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tv_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor advances the looper clock by one second, so any task delayed by up to a second
        // runs before the login state and finishing are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    private static void sendLog(SettingActivity activity) {
        activity.findViewById(R.id.view_setting_send).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog is the framework's custom dialog, and its right_button confirms the
        // send.
        confirm.findViewById(com.lanrero.framework.R.id.right_button).performClick();
    }

    private static void waitFor(TextView view, String prefix) throws InterruptedException {
        // Up to 100 rounds, each advancing 100 ms of looper time and sleeping 50 ms of real time
        // (about 10 s and 5 s in total), so results posted from background threads can arrive.
        for (int i = 0; i < 100 && !view.getText().toString().startsWith(prefix); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(view.getText().toString(), view.getText().toString().startsWith(prefix));
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new byte array is all zeros, so the file size is exact without choosing any
            // content.
            out.write(new byte[size]);
        }
        return file;
    }

    private static List<File> files(File dir) {
        List<File> list = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles returns null for a missing folder; the empty list then fails the size check as
        // 0 rather than throwing.
        if (children != null) {
            for (File child : children) {
                list.add(child);
            }
        }
        return list;
    }
}
