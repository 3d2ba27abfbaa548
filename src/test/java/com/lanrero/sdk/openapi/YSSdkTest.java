/*
 * Exercises the SDK's public entry points under Robolectric. setUp clears the information library,
 * deletes the "sdk" folder under FileUtil.getRootDir(), resets the app key and current uid, and
 * takes the provider from YSSdk before init, so every test begins unstarted. startSdk calls
 * YSSdk.init and polls until the provider returns channel types and a P2P port is bound, which the
 * catalog, record, search and danmaku checks need first; tearDown releases the SDK after each
 * test. The provider fetched in setUp is reused after init, so an early provider must answer once
 * the SDK starts.
 */
package com.lanrero.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanrero.framework.AppContext;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.bean.VideoGroup;
import com.lanrero.sdk.config.Defaults;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.jni.IDanmakuCallback;
import com.lanrero.sdk.jni.InformationDefine;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.jni.InformationStruct.Danmaku;
import com.lanrero.sdk.player.danmaku.DanmakuApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The video SDK as the app calls it: YSSdk.init, then YSSdk.getInfoProvider() answering from the
 * native information library's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YSSdkTest {

    /**
     * Channel type code of the series channel, whose type name is asserted as "电视剧" below.
     */
    private static final int TV = 3;

    private Application app;
    private IInfoProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // a fresh, uninitialised library and SDK state
        InformationManager.getInstance().clear();
        FileUtil.deleteRecursive(new File(FileUtil.getRootDir(), "sdk"));
        Defaults.appKey = null;
        Defaults.currentUid = InformationDefine.SDK_DEFAULT_UID;
        // A P2P id the tests start with; the last test replaces it with ids that must leave the
        // SDK unstarted.
        YSConfig.getInstance().p2pId = "1a2b";
        provider = YSSdk.getInfoProvider();
    }

    @After
    public void tearDown() {
        YSSdk.release();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, for both channel types and a nonzero P2P
     * port, and fails the test if they never arrive.
     */
    private List<ChannelType> startSdk() throws InterruptedException {
        YSSdk.init(app, "appkey-test", YSConfig.getInstance());
        for (int i = 0; i < 100; i++) {
            List<ChannelType> types = provider.getSupportType();
            if (!types.isEmpty() && YSSdk.getP2PPort() != 0) {
                return types;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("sdk not started");
    }

    /**
     * Login changes state asynchronously after setUser, so this polls with the same budget; the
     * final assert reports the state left when the budget runs out.
     */
    private void waitForLogin(boolean login) throws InterruptedException {
        for (int i = 0; i < 100 && YSSdk.isLogin() != login; i++) {
            Thread.sleep(50);
        }
        assertEquals(login, YSSdk.isLogin());
    }

    private static List<Long> ids(List<Album> albums) {
        List<Long> ids = new ArrayList<>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        return ids;
    }

    /**
     * Fetches the album at the given episode, marks that episode and its remaining seconds on the
     * current video, then reports it as a play record under the given type code.
     */
    private void report(long id, int type, String episode, int remainSeconds) {
        Album album = provider.getResourceDetail(id, episode);
        album.setEpisode(episode);
        album.getCurrentVideo().setRemainTime(remainSeconds);
        provider.reportPlayRecord(album, type);
    }

    @Test
    public void channelTypesHotGroupsAndPagedChannel() throws Exception {
        List<ChannelType> types = startSdk();
        List<Integer> codes = new ArrayList<>();
        List<String> tabs = new ArrayList<>();
        for (ChannelType type : types) {
            codes.add(type.getTypeCode());
            // Every type's code goes into codes, but only TP_CUSTOM types become tabs.
            if (type.getTp() == ChannelType.TP_CUSTOM) {
                tabs.add(type.getTypeName());
            }
        }
        assertEquals(Arrays.asList("电影", "电视剧", "综艺"), tabs);

        // One group is asked for per code, so the group count must match and the first group
        // carries the first code as its id.
        List<VideoGroup> groups = provider.getHotResourceList(codes);
        assertEquals(codes.size(), groups.size());
        VideoGroup hot = groups.get(0);
        assertEquals((int) codes.get(0), hot.getGroupId());
        assertEquals(6, hot.getAlbums().size());
        Album first = hot.getAlbums().get(0);
        assertEquals("长安夜话", first.getName());
        assertEquals(codes.get(0).intValue(), first.getType().getTypeCode());
        assertTrue(first.getCoverUrlV().endsWith(".png"));

        // a channel in cursor pages: the first page, then the next from its cursor
        AlbumSection page1 = provider.getResourceListByType(TV, "", 99, false);
        assertTrue(page1.isHasMore());
        assertEquals(10, page1.getAlbums().size());
        assertEquals("电视剧", page1.getAlbums().get(0).getType().getTypeName());
        assertEquals("全40集", page1.getAlbums().get(0).getEpisodeNowFormat());
        assertEquals("更新至8集", page1.getAlbums().get(1).getEpisodeNowFormat());
        // The next page is asked for with the first page's title as its cursor: 12 series give 10
        // on page one and the remaining 211 and 212 here, with no more after.
        AlbumSection page2 = provider.getResourceListByType(TV, page1.getTitle(), 99, false);
        assertFalse(page2.isHasMore());
        assertEquals(Arrays.asList(211L, 212L), ids(page2.getAlbums()));
        // With the last two arguments as 2 and true, the channel lists 212 before 211.
        assertEquals(Arrays.asList(212L, 211L),
                ids(provider.getResourceListByType(TV, "", 2, true).getAlbums()));
    }

    @Test
    public void detailWithEpisodesResumePointRelatedAndP2pUrl() throws Exception {
        startSdk();
        // An empty episode argument yields episode "1"; asking for "5" returns "5".
        Album tv = provider.getResourceDetail(201, "");
        assertTrue(tv.isTVStyle());
        assertEquals(40, tv.getVideoList().size());
        assertEquals("1", tv.getEpisode());
        assertEquals("评分9.0", tv.getScoreStr());
        assertEquals("2021", tv.getScreenTimeToYear());
        assertEquals("长安夜话 第3集", tv.getVideoList().get(2).getName());
        assertEquals("5", provider.getResourceDetail(201, "5").getEpisode());

        // the resume point comes back on the recorded episode
        report(201, TV, "3", 125);
        Album resumed = provider.getResourceDetail(201, "");
        assertEquals("3", resumed.getEpisode());
        assertEquals(125, resumed.getCurrentVideo().getRemainTimeSecond());
        assertEquals(201003, resumed.getCurrentVideo().getId());
        assertEquals(-1, resumed.getVideoList().get(0).getRemainTimeSecond());

        Album movie = provider.getResourceDetail(101, "");
        assertTrue(movie.isMovieStyle());
        assertEquals(1, movie.getVideoList().size());
        assertEquals("星海远航", movie.getCurrentVideo().getName());
        // An unknown album id still yields an album, with an empty episode list rather than null.
        assertTrue(provider.getResourceDetail(999, "").getVideoList().isEmpty());

        // Related results for album 201: ten albums of the same channel, never including 201
        // itself.
        List<Album> related = provider.getRelatedResource(TV, 201);
        assertEquals(10, related.size());
        assertFalse(ids(related).contains(201L));
        assertEquals(TV, related.get(0).getType().getTypeCode());

        // playing goes through the P2P port, which hands the player on to the source
        Episode episode = resumed.getCurrentVideo();
        // The playable URL points at the local P2P port, not at the source directly.
        String url = episode.getRealVideoUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + YSSdk.getP2PPort() + "/hls/"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off so the 302 and its Location header can be read instead of being
        // followed.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertTrue(connection.getHeaderField("Location").endsWith("/files/video/201/3.m3u8"));
        try (InputStream in = new URL("http://127.0.0.1:" + YSSdk.getP2PPort() + "/ajax/login").openStream()) {
            // The \A delimiter makes Scanner return the whole response as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"publicIP\""));
        }
    }

    @Test
    public void searchSuggestionsResultsAndHistory() throws Exception {
        startSdk();
        assertEquals(Collections.singletonList("长安夜话"), provider.getSearchKeyByInput("长安").getKeywords());
        assertTrue(provider.getSearchKeyByInput("").getKeywords().isEmpty());
        assertEquals(Arrays.asList(102L, 201L, 211L), ids(provider.getResourceBySearchKey("夜").getAlbums()));
        assertTrue(provider.getResourceBySearchKey("陈默").getAlbums().size() >= 4);
        assertTrue(provider.getResourceBySearchKey("没有这部").getAlbums().isEmpty());

        // The sleeps keep the recordings apart in time. The history comes back newest first, with
        // the repeated "长安" listed once, at the front.
        provider.recordSearchKey("长安");
        Thread.sleep(5);
        provider.recordSearchKey("夜");
        Thread.sleep(5);
        provider.recordSearchKey("陈默");
        Thread.sleep(5);
        provider.recordSearchKey("长安");
        assertEquals(Arrays.asList("长安", "陈默", "夜"), provider.getSearchHistory().getKeywords());
        provider.deleteSearchHistory("陈默");
        assertEquals(Arrays.asList("长安", "夜"), provider.getSearchHistory().getKeywords());
        provider.clearSearchHistory();
        assertTrue(provider.getSearchHistory().getKeywords().isEmpty());
    }

    @Test
    public void playRecordsReportedListedNewestFirstDeletedAndKeptPerUser() throws Exception {
        startSdk();
        // A new guest starts with no play records.
        assertTrue(provider.getPlayRecordList().getAlbums().isEmpty());
        report(101, 2, "", 30);
        report(301, 4, "20240113", 0);
        AlbumSection records = provider.getPlayRecordList();
        assertEquals(Arrays.asList(301L, 101L), ids(records.getAlbums()));
        Album latest = records.getAlbums().get(0);
        assertEquals("20240113", latest.getEpisode());
        assertEquals(301002, latest.getCurrentVideo().getId());
        assertEquals(4, latest.getType().getTypeCode());
        assertTrue(latest.isArtsStyle());
        assertTrue(System.currentTimeMillis() - latest.getCurrentVideo().getRecordTimeMillis() < 60000);

        // Reporting 101 again moves it ahead of 301 and replaces its remaining time with 45.
        report(101, 2, "", 45);
        records = provider.getPlayRecordList();
        assertEquals(Arrays.asList(101L, 301L), ids(records.getAlbums()));
        assertEquals(45, records.getAlbums().get(0).getCurrentVideo().getRemainTimeSecond());

        // logging in switches to the user's own records; logging out brings the guest's back
        assertFalse(YSSdk.isLogin());
        // After login the user's list starts empty, and 205 is recorded only for that user;
        // logging out brings back the guest's two records without it.
        YSSdk.getUserModule().setUser("u1001", "sid-1");
        waitForLogin(true);
        assertTrue(provider.getPlayRecordList().getAlbums().isEmpty());
        report(205, TV, "2", 10);
        YSSdk.getUserModule().setUser(null, "");
        waitForLogin(false);
        assertEquals(Arrays.asList(101L, 301L), ids(provider.getPlayRecordList().getAlbums()));

        // Both delete forms, by id list and by single id, return true when a record is removed.
        assertTrue(provider.deletePlayRecord(Collections.singletonList(101L)));
        assertEquals(Collections.singletonList(301L), ids(provider.getPlayRecordList().getAlbums()));
        assertTrue(provider.deletePlayRecord(301));
        assertTrue(provider.getPlayRecordList().getAlbums().isEmpty());
        // Records are stored under a folder named by the app key passed to init.
        assertTrue(new File(FileUtil.getRootDir(), "sdk/appkey-test/database").isDirectory());
    }

    @Test
    public void danmakuSentComesBackForItsEpisode() throws Exception {
        startSdk();
        // Written from the danmaku callback and read by the test's waiting loops, so the list is
        // synchronized.
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        DanmakuApi danmaku = YSSdk.getDanmakuProvider();
        danmaku.registerCallback(new IDanmakuCallback() {
            @Override
            public void addDanmaku(long episodeId, Danmaku[] danmakus) {
                for (Danmaku d : danmakus) {
                    received.add(episodeId + "@" + d.offset + ":" + d.message);
                }
            }
        });
        danmaku.setDanmaku(201001, 0, false);
        final List<String> sent = new ArrayList<>();
        // The message is sent padded with spaces; the reported result is trimmed and partly masked
        // with asterisks.
        danmaku.sendDanmaku(201001, 4, " 这集是垃圾吗 ", new DanmakuApi.SendCallback() {
            @Override
            public void onResult(long episodeId, String sentMessage) {
                sent.add(episodeId + ":" + sentMessage);
            }
        });
        // Each round idles the main looper so main-thread work can run, and stops once the send
        // result and the offset-6 entry have arrived, or after 100 rounds.
        for (int i = 0; i < 100 && (sent.isEmpty() || !received.contains("201001@6:画面好美")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("201001:这集是**吗"), sent);
        assertTrue(received.toString(), received.containsAll(Arrays.asList(
                "201001@1:前排占座", "201001@6:画面好美")));
        assertFalse(received.toString(), received.contains("201001@10:这段太好笑了"));
        // not pushed straight back: the screen shows the sender's own one itself
        assertFalse(received.toString(), received.contains("201001@4:这集是**吗"));

        // another episode starts from its own list; the one sent above stays with its episode
        received.clear();
        // After switching to 201002 and back to 201001, the sent message comes back for 201001 at
        // offset 4 and never for 201002.
        danmaku.setDanmaku(201002, 0, false);
        danmaku.setDanmaku(201001, 2, true);
        for (int i = 0; i < 100 && received.size() < 7; i++) {
            Thread.sleep(50);
        }
        assertTrue(received.contains("201001@4:这集是**吗"));
        assertFalse(received.contains("201002@4:这集是**吗"));
        danmaku.releaseDanmaku();
    }

    @Test
    public void invalidP2pIdLeavesSdkUnstarted() throws Exception {
        // Each id in turn ("", "-1", "xyz") is passed to init, and none may start the SDK.
        for (String id : new String[]{"", "-1", "xyz"}) {
            YSConfig.getInstance().p2pId = id;
            YSSdk.init(app, "appkey-test", YSConfig.getInstance());
        }
        // The pause gives any background start time to happen before the checks that nothing
        // started: no app key, no port, empty answers.
        Thread.sleep(300);
        assertEquals(null, Defaults.appKey);
        assertEquals(0, YSSdk.getP2PPort());
        assertTrue(provider.getSupportType().isEmpty());
        assertTrue(provider.getPlayRecordList().getAlbums().isEmpty());
    }
}
