/*
 * Runs the app's start from LaunchActivity to MainActivity, with StandInServer and AppConfigApi
 * supplying the configuration; before each test these and InformationManager are reset.
 * launchToMain builds the splash, polls for the activity it starts, and builds MainActivity from
 * that Intent. run advances the main looper by a set time and then sleeps briefly so background
 * threads can post back. The tests compare review mode with on-sale mode, check the centre record
 * button before and after a play record exists, and check that pressing back twice exits and the
 * SDK's P2P port returns to zero.
 */
package com.lanrero.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanrero.phone.widget.CustomScrollViewPager;
import com.lanrero.framework.event.EventBus;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.config.SessionState;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.openapi.YSSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.AppConfigApi;
import standin.StandInServer;

/** The start through the real screens: splash, main screen, centre record button, exit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reset first so that a storeMode changed by an earlier test does not carry over.
        AppConfigApi.reset();
        // Cleared so that the record button starts with no play record.
        InformationManager.getInstance().clear();
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void splashGoesOnToMainScreenWithForumTabOnlyInReviewMode() throws Exception {
        // store_mode 0: under review, the forum tab shows and the centre button does not
        MainActivity main = launchToMain();
        // The reset configuration gives store_mode 0, which puts the session under review.
        assertTrue(SessionState.getInstance().underReview);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ys_main_bottom_bbs_item).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ys_main_bottom_center).getVisibility());
        // With the forum tab there are three pages, and tapping the right item selects the last
        // one, index 2.
        assertEquals(3, pager(main).getAdapter().getCount());
        main.findViewById(R.id.ys_main_bottom_right).performClick();
        assertEquals(2, pager(main).getCurrentItem());

        // on sale: no forum tab, the centre record button instead, and the review app key is gone
        AppConfigApi.storeMode = 1;
        // A fresh launch is needed so the splash reads the new storeMode.
        main = launchToMain();
        assertFalse(SessionState.getInstance().underReview);
        assertEquals("ys_sawadee_key", AppFlavors.getAppKey());
        assertEquals(View.GONE, main.findViewById(R.id.ys_main_bottom_bbs_item).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ys_main_bottom_center).getVisibility());
        // Without the forum tab there are two pages, so the right item now selects index 1.
        assertEquals(2, pager(main).getAdapter().getCount());
        main.findViewById(R.id.ys_main_bottom_right).performClick();
        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void centreRecordButtonOpensTheLatestRecordOrSaysThereIsNone() throws Exception {
        AppConfigApi.storeMode = 1;
        MainActivity main = launchToMain();
        View record = main.findViewById(R.id.ys_main_record_img);
        record.performClick();
        // With no record, a toast is shown and no activity is started.
        assertEquals("你还没有播放过的视频，赶紧去观看吧", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // a video played on the detail screen: its record is reported and the main screen told
        IInfoProvider provider = YSSdk.getInfoProvider();
        Album album = null;
        int type = 0;
        // Uses the first channel that has any albums and fetches that album's details; if every
        // channel is empty, album stays null and the test fails further down.
        for (ChannelType channel : provider.getSupportType()) {
            List<Album> list = provider.getResourceListByType(channel.getTypeCode(), "", false).getAlbums();
            if (!list.isEmpty()) {
                type = channel.getTypeCode();
                album = provider.getResourceDetail(list.get(0).getId(), "");
                break;
            }
        }
        // The record is stored through the provider, and the event tells the main screen; run lets
        // that event reach the main looper.
        provider.reportPlayRecord(album, type);
        EventBus.getInstance().post("msg_report_play_record");
        run(100);

        record.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(YSDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail Intent must carry the album id, the album's current episode and the channel's
        // type code.
        assertEquals(album.getId(), detail.getLongExtra("album_id", 0));
        assertEquals(album.getCurrentVideo().getEpisode(), detail.getStringExtra("episode"));
        assertEquals(type, detail.getIntExtra("type_code", 0));
    }

    @Test
    public void backTwiceExitsAndReleasesTheSdk() throws Exception {
        MainActivity main = launchToMain();
        // Waits up to 50 rounds of 100 ms looper time for the SDK to report a nonzero port.
        for (int i = 0; i < 50 && YSSdk.getP2PPort() == 0; i++) {
            run(100);
        }
        assertTrue(YSSdk.getP2PPort() > 0);

        // The first back press only shows a toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Running the looper after finishing lets the SDK release complete, which brings the port
        // back to 0.
        run(100);
        assertEquals(0, YSSdk.getP2PPort());
    }

    private static CustomScrollViewPager pager(MainActivity main) {
        return main.findViewById(R.id.ys_main_content);
    }

    /** Opens the launcher activity and follows the splash to the main screen. */
    private static MainActivity launchToMain() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Back is blocked on the splash
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent next = null;
        // Polls for up to 200 rounds of 100 ms looper time for the splash to start its next
        // activity.
        for (int i = 0; i < 200 && next == null; i++) {
            run(100);
            next = shadowOf(launch).getNextStartedActivity();
        }
        assertNotNull("the splash did not go on", next);
        // The splash must finish itself when it moves on.
        assertTrue(launch.isFinishing());
        // Robolectric only records the started Intent, so MainActivity is built from it here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(100);
        return main;
    }

    private static void run(long ms) throws InterruptedException {
        // idleFor moves the main looper's clock forward and runs the delayed posts that fall due,
        // and the real sleep gives other threads time to post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(30);
    }
}
