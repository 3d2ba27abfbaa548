/*
 * Drives YSDetailActivity end to end: each test opens it through YSDetailActivity.start, builds it
 * from the started intent and waits until the detail list has rows. setUp resets the shared
 * singletons and statics, sets a Wi-Fi network and starts YSSdk, waiting for both the catalog and
 * the P2P port. Playback is checked through the SimpleExoPlayer under the MediaPlayView and the
 * P2P URL it was given, alongside play records, danmaku, quality switching and mobile-data
 * consent. Every controller built is tracked so tearDown can close whatever activity is still open
 * before YSSdk.release.
 */
package com.lanrero.sdk.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanrero.framework.AppContext;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.phone.config.SettingsHolder;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.config.Defaults;
import com.lanrero.sdk.config.SessionState;
import com.lanrero.sdk.config.ThemeResources;
import com.lanrero.sdk.jni.InformationDefine;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.openapi.YSConfig;
import com.lanrero.sdk.openapi.YSSdk;
import com.lanrero.sdk.player.ExoMediaPlayer;
import com.lanrero.sdk.player.MediaPlayView;
import com.lanrero.sdk.record.YSPlayRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The detail screen as the other screens open it (YSDetailActivity.start), on the native
 * information library's stand-in and the player and danmaku stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class YSDetailActivityTest {

    /**
     * Type codes handed to YSDetailActivity.start; the show case passes 4 directly.
     */
    private static final int TV = 3;
    private static final int MOVIE = 2;

    private Application app;
    /**
     * Every activity built here is added; leave removes one after destroying it, so tearDown only
     * closes what is still open.
     */
    private final List<ActivityController<YSDetailActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        InformationManager.getInstance().clear();
        // Deletes the sdk folder under FileUtil's root so nothing written there by an earlier test
        // is read back.
        FileUtil.deleteRecursive(new File(FileUtil.getRootDir(), "sdk"));
        // These statics outlive a test in the same JVM; resetting them keeps a login, a granted
        // mobile-data consent or a share text from one test out of the next.
        Defaults.appKey = null;
        Defaults.currentUid = InformationDefine.SDK_DEFAULT_UID;
        SessionState.getInstance().underReview = false;
        MediaPlayView.mobileDataAllowed = false;
        ThemeResources.getInstance().shareParams = null;
        // p2pName reappears in the played URL path that playedSource matches.
        YSConfig.getInstance().p2pId = "1a2b";
        YSConfig.getInstance().p2pName = "sawadee";
        // Wi-Fi by default, so playback starts without the mobile-data prompt; the consent test
        // switches to mobile before opening.
        network(ConnectivityManager.TYPE_WIFI);
        YSSdk.init(app, "appkey-test", YSConfig.getInstance());
        // Ready means the catalog lists at least one type and a P2P port is set; playedSource
        // needs that port.
        waitFor("sdk started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !YSSdk.getInfoProvider().getSupportType().isEmpty() && YSSdk.getP2PPort() != 0;
            }
        });
    }

    @After
    public void tearDown() {
        // Each activity still open is taken through pause, stop and destroy in lifecycle order
        // before the SDK is released under it.
        for (ActivityController<YSDetailActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        YSSdk.release();
    }

    /**
     * Makes the connectivity shadow report a connected network of the given type as the active
     * one.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (its clock moves on) while the workers do their part. */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks first, then moves the main looper's clock by 50 ms and sleeps 10 ms; 200 misses
        // give 10 s of looper time before the error names what was awaited.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + what);
    }

    /**
     * Moves the main looper's clock by ms and runs whatever falls due, which advances playback in
     * looper time; play(0) only runs what is already due.
     */
    private void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private YSDetailActivity open(long albumId, String episode, int typeCode) throws Exception {
        YSDetailActivity.start(app, albumId, episode, typeCode);
        // start only records the intent on the application shadow; building from that intent gives
        // the activity exactly what start put into it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(YSDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<YSDetailActivity> controller = Robolectric.buildActivity(YSDetailActivity.class, intent).setup();
        controllers.add(controller);
        final YSDetailActivity activity = controller.get();
        // The list adapter fills only after the detail answer arrives, so a non-empty adapter
        // marks the page as loaded.
        waitFor("detail shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getAdapter().getItemCount() > 0;
            }
        });
        return activity;
    }

    /**
     * Removal inside the for-each is followed at once by return, so the iterator never advances
     * after the list changes.
     */
    private void leave(YSDetailActivity activity) {
        for (ActivityController<YSDetailActivity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
                return;
            }
        }
    }

    private static RecyclerView list(YSDetailActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.ys_resource_detail_list);
    }

    /**
     * Reaches the ExoPlayer through MediaPlayView's player, cast to ExoMediaPlayer, then through
     * its player view.
     */
    private static SimpleExoPlayer player(YSDetailActivity activity) {
        MediaPlayView playView = findView(activity.findViewById(R.id.ys_detail_player_layout), MediaPlayView.class);
        return ((ExoMediaPlayer) playView.getPlayer()).getPlayerView().getPlayer();
    }

    private void waitPlaying(final YSDetailActivity activity) throws Exception {
        waitFor("playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 is ExoPlayer's ready state; playWhenReady is checked too, since a paused
                // player is also ready.
                return player(activity).getPlaybackState() == 3 && player(activity).getPlayWhenReady();
            }
        });
    }

    /** The source URL inside the P2P play URL the player was given. */
    private static String playedSource(YSDetailActivity activity) {
        Uri uri = player(activity).getMediaSource().getUri();
        // The message is the URL itself; the pattern requires the local P2P port, an hls or vod
        // path with p2pName, and a url parameter, whose decoded value is returned.
        assertTrue(uri.toString(), uri.toString().matches("http://127\\.0\\.0\\.1:" + YSSdk.getP2PPort() + "/(hls|vod)/sawadee\\?url=.*"));
        return uri.getQueryParameter("url");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in child index order, root included; returns the first match or null.
     */
    private static <T> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Exact whole-text match, depth-first; null when no TextView carries that text.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the visible danmaku whose border colour matches: green picks out the line the user
     * sent, transparent the ones loaded for the episode.
     */
    private static List<String> shownDanmaku(YSDetailActivity activity, int borderColor) {
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku item : ((DanmakuView) activity.findViewById(R.id.sv_danmaku)).getVisibleDanmakus().items) {
            if (item.borderColor == borderColor) {
                texts.add(item.text.toString());
            }
        }
        return texts;
    }

    @Test
    public void tvSeriesShowsDetailsEpisodePickerAndRelatedGrid() throws Exception {
        // No episode is given, so the series starts at episode 1, as the title and source below
        // show.
        YSDetailActivity activity = open(201, "", TV);
        RecyclerView list = list(activity);
        // summary, episodes, related title and the 10 related titles
        assertEquals(13, list.getAdapter().getItemCount());
        // text reads the first view with that id under the list, here the summary row at position
        // 0.
        assertEquals("长安夜话", text(list, R.id.ys_summary_name));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ys_summary_tv_info_layout).getVisibility());
        assertEquals("选集", text(list, R.id.ys_episode_tv));
        RecyclerView episodes = findView(list.findViewById(R.id.ys_episode_list_tv), RecyclerView.class);
        assertEquals(40, episodes.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.ys_episode_list_arts).getVisibility());
        assertEquals("长安夜话 第1集", text(activity.findViewById(R.id.app_video_box), R.id.tv_video_name));
        assertTrue(playedSource(activity).endsWith("/files/video/201/1.m3u8"));

        // sharing says what is playing, with the share texts that the main screen sets up
        SettingsHolder.getInstance().applyThemeResources();
        activity.findViewById(R.id.iv_video_share).performClick();
        assertEquals("我在看《长安夜话 第1集》，最新泰剧综艺尽在萨瓦滴", ThemeResources.getInstance().shareParams.content);

        // the related grid, under its title
        List<Album> related = YSSdk.getInfoProvider().getRelatedResource(TV, 201);
        // Position 3 is the first related title after summary, episodes and heading; idling 100 ms
        // lets the RecyclerView bind those rows.
        list.scrollToPosition(3);
        play(100);
        assertNotNull(findText(list, "相关推荐"));
        assertNotNull(findText(list, related.get(0).getName()));

        // "全部" slides up the whole grid; Back takes it away before leaving
        list.findViewById(R.id.ys_episode_bt).performClick();
        // 500 ms of looper time covers the slide before visibility is read.
        play(500);
        View grid = activity.findViewById(R.id.ys_resource_detail_episode_tv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // This Back only hides the grid, so the activity is not finishing.
        activity.onBackPressed();
        play(500);
        assertEquals(View.GONE, grid.getVisibility());
        assertFalse(activity.isFinishing());

        // a related title opens in its place
        list.findViewById(R.id.ys_detail_related_resource_view).performClick();
        // The click reuses this same activity for related.get(0), so this instance is watched
        // until its video name starts with that title.
        final YSDetailActivity page = activity;
        final Album next = related.get(0);
        waitFor("related title playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page.findViewById(R.id.app_video_box), R.id.tv_video_name).startsWith(next.getName());
            }
        });
        assertTrue(playedSource(activity).contains("/files/video/" + next.getId()));
    }

    @Test
    public void choosingAnEpisodePlaysItsP2pUrlAndMovesTheResumePoint() throws Exception {
        YSDetailActivity activity = open(201, "", TV);
        waitPlaying(activity);
        RecyclerView episodes = findView(list(activity).findViewById(R.id.ys_episode_list_tv), RecyclerView.class);
        // Episode buttons are found by their label; the source switches at once, before playback
        // is ready again.
        findText(episodes, "3").performClick();
        assertTrue(playedSource(activity).endsWith("/files/video/201/3.m3u8"));
        assertEquals("长安夜话 第3集", text(activity.findViewById(R.id.app_video_box), R.id.tv_video_name));
        waitPlaying(activity);
        // One minute of looper time; the position must have moved at least that far.
        play(60000);
        long position = player(activity).getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 60000);
        // Destroying the page stores the play record, which shows up asynchronously.
        leave(activity);

        // the record keeps episode 3 and what was left of it
        final long remain = (SimpleExoPlayer.MEDIA_DURATION_MS - position) / 1000;
        // The record keeps remaining seconds: (MEDIA_DURATION_MS minus position) divided by 1000
        // with integer division, so a position of 60 040 ms loses its last 40 ms in the rounding.
        waitFor("record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Album> records = YSSdk.getInfoProvider().getPlayRecordList().getAlbums();
                return !records.isEmpty() && records.get(0).getCurrentVideo().getRemainTimeSecond() == remain;
            }
        });
        assertEquals("3", YSSdk.getInfoProvider().getPlayRecordList().getAlbums().get(0).getEpisode());

        // coming back plays episode 3 from there
        activity = open(201, "", TV);
        assertTrue(playedSource(activity).endsWith("/files/video/201/3.m3u8"));
        final SimpleExoPlayer player = player(activity);
        waitFor("resumed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The resume point is duration minus remain*1000; truncation puts it up to a
                // second before where playback stopped, hence the lower bound.
                return player.getPlaybackState() == 3 && player.getCurrentPosition() >= SimpleExoPlayer.MEDIA_DURATION_MS - remain * 1000;
            }
        });
        // The upper bound, 5 s past the old position, shows playback resumed near the saved point
        // and not far beyond it.
        assertTrue(player.getCurrentPosition() < position + 5000);
    }

    @Test
    public void leavingReportsThePlayRecordTheRecordsListThenShowsFirst() throws Exception {
        // Counts msg_report_play_record events; leaving two pages must yield two.
        final List<String> events = new ArrayList<>();
        EventBus.getInstance().subscribe("msg_report_play_record", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                events.add(event);
            }
        });
        // Series 205 is left first and movie 101 second, so the movie's record is the newer one
        // and must be listed first.
        YSDetailActivity tv = open(205, "", TV);
        waitPlaying(tv);
        leave(tv);
        YSDetailActivity movie = open(101, "", MOVIE);
        waitPlaying(movie);
        // Back from full screen returns to the page first, then leaves it
        movie.findViewById(R.id.app_video_full_screen).performClick();
        assertEquals(View.GONE, movie.findViewById(R.id.ys_detail_resource_view).getVisibility());
        movie.onBackPressed();
        assertEquals(View.VISIBLE, movie.findViewById(R.id.ys_detail_resource_view).getVisibility());
        assertFalse(movie.isFinishing());
        movie.onBackPressed();
        assertTrue(movie.isFinishing());
        leave(movie);

        // Both the event count and the record list are polled, since both arrive asynchronously.
        waitFor("both reported", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() == 2 && YSSdk.getInfoProvider().getPlayRecordList().getAlbums().size() == 2;
            }
        });
        List<Album> records = YSSdk.getInfoProvider().getPlayRecordList().getAlbums();
        assertEquals(101, records.get(0).getId());
        assertEquals("星海远航", records.get(0).getName());
        assertEquals(205, records.get(1).getId());

        // the records screen lists the latest first
        final View recordScreen = Robolectric.buildActivity(YSPlayRecordActivity.class).setup().get()
                .findViewById(R.id.ys_record_list_view);
        // Waits until the first row is bound; text then reads that row's name.
        waitFor("records listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recordScreen.findViewById(R.id.ys_record_item_name) != null;
            }
        });
        assertTrue(text(recordScreen, R.id.ys_record_item_name).startsWith("星海远航"));
    }

    @Test
    public void danmakuSentWhileLoggedInComesBackAndLoggedOutAsksForLogin() throws Exception {
        final List<String> events = new ArrayList<>();
        // Counts msg_no_login_status events: the logged-out send must post one and the logged-in
        // send none.
        EventBus.getInstance().subscribe("msg_no_login_status", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                events.add(event);
            }
        });
        YSDetailActivity activity = open(201, "", TV);
        waitPlaying(activity);
        activity.findViewById(R.id.app_video_full_screen).performClick();
        View send = activity.findViewById(R.id.tv_danmaku_func);
        assertEquals(View.VISIBLE, send.getVisibility());

        // logged out: no box, the app is asked to log in
        send.performClick();
        play(100);
        assertEquals(1, events.size());
        assertEquals(WxLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getLatestPopupWindow());

        // isLogin is polled because the login state settles asynchronously after setUser.
        YSSdk.getUserModule().setUser("u1001", "sid-1");
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YSSdk.isLogin();
            }
        });
        send.performClick();
        // The input box is a PopupWindow, found through the application shadow.
        PopupWindow box = shadowOf(app).getLatestPopupWindow();
        assertTrue(box.isShowing());
        play(100);
        // paused under the box: the play button says so
        assertFalse(player(activity).getPlayWhenReady());
        assertFalse(activity.findViewById(R.id.app_video_play).isSelected());
        View content = box.getContentView();
        content.findViewById(R.id.btn_send_danmu).performClick();
        // play(0) runs the queued toast for the empty input without moving the clock.
        play(0);
        assertEquals("请输入弹幕", ShadowToast.getTextOfLatestToast());
        ((EditText) content.findViewById(R.id.edit_danmu)).setText("这集真好看");
        content.findViewById(R.id.btn_send_danmu).performClick();
        // Sending closes the box at once; the line comes back later in green, and playback
        // resumes.
        assertFalse(box.isShowing());
        final YSDetailActivity shown = activity;
        waitFor("echoed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDanmaku(shown, Color.GREEN).contains("这集真好看");
            }
        });
        assertTrue(player(activity).getPlayWhenReady());
        // the overlay also gets the episode's own danmaku from the library
        assertEquals(1, events.size());
        waitFor("catalog danmaku", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shownDanmaku(shown, Color.TRANSPARENT).isEmpty();
            }
        });
    }

    @Test
    public void qualityPickerInFullScreenSwitchesTheTrack() throws Exception {
        YSDetailActivity activity = open(201, "", TV);
        waitPlaying(activity);
        View box = activity.findViewById(R.id.app_video_box);
        // Outside full screen the definition picker is hidden.
        assertEquals(View.GONE, box.findViewById(R.id.app_video_choose_definition).getVisibility());
        box.findViewById(R.id.app_video_full_screen).performClick();
        TextView definition = (TextView) box.findViewById(R.id.app_video_choose_definition);
        assertEquals(View.VISIBLE, definition.getVisibility());
        assertEquals("720P", definition.getText().toString());

        definition.performClick();
        play(100);
        findText(box.findViewById(R.id.custom_video_definition_change), "480P").performClick();
        // The switching text shows at once; the finished text only once the player reports a
        // 480-pixel-high format and the ready state.
        assertEquals("正在切换至: 480P...", text(box, R.id.tv_video_change));
        final SimpleExoPlayer player = player(activity);
        waitFor("switched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getVideoFormat().height == 480 && player.getPlaybackState() == 3;
            }
        });
        play(100);
        assertEquals("已切换至: 480P", text(box, R.id.tv_video_change));
        assertEquals("480P", definition.getText().toString());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void movieShowsNoEpisodePickerAndAShowItsPastEpisodes() throws Exception {
        YSDetailActivity activity = open(101, "", MOVIE);
        RecyclerView list = list(activity);
        // summary, related title and the related titles
        assertEquals(2 + YSSdk.getInfoProvider().getRelatedResource(MOVIE, 101).size(),
                list.getAdapter().getItemCount());
        // Two rows plus one per related title: a movie has no episode row.
        assertEquals("星海远航", text(list, R.id.ys_summary_name));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ys_summary_movie_info_layout).getVisibility());
        assertNull(list.findViewById(R.id.ys_episode_list_tv));
        assertNotNull(findText(list, "相关推荐"));
        assertEquals("星海远航", text(activity.findViewById(R.id.app_video_box), R.id.tv_video_name));
        assertTrue(playedSource(activity).endsWith("/files/video/101.mp4"));

        // a series from its related grid gets the episode picker where the film had its title row
        List<Album> related = YSSdk.getInfoProvider().getRelatedResource(MOVIE, 101);
        // Index of the first related title whose isTVStyle is true.
        int series = 0;
        while (!related.get(series).isTVStyle()) {
            series++;
        }
        // For a movie the related rows start at adapter position 2, so 2 + series is that title's
        // row.
        list.scrollToPosition(2 + series);
        play(100);
        list.findViewHolderForAdapterPosition(2 + series).itemView
                .findViewById(R.id.ys_detail_related_resource_view).performClick();
        final View box = activity.findViewById(R.id.app_video_box);
        final String name = related.get(series).getName();
        waitFor("series playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(box, R.id.tv_video_name).startsWith(name);
            }
        });
        // After the switch, row 0 holds the series summary and the row after it becomes the
        // episode picker.
        list.scrollToPosition(0);
        play(100);
        assertEquals("选集", text(list, R.id.ys_episode_tv));
        assertEquals(name, text(list, R.id.ys_summary_name));

        // a show has its past episodes instead
        list = list(open(301, "", 4));
        assertEquals("往期节目", text(list, R.id.ys_episode_tv));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ys_episode_list_arts).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ys_episode_list_tv).getVisibility());
    }

    @Test
    public void mobileDataNeedsConsentBeforePlaying() throws Exception {
        // Set before open so the page sees mobile data when it loads.
        network(ConnectivityManager.TYPE_MOBILE);
        YSDetailActivity activity = open(201, "", TV);
        View box = activity.findViewById(R.id.app_video_box);
        // Without consent no media source is set at all; the status panel asks first.
        assertEquals(View.VISIBLE, box.findViewById(R.id.app_video_status).getVisibility());
        assertEquals("您正在使用非WIFI网络，播放将消耗流量费用", text(box, R.id.app_video_status_text));
        assertEquals("继续播放", text(box, R.id.btn_error));
        assertNull(player(activity).getMediaSource());

        // Continuing sets the static MediaPlayView.mobileDataAllowed, which setUp resets, and
        // loads episode 1 with the mobile-data notice shown.
        box.findViewById(R.id.btn_error).performClick();
        assertTrue(MediaPlayView.mobileDataAllowed);
        assertTrue(playedSource(activity).endsWith("/files/video/201/1.m3u8"));
        assertEquals(View.VISIBLE, box.findViewById(R.id.tv_message_use_mobile).getVisibility());
        waitPlaying(activity);
        assertEquals(View.GONE, box.findViewById(R.id.app_video_status).getVisibility());
    }

    @Test
    public void unknownTitleShowsRetry() throws Exception {
        // Album 999 has no catalog entry; the activity is built here rather than through open,
        // since open waits for list rows that never come.
        YSDetailActivity.start(app, 999, "", TV);
        ActivityController<YSDetailActivity> controller =
                Robolectric.buildActivity(YSDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        controllers.add(controller);
        final View box = controller.get().findViewById(R.id.app_video_box);
        waitFor("error shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.findViewById(R.id.app_video_status).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("获取视频信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals("点击重试", text(box, R.id.btn_error));
        // On failure the detail list stays empty, with only the retry button offered.
        assertEquals(0, list(controller.get()).getAdapter().getItemCount());
    }
}
