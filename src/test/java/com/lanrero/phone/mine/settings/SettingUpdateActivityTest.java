/*
 * Runs SettingUpdateActivity's manual update check against StandInServer, whose answer comes from
 * AppConfigApi fields (latestVersionCode, latestRequired) reset in setUp. The first test follows a
 * newer release from the update dialog through the APK download to the install prompt and the
 * ACTION_VIEW intent. The second covers the forced dialog and its cancel button. The third shows a
 * check from a second screen closing the first screen's loading dialog. run alternates looper time
 * and real sleeps, so network results from other threads reach the main thread.
 */
package com.lanrero.phone.mine.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrero.framework.util.FileUtil;
import com.lanrero.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.AppConfigApi;
import standin.StandInServer;

/** The version page: manual update check, update dialog, APK download and install prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingUpdateActivityTest {

    @Before
    public void setUp() throws Exception {
        AppConfigApi.reset();
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadsTheApk() throws Exception {
        SettingUpdateActivity activity = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
        assertEquals("版本号：1.0.0", ((TextView) activity.findViewById(R.id.tv_current_version)).getText().toString());

        // the server's latest release is the installed one
        activity.findViewById(R.id.tv_check_update).performClick();
        run(20);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Version code 2 is newer than the installed one, and the dialog names it 2.0.0.
        AppConfigApi.latestVersionCode = 2;
        // The dialog shown before the click is kept so that assertNotSame proves the click opened
        // a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.tv_check_update).performClick();
        run(20);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotSame(before, update);
        assertEquals("更新", text(update, com.lanrero.framework.R.id.dialog_title));
        // The size in the message is the served APK's byte length formatted with
        // FileUtil.formatSize, so the app must take the size from the real file.
        byte[] apk = StandInServer.resource("files/" + AppConfigApi.APK_FILE);
        assertTrue(text(update, R.id.tv_version_msg).startsWith("新版本2.0.0，软件大小" + FileUtil.formatSize(apk.length)));
        // the message spans the dialog, as the forced dialog's does
        View content = update.findViewById(com.lanrero.framework.R.id.dialog_content_layout);
        // The content layout's inner width is its width minus the left and right padding, and the
        // message's parent must fill exactly that.
        assertEquals(content.getWidth() - content.getPaddingLeft() - content.getPaddingRight(),
                ((View) update.findViewById(R.id.tv_version_msg).getParent()).getWidth());
        // a manual check offers no "don't remind"
        assertEquals(View.GONE, update.findViewById(R.id.view_chooser).getVisibility());

        update.findViewById(com.lanrero.framework.R.id.right_button).performClick();
        Dialog prompt = null;
        // Polls up to 100 times and discards any dialog that contains update_progress_bar, so the
        // loop stops at the first showing dialog without a progress bar, the install prompt.
        for (int i = 0; i < 100 && (prompt == null || !prompt.isShowing()); i++) {
            run(1);
            prompt = ShadowDialog.getLatestDialog();
            if (prompt.findViewById(R.id.update_progress_bar) != null) {
                prompt = null;
            }
        }
        assertEquals("将萨瓦滴1.0.0升级为2.0.0", text(prompt, com.lanrero.framework.R.id.dialog_content));
        // The APK is saved as apk/<version name>.apk under the storage path, and its bytes must
        // equal the served file exactly.
        File file = new File(FileUtil.getStoragePath() + "/apk/2.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // install: the system installer is asked to open the package
        prompt.findViewById(com.lanrero.framework.R.id.right_button).performClick();
        // ACTION_VIEW with the package-archive MIME type asks the system to open the downloaded
        // APK.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateBlocksOnlyWhenNewerAndItsCancelClosesTheScreen() throws Exception {
        AppConfigApi.latestRequired = true;
        SettingUpdateActivity activity = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
        // the installed version itself, marked required: no dialog
        activity.findViewById(R.id.tv_check_update).performClick();
        run(20);
        // The latest dialog has no right_button, so no update dialog was shown for a required
        // release equal to the installed one.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(com.lanrero.framework.R.id.right_button) == null);

        AppConfigApi.latestVersionCode = 2;
        activity.findViewById(R.id.tv_check_update).performClick();
        run(20);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("强制更新版本", text(forced, com.lanrero.framework.R.id.dialog_title));
        // The forced dialog's left button finishes the whole activity, not only the dialog.
        forced.findViewById(com.lanrero.framework.R.id.left_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCheckFromASecondScreenClosesTheFirstScreensLoading() throws Exception {
        SettingUpdateActivity first = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
        SettingUpdateActivity second = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
        first.findViewById(R.id.tv_check_update).performClick();
        // The loading dialog appears on the click itself, before the looper runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        second.findViewById(R.id.tv_check_update).performClick();
        // The second screen's click closes the first screen's loading dialog at once and shows its
        // own.
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        run(20);
        // Once the answer arrives, the remaining loading dialog closes as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each round advances 100 ms of looper time and sleeps 50 ms, so run(20) gives 2 s of looper
     * time in about 1 s of real time.
     */
    private static void run(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
