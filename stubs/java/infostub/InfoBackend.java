/*
 * Stand-in for the catalog service behind the native information library jni_sdk_information:
 * stubs/native/jni_sdk_information.c forwards each native method of InformationManager to the
 * static method of the same name here. It serves the catalog in infostub/catalog.json, keeps play
 * records per user and sent danmaku per episode in <storage>/database/info.json,
 * logs to <storage>/logs/info.log, and pushes danmaku to the registered callback from a worker
 * thread. Arguments are read by position, as InformationProvider and DanmakuManager pass them.
 * Failures are thrown as InformationException, as the library does.
 */
package infostub;

import com.google.gson.Gson;
import com.lanrero.sdk.jni.IDanmakuCallback;
import com.lanrero.sdk.jni.InformationException;
import com.lanrero.sdk.jni.InformationStruct.CategoryConfig;
import com.lanrero.sdk.jni.InformationStruct.CategoryVideos;
import com.lanrero.sdk.jni.InformationStruct.Danmaku;
import com.lanrero.sdk.jni.InformationStruct.FilterDanmaku;
import com.lanrero.sdk.jni.InformationStruct.ListResult;
import com.lanrero.sdk.jni.InformationStruct.VideoDetail;
import com.lanrero.sdk.jni.InformationStruct.VideoDetailSubList;
import com.lanrero.sdk.jni.InformationStruct.VideoSummary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import standin.StandInServer;

public class InfoBackend {

    static final int ERR_NOT_INITIALISED = 1001;
    static final int ERR_NOT_FOUND = 1004;
    static final int ERR_DATA = 1005;

    /** seconds of danmaku handed over ahead of the play position */
    private static final int DANMAKU_WINDOW = 10;
    private static final String FILES = StandInServer.BASE + "/files/";

    private static final Gson gson = new Gson();
    private static Catalog catalog;
    private static File storage;
    private static String user;
    private static State state;

    private static IDanmakuCallback danmakuCallback;
    private static long danmakuEpisode = -1;
    private static long danmakuUntil;
    private static final ExecutorService pusher = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "info-danmaku");
            thread.setDaemon(true);
            return thread;
        }
    });

    /* The catalog data file. */
    static class Catalog {
        int page_max = 10;
        int hot_size = 6;
        List<String> filter_words = new ArrayList<>();
        List<Danmaku> danmaku = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        List<Title> titles = new ArrayList<>();
    }

    static class Channel {
        long id;
        String category = "";
        int tp;
        int cover_style;
        long[] picks;
    }

    static class Title {
        long id;
        int category_id;
        int display_tp;
        String name = "";
        int episodes;
        int episode_all;
        long screen_time;
        int score;
        String director = "";
        String cast = "";
        String district = "";
        String language = "";
        int ended;
        String update_desc = "";
        String up_name = "";
        String desc = "";
    }

    /* What database/info.json keeps. */
    static class State {
        Map<String, List<VideoSummary>> records = new HashMap<>();
        Map<String, List<Danmaku>> danmaku = new HashMap<>();
    }

    // jniInit(user uid, guest uid/sid, app key, "", storage dir, env type): see SdkInitializer
    public static synchronized boolean jniInit(String uid, String sid, String appKey, String pid, String dir, int envType) {
        if (catalog == null) {
            catalog = loadCatalog();
        }
        user = uid == null ? "" : uid;
        storage = dir == null ? null : new File(dir);
        state = null;
        if (storage != null) {
            new File(storage, "logs").mkdirs();
            new File(storage, "database").mkdirs();
            state = readState(new File(storage, "database/info.json"));
        }
        if (state == null) {
            state = new State();
        }
        log("init user=" + user + " appKey=" + appKey + " env=" + envType);
        return true;
    }

    public static synchronized boolean jniClear() {
        log("clear");
        state = null;
        user = null;
        storage = null;
        danmakuEpisode = -1;
        return true;
    }

    public static synchronized CategoryConfig[] jniGetCategoryConfigs() {
        ready();
        CategoryConfig[] configs = new CategoryConfig[catalog.channels.size()];
        for (int i = 0; i < configs.length; i++) {
            Channel channel = catalog.channels.get(i);
            configs[i] = new CategoryConfig();
            configs[i].id = channel.id;
            configs[i].category = channel.category;
            configs[i].tp = channel.tp;
            configs[i].cover_style = channel.cover_style;
        }
        return configs;
    }

    public static synchronized CategoryVideos[] jniGetRecommendList(int[] categories) {
        ready();
        CategoryVideos[] groups = new CategoryVideos[categories.length];
        for (int i = 0; i < categories.length; i++) {
            List<Title> titles = channelTitles(categories[i]);
            groups[i] = new CategoryVideos();
            groups[i].category_id = categories[i];
            groups[i].list = summaries(titles.subList(0, Math.min(catalog.hot_size, titles.size())));
        }
        return groups;
    }

    // start: "" for the first page, else the new_start of the page before; direction 1 = reversed
    public static synchronized ListResult jniGetCatList(int category, String start, int count, int direction) {
        ready();
        log("catList category=" + category + " start=" + start + " count=" + count + " direction=" + direction);
        List<Title> titles = new ArrayList<>(channelTitles(category));
        if (direction == 1) {
            Collections.reverse(titles);
        }
        int from = 0;
        for (int i = 0; i < titles.size(); i++) {
            if (String.valueOf(titles.get(i).id).equals(start)) {
                from = i + 1;
            }
        }
        int size = count > 0 ? Math.min(count, catalog.page_max) : catalog.page_max;
        int to = Math.min(from + size, titles.size());
        ListResult result = new ListResult();
        result.list = summaries(titles.subList(from, to));
        result.has_next = to < titles.size() ? 1 : 0;
        result.new_start = to > from ? String.valueOf(titles.get(to - 1).id) : (start == null ? "" : start);
        return result;
    }

    // episode: the label asked for ("" for the current one)
    public static synchronized VideoDetail jniGetVideoDetail(long id, String episode) {
        ready();
        log("detail id=" + id + " episode=" + episode);
        Title title = title(id);
        if (title == null) {
            throw new InformationException(ERR_NOT_FOUND, "video " + id + " not found");
        }
        VideoSummary summary = summary(title);
        VideoDetail detail = new VideoDetail();
        detail.id = title.id;
        detail.name = title.name;
        detail.h_cover = summary.h_cover;
        detail.v_cover = summary.v_cover;
        detail.episode_all = summary.episode_all;
        detail.episode_now = summary.episode_now;
        detail.display_tp = title.display_tp;
        detail.district = title.district;
        detail.screen_time = title.screen_time;
        detail.desc = title.desc;
        detail.score = title.score;
        detail.director = title.director;
        detail.cast = title.cast;
        detail.language = title.language;
        detail.ended = title.ended;
        detail.update_desc = title.update_desc;
        detail.sub_list = episodes(title);
        detail.oss_url = detail.sub_list[0].oss_url;

        VideoSummary record = findRecord(id);
        detail.episode = record != null && record.episode_record != null ? record.episode_record : detail.sub_list[0].episode;
        for (VideoDetailSubList sub : detail.sub_list) {
            if (sub.episode.equals(episode)) {
                detail.episode = episode;
            }
            sub.remain_time = record != null && record.video_episode_id == sub.video_episode_id ? record.remain_time : -1;
        }
        return detail;
    }

    public static synchronized String[] jniGetKeywordList(String keyword) {
        ready();
        List<String> words = new ArrayList<>();
        for (Title title : match(keyword)) {
            words.add(title.name);
        }
        return words.toArray(new String[0]);
    }

    public static synchronized VideoSummary[] jniGetSearchResult(String keyword) {
        ready();
        log("search " + keyword);
        return summaries(match(keyword));
    }

    public static synchronized void jniReportPlayRecord(VideoSummary[] records) {
        ready();
        List<VideoSummary> list = userList(state.records);
        for (VideoSummary record : records) {
            log("report id=" + record.id + " episode=" + record.episode_record + " remain=" + record.remain_time);
            removeRecord(list, record.id);
            list.add(0, record);
        }
        // newest first; a tie keeps the one just reported in front
        Collections.sort(list, new Comparator<VideoSummary>() {
            @Override
            public int compare(VideoSummary a, VideoSummary b) {
                return Long.compare(b.record_time, a.record_time);
            }
        });
        save();
    }

    public static synchronized VideoSummary[] jniGetPlayRecordList() {
        ready();
        List<VideoSummary> list = userList(state.records);
        VideoSummary[] result = new VideoSummary[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = recordSummary(list.get(i));
        }
        return result;
    }

    public static synchronized VideoSummary[] jniGetRelatedVideos(int category, long id, int num) {
        ready();
        List<Title> related = new ArrayList<>();
        for (Title title : catalog.titles) {
            if (title.id != id && title.category_id == category) {
                related.add(title);
            }
        }
        for (Title title : catalog.titles) {
            if (title.id != id && title.category_id != category) {
                related.add(title);
            }
        }
        return summaries(related.subList(0, Math.max(0, Math.min(num, related.size()))));
    }

    public static synchronized void jniDeletePlayRecords(long[] ids) {
        ready();
        List<VideoSummary> list = userList(state.records);
        for (long id : ids) {
            removeRecord(list, id);
        }
        save();
    }

    public static synchronized void jniRegisterDanmakuCallback(IDanmakuCallback callback) {
        danmakuCallback = callback;
    }

    // (episode id, play position in seconds, reload from the position); episode -1 stops
    public static synchronized void jniSetDanmaku(long episode, long position, boolean reset) {
        if (episode < 0 || state == null) {
            danmakuEpisode = -1;
            return;
        }
        if (episode != danmakuEpisode || reset || position + DANMAKU_WINDOW < danmakuUntil) {
            danmakuEpisode = episode;
            danmakuUntil = position;
        } else if (position + DANMAKU_WINDOW / 2 < danmakuUntil) {
            return;
        }
        List<Danmaku> batch = new ArrayList<>();
        for (Danmaku danmaku : danmakuOf(episode)) {
            if (danmaku.offset >= danmakuUntil && danmaku.offset < position + DANMAKU_WINDOW) {
                batch.add(danmaku);
            }
        }
        danmakuUntil = position + DANMAKU_WINDOW;
        push(episode, batch);
    }

    // (episode id, offset in seconds, text): DanmakuManager passes them in this order
    public static synchronized FilterDanmaku jniPublishDanmaku(long episode, long offset, String msg) {
        ready();
        FilterDanmaku result = new FilterDanmaku();
        String text = msg == null ? "" : msg.trim();
        if (text.isEmpty()) {
            return result;
        }
        for (String word : catalog.filter_words) {
            text = text.replace(word, new String(new char[word.length()]).replace('\0', '*'));
        }
        result.check = 1;
        result.filter_msg = text;

        Danmaku danmaku = new Danmaku();
        danmaku.offset = offset;
        danmaku.message = text;
        String key = String.valueOf(episode);
        if (!state.danmaku.containsKey(key)) {
            state.danmaku.put(key, new ArrayList<Danmaku>());
        }
        state.danmaku.get(key).add(danmaku);
        save();
        log("danmaku episode=" + episode + " offset=" + offset + " text=" + text);
        // not pushed now: the screen shows its own at once; it comes back with its window (jniSetDanmaku)
        return result;
    }

    private static void ready() {
        if (state == null) {
            throw new InformationException(ERR_NOT_INITIALISED, "sdk not initialised");
        }
    }

    private static Catalog loadCatalog() {
        try (Reader reader = new InputStreamReader(InfoBackend.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, Catalog.class);
        } catch (IOException | RuntimeException e) {
            throw new InformationException(ERR_DATA, "catalog unreadable: " + e);
        }
    }

    private static State readState(File file) {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, State.class);
        } catch (IOException | RuntimeException e) {
            log("database unreadable: " + e);
            return null;
        }
    }

    private static void save() {
        if (storage == null) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(storage, "database/info.json")), StandardCharsets.UTF_8)) {
            gson.toJson(state, writer);
        } catch (IOException e) {
            log("database not written: " + e);
        }
    }

    private static void log(String line) {
        if (storage == null) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(storage, "logs/info.log"), true), StandardCharsets.UTF_8)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    private static <T> List<T> userList(Map<String, List<T>> byUser) {
        List<T> list = byUser.get(user);
        if (list == null) {
            list = new ArrayList<>();
            byUser.put(user, list);
        }
        return list;
    }

    private static VideoSummary findRecord(long id) {
        for (VideoSummary record : userList(state.records)) {
            if (record.id == id) {
                return record;
            }
        }
        return null;
    }

    private static void removeRecord(List<VideoSummary> list, long id) {
        for (Iterator<VideoSummary> it = list.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
            }
        }
    }

    private static Title title(long id) {
        for (Title title : catalog.titles) {
            if (title.id == id) {
                return title;
            }
        }
        return null;
    }

    // a channel with picks shows those, the others their own category's titles
    private static List<Title> channelTitles(long category) {
        List<Title> titles = new ArrayList<>();
        for (Channel channel : catalog.channels) {
            if (channel.id == category && channel.picks != null) {
                for (long id : channel.picks) {
                    titles.add(title(id));
                }
                return titles;
            }
        }
        for (Title title : catalog.titles) {
            if (title.category_id == category) {
                titles.add(title);
            }
        }
        return titles;
    }

    private static List<Title> match(String keyword) {
        List<Title> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return found;
        }
        for (Title title : catalog.titles) {
            if (title.name.toLowerCase(Locale.ROOT).contains(key) || title.director.contains(key) || title.cast.contains(key)) {
                found.add(title);
            }
        }
        return found;
    }

    private static VideoSummary[] summaries(List<Title> titles) {
        VideoSummary[] list = new VideoSummary[titles.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = summary(titles.get(i));
        }
        return list;
    }

    private static VideoSummary summary(Title title) {
        VideoDetailSubList[] episodes = episodes(title);
        VideoSummary summary = new VideoSummary();
        summary.id = title.id;
        summary.name = title.name;
        summary.h_cover = FILES + "covers/" + title.category_id + "_h.png";
        summary.v_cover = FILES + "covers/" + title.category_id + "_v.png";
        summary.episode_all = title.episode_all > 0 ? title.episode_all : episodes.length;
        summary.episode_now = episodes[episodes.length - 1].episode;
        summary.display_tp = title.display_tp;
        summary.screen_time = title.screen_time;
        summary.publish_time = title.screen_time;
        summary.ended = title.ended;
        summary.update_desc = title.update_desc;
        summary.category_id = title.category_id;
        summary.director = title.director;
        summary.cast = title.cast;
        return summary;
    }

    // the catalog's fields with the record's history fields over them
    private static VideoSummary recordSummary(VideoSummary record) {
        Title title = title(record.id);
        VideoSummary summary = title != null ? summary(title) : record;
        summary.episode_record = record.episode_record == null ? "" : record.episode_record;
        summary.remain_time = record.remain_time;
        summary.record_time = record.record_time;
        summary.video_episode_id = record.video_episode_id;
        summary.category_id = record.category_id;
        return summary;
    }

    // movies have one episode with an empty label, TV numbered ones, arts shows weekly dates
    private static VideoDetailSubList[] episodes(Title title) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        VideoDetailSubList[] list = new VideoDetailSubList[Math.max(1, title.episodes)];
        for (int i = 0; i < list.length; i++) {
            VideoDetailSubList sub = new VideoDetailSubList();
            sub.video_episode_id = title.id * 1000 + i + 1;
            if (title.display_tp == 1) {
                sub.oss_url = FILES + "video/" + title.id + ".mp4";
            } else {
                sub.oss_url = FILES + "video/" + title.id + "/" + (i + 1) + ".m3u8";
                if (title.display_tp == 3) {
                    sub.episode = day.format(new Date((title.screen_time + i * 7L * 24 * 3600) * 1000));
                    sub.name = title.name + " 第" + (i + 1) + "期";
                } else {
                    sub.episode = String.valueOf(i + 1);
                    sub.name = title.name + " 第" + (i + 1) + "集";
                }
            }
            sub.director = title.director;
            sub.cast = title.cast;
            sub.up_name = title.up_name;
            list[i] = sub;
        }
        return list;
    }

    private static List<Danmaku> danmakuOf(long episode) {
        List<Danmaku> list = new ArrayList<>(catalog.danmaku);
        List<Danmaku> sent = state.danmaku.get(String.valueOf(episode));
        if (sent != null) {
            list.addAll(sent);
        }
        return list;
    }

    private static void push(final long episode, List<Danmaku> batch) {
        final IDanmakuCallback callback = danmakuCallback;
        if (callback == null || batch.isEmpty()) {
            return;
        }
        final Danmaku[] danmakus = batch.toArray(new Danmaku[0]);
        pusher.execute(new Runnable() {
            @Override
            public void run() {
                callback.addDanmaku(episode, danmakus);
            }
        });
    }
}
