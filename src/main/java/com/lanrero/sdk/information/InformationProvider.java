/*
 * Implements IInfoProvider by calling InformationManager for categories, recommendations, paged
 * category lists, details, related videos, keyword suggestions, search results and play records,
 * and turns the returned structs into Album, ChannelType, VideoGroup and AlbumSection beans
 * through ResourceConverter. Each call that can throw InformationException catches it, logs the
 * code and detail, sometimes shows a toast, and returns an empty or default result instead of
 * null; the delete methods return false instead. getSupportType fills ResourceConverter's shared
 * type cache, so calling it first lets later albums carry server types rather than the placeholder
 * "未知" type. Search history goes to ServiceProvider's search-history store, not the manager.
 */
package com.lanrero.sdk.information;

import android.text.TextUtils;

import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.bean.KeywordList;
import com.lanrero.sdk.bean.VideoGroup;
import com.lanrero.sdk.config.ServiceProvider;
import com.lanrero.sdk.util.LogUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.sdk.jni.InformationException;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.jni.InformationStruct.CategoryConfig;
import com.lanrero.sdk.jni.InformationStruct.CategoryVideos;
import com.lanrero.sdk.jni.InformationStruct.ListResult;
import com.lanrero.sdk.jni.InformationStruct.VideoDetail;
import com.lanrero.sdk.jni.InformationStruct.VideoSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * doc: 资讯信息提供者：
 *     1,通过InformationManager请求资讯数据
 *     2,将返回数据转换为业务对象
 *     3,请求失败时返回空结果(即该方法不会返回null)
 */
public class InformationProvider implements IInfoProvider {

    /**
     * Obtained from InformationManager.getInstance() when the provider is constructed and used by
     * every remote call below.
     */
    private InformationManager informationManager = InformationManager.getInstance();

    @Override
    public List<ChannelType> getSupportType() {
        // Stays empty if the manager throws, so callers get an empty list rather than null.
        List<ChannelType> returnList = new ArrayList<>();
        try {
            CategoryConfig[] categoryConfigList = informationManager.getCategoryConfigs();

            for (CategoryConfig config : categoryConfigList) {
                ChannelType type = new ChannelType();
                // The config id is cast to int, and that int is the key the type cache is written
                // under.
                type.setTypeCode((int) config.id);
                type.setTypeName(config.category);
                type.setTp(config.tp);
                // The server's cover_style is only logged; registered types always get cover style
                // -1, while fallback types from ResourceConverter.getType get 1.
                type.setCoverStyle(-1);

                // Relies on ChannelType's equality; an entry equal to an earlier one is not added
                // twice, but it is still passed to registerType below, so the cache keeps the last
                // config seen for each code.
                if (!returnList.contains(type))
                    returnList.add(type);

                LogUtil.log("getSupportType, id=" + config.id + " category=" + config.category
                        + " tp=" + config.tp + " cover_style=" + config.cover_style);

                // After this, ResourceConverter.getType returns this object for the code in later
                // list, recommendation and search conversions.
                ResourceConverter.registerType(type);
            }
        } catch (InformationException e) {
            LogUtil.log("getSupportType InformationException code = " + e.getCode() + "  msg = " + e.getDetail());
        }

        return returnList;
    }

    @Override
    public ChannelType getTypeByCode(int value) {
        // Reads the converter's cache, so before getSupportType has registered the code this
        // returns a new placeholder type.
        return ResourceConverter.getType(value);
    }

    @Override
    public List<VideoGroup> getHotResourceList(List<Integer> typeList) {
        List<VideoGroup> videoGroupList = new ArrayList<>();
        // The boxed list is copied into a primitive array because the manager takes int[]; an
        // empty list sends an empty array.
        int[] typeIds = new int[typeList.size()];

        LogUtil.log("getHotResourceList, request param: ");
        for (int i = 0; i < typeList.size(); i++) {
            typeIds[i] = typeList.get(i);
            LogUtil.log("getHotResourceList, typeId = " + typeList.get(i));
        }

        LogUtil.log("getHotResourceList");
        try {
            // Only this call can throw inside the try, so on failure the returned list is empty;
            // otherwise each CategoryVideos becomes one VideoGroup whose group id is the category
            // id.
            CategoryVideos[] realData = informationManager.getRecommendList(typeIds);
            LogUtil.log("getHotResourceList, response data: type count = " + realData.length);
            for (int i = 0; i < realData.length; i++) {
                CategoryVideos categoryVideos = realData[i];
                VideoGroup videoGroup = new VideoGroup();
                videoGroup.setGroupId((int) categoryVideos.category_id);
                VideoSummary[] videoSummaries = categoryVideos.list;
                LogUtil.log("getHotResourceList, typeId = " + categoryVideos.category_id
                        + " videos summaries count = " + videoSummaries.length);

                List<Album> videoList = new ArrayList<>();
                for (int j = 0; j < videoSummaries.length; j++) {
                    Album video = ResourceConverter.fromSummary(videoSummaries[j]);
                    // Overrides the type fromSummary derived from the summary's own category_id,
                    // so every album in a group carries the group's category type.
                    ChannelType type = ResourceConverter.getType((int) categoryVideos.category_id);
                    video.setType(type);
                    videoList.add(video);
                }

                videoGroup.setAlbums(videoList);
                videoGroupList.add(videoGroup);
            }
            LogUtil.log("getHotResourceList");
        } catch (InformationException e) {
            ToastUtil.show("获取推荐资源失败");
            LogUtil.log("getHotResourceList InformationException, code=" + e.getCode()
                    + " msg=" + e.getDetail());
        }

        return videoGroupList;
    }

    @Override
    public AlbumSection getResourceListByType(int typeId, String start, int count, boolean desc) {
        // These defaults are what the caller receives when the request fails: no albums, hasMore
        // false, empty title.
        AlbumSection albumSection = new AlbumSection();
        albumSection.setHasMore(false);
        albumSection.setTitle("");
        albumSection.setAlbums(new ArrayList<>());

        try {
            // desc true is sent as direction 1 and false as 0.
            int direction = desc ? 1 : 0;
            ListResult listResult = informationManager.getCatList(typeId, start, count, direction);
            // Only a has_next value of exactly 1 means more pages; any other value gives false.
            albumSection.setHasMore(listResult.has_next == 1);
            // The title field carries the response's new_start value rather than a display title.
            albumSection.setTitle(listResult.new_start);
            VideoSummary[] summaryList = listResult.list;
            LogUtil.log("getResourceListByType, videos summaries count = " + summaryList.length);

            List<Album> videos = new ArrayList<>();
            for (int i = 0; i < summaryList.length; i++) {
                VideoSummary summary = summaryList[i];
                Album video = ResourceConverter.fromSummary(summary);
                // Every album is typed by the requested typeId, replacing the type fromSummary
                // derived from the summary.
                ChannelType type = ResourceConverter.getType(typeId);
                video.setType(type);
                videos.add(video);

                LogUtil.log("getResourceListByType, id=" + summary.id + " name=" + summary.name
                        + " episodeNow=" + summary.episode_now + " episode=" + summary.episode_record);

            }
            albumSection.setAlbums(videos);
        } catch (InformationException e) {
            ToastUtil.show("获取类型资源失败");
            LogUtil.log("getResourceListByType InformationException, code=" + e.getCode()
                    + "  msg=" + e.getDetail());
        }

        return albumSection;
    }

    @Override
    public AlbumSection getResourceListByType(int typeId, String start, boolean desc) {
        // Uses a fixed page size of 100.
        return getResourceListByType(typeId, start, 100, desc);
    }

    @Override
    public Album getResourceDetail(long id, String episode) {

        LogUtil.log("getResourceDetail, resourceId=" + id + " episode=" + episode);
        // A null episode becomes an empty string before it is sent to the manager.
        if (episode == null) episode = "";

        // This placeholder, with an empty video list and a bare ChannelType, is what is returned
        // if getVideoDetail throws.
        Album detail = new Album();
        detail.setVideoList(new ArrayList<>());
        detail.setType(new ChannelType());
        try {
            VideoDetail videoDetail = informationManager.getVideoDetail(id, episode);
            // The converter's album replaces the placeholder entirely.
            detail = ResourceConverter.fromDetail(videoDetail);
            LogUtil.log("getResourceDetail, episodeAll=" + videoDetail.episode_all
                    + "  episodeNow=" + videoDetail.episode_now
                    + "  episode=" + videoDetail.episode + "  isEnd=" + videoDetail.ended);
        } catch (InformationException e) {
            LogUtil.log("getResourceDetail InformationException, code=" + e.getCode()
                    + " msg=" + e.getDetail()
                    + " resourceId=" + id
                    + " episode=" + episode);
        }

        // 获取历史记录集数(将剩余时间转换至此)
        List<Album> playRecordList = getPlayRecordList().getAlbums();
        // getPlayRecordList makes a second manager request; the first record whose album id equals
        // the detail's id supplies the episode being watched.
        Episode currentEpisode = null;
        for (int i = 0; i < playRecordList.size(); i++) {
            if (playRecordList.get(i).getId() == detail.getId()) {
                currentEpisode = playRecordList.get(i).getCurrentVideo();
                break;
            }
        }

        // 转换剩余时长
        if (currentEpisode != null) {
            List<Episode> videoList = detail.getVideoList();
            // There is no break, so every episode whose id matches the record's episode id gets
            // the record's remaining seconds; for example a record for episode id 42 with 300
            // seconds left sets remainTime 300 on episode 42, and the album's episode label is
            // taken from the record.
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getId() == currentEpisode.getId()) {
                    LogUtil.log("getResourceDetail, real remainTime = " + currentEpisode.getRemainTimeSecond());
                    videoList.get(i).setRemainTime(currentEpisode.getRemainTimeSecond());
                    detail.setEpisode(currentEpisode.getEpisode());
                }
            }
        }

        return detail;
    }

    @Override
    public List<Album> getRelatedResource(int typeId, long id) {
        // Defaults to 10 related items.
        int count = 10;
        return getRelatedResource(typeId, id, count);
    }

    @Override
    public List<Album> getRelatedResource(int typeId, long id, int count) {
        List<Album> videoList = new ArrayList<>();
        try {
            VideoSummary[] summaries = informationManager.getRelatedVideos(typeId, id, count);
            for (int i = 0; i < summaries.length; i++) {
                // Unlike the list methods, related albums keep the type fromSummary derives from
                // each summary's own category_id.
                Album video = ResourceConverter.fromSummary(summaries[i]);
                videoList.add(video);
            }
        } catch (InformationException e) {
            ToastUtil.show("获取相关推荐资源失败");
            LogUtil.log("getRelatedResource InformationException, "
                    + " param: typeCode=" + typeId + " resourceId=" + id + " num=" + count
                    + ", code = " + e.getCode() + "  msg = " + e.getDetail());
        }

        return videoList;
    }

    @Override
    public KeywordList getSearchHistory() {
        // History comes from the local search-history store, not from the manager.
        List<String> keywordList = ServiceProvider.getSearchHistory().loadHistory();
        KeywordList keywordsBean = new KeywordList();
        keywordsBean.setKeywords(keywordList);
        return keywordsBean;
    }

    @Override
    public void recordSearchKey(String key) {
        ServiceProvider.getSearchHistory().saveSearch(key);
    }

    @Override
    public KeywordList getSearchKeyByInput(String key) {
        KeywordList keywordList = new KeywordList();
        try {
            String[] array = informationManager.getKeywordList(key);
            List<String> keywords = new ArrayList<>();
            // Copied into an ArrayList because Arrays.asList alone returns a fixed-size view of
            // the array.
            keywords.addAll(Arrays.asList(array));
            keywordList.setKeywords(keywords);
            LogUtil.log("getSearchKeyByInput, searchKey count = " + array.length);

        } catch (InformationException e) {
            // On failure the keyword list is set to an empty list instead of being left unset.
            keywordList.setKeywords(new ArrayList<>());
            LogUtil.log("getSearchKeyByInput InformationException, code=" + e.getCode()
                    + "  msg=" + e.getDetail());
        }
        return keywordList;
    }

    @Override
    public AlbumSection getResourceBySearchKey(String key) {
        List<Album> resultList = new ArrayList<>();
        try {
            // No toast on failure; the returned section then holds an empty album list, and
            // hasMore and title are never set here.
            VideoSummary[] realData = informationManager.getSearchResult(key);
            for (VideoSummary summary : realData) {
                Album data = ResourceConverter.fromSummary(summary);
                resultList.add(data);
            }
            LogUtil.log("getResourceBySearchKey, search VideoSummary count = " + realData.length);
        } catch (InformationException e) {
            LogUtil.log("getResourceBySearchKey InformationException, code=" + e.getCode()
                    + " msg=" + e.getDetail());
        }
        AlbumSection albumSection = new AlbumSection();
        albumSection.setAlbums(resultList);
        return albumSection;
    }

    @Override
    public void deleteSearchHistory(String value) {
        ServiceProvider.getSearchHistory().deleteSearch(value);
    }

    @Override
    public void clearSearchHistory() {
        ServiceProvider.getSearchHistory().clearHistory();
    }

    @Override
    public void reportPlayRecord(Album video, int type) {
        try {
            // The album must have a current video: its episode label, remaining seconds and
            // episode id go into the record.
            Episode episode = video.getCurrentVideo();
            VideoSummary[] videoSummaries = new VideoSummary[1];
            VideoSummary summary = new VideoSummary();
            summary.id = video.getId();
            summary.name = video.getName();
            summary.h_cover = video.getCoverUrlH();
            summary.v_cover = video.getCoverUrlV();
            summary.episode_all = video.getEpisodeAll();
            summary.episode_now = video.getEpisodeNow();
            summary.episode_record = episode.getEpisode();
            summary.remain_time = episode.getRemainTimeSecond();
            // Record time is sent in whole seconds: milliseconds divided by 1000, truncated.
            summary.record_time = System.currentTimeMillis() / 1000;
            summary.video_episode_id = episode.getId();
            // The caller's type argument becomes the record's category id.
            summary.category_id = type;
            videoSummaries[0] = summary;

            // Null or empty values in these four string fields are replaced with an empty string
            // before reporting.
            if (TextUtils.isEmpty(videoSummaries[0].name))
                videoSummaries[0].name = "";
            if (TextUtils.isEmpty(videoSummaries[0].h_cover))
                videoSummaries[0].h_cover = "";
            if (TextUtils.isEmpty(videoSummaries[0].v_cover))
                videoSummaries[0].v_cover = "";
            if (TextUtils.isEmpty(videoSummaries[0].episode_now))
                videoSummaries[0].episode_now = "";

            LogUtil.log("reportPlayRecord: id=" + videoSummaries[0].id
                    + " \n name=" + videoSummaries[0].name
                    + " \n hCover=" + videoSummaries[0].h_cover
                    + " \n vCover=" + videoSummaries[0].v_cover
                    + " \n episodeAll=" + videoSummaries[0].episode_all
                    + " \n episodeNow=" + videoSummaries[0].episode_now
                    + " \n episodeRecord=" + videoSummaries[0].episode_record
                    + " \n remainTime=" + videoSummaries[0].remain_time
                    + " \n recordTime=" + videoSummaries[0].record_time
                    + " \n vodeoId=" + videoSummaries[0].video_episode_id);
            LogUtil.log("reportPlayRecord: 开始汇报");
            // The single record is sent as a one-element array.
            informationManager.reportPlayRecord(videoSummaries);
            LogUtil.log("reportPlayRecord: 汇报完成");
        } catch (InformationException e) {
            LogUtil.log("reportPlayRecord InformationException, code=" + e.getCode()
                    + " msg=" + e.getDetail());
        }
    }

    @Override
    public AlbumSection getPlayRecordList() {
        // These defaults are what the caller receives if the request fails.
        AlbumSection playRecordList = new AlbumSection();
        playRecordList.setHasMore(false);
        playRecordList.setTitle("");
        playRecordList.setAlbums(new ArrayList<>());
        try {
            VideoSummary[] summaryList = informationManager.getPlayRecordList();
            LogUtil.log("getPlayRecordList, cur time = " + System.currentTimeMillis());
            List<Album> resultList = new ArrayList<>();
            for (int i = 0; i < summaryList.length; i++) {
                VideoSummary summary = summaryList[i];
                Album detail = ResourceConverter.fromSummary(summary);
                resultList.add(detail);
                LogUtil.log("getPlayRecordList, resource name = " + summary.name
                        + "  record time = " + summary.record_time);
            }
            // A non-empty result always sets hasMore true and stores the last record's id and
            // record time joined by an underscore in the title, so id 7 recorded at 1000 gives
            // "7_1000"; an empty result keeps hasMore false and an empty title.
            if (summaryList.length > 0) {
                playRecordList.setHasMore(true);
                VideoSummary last = summaryList[summaryList.length - 1];
                playRecordList.setTitle(last.id + "_" + last.record_time);
            }
            playRecordList.setAlbums(resultList);
        } catch (InformationException e) {
            LogUtil.log("getPlayRecordList InformationException, code=" + e.getCode()
                    + " msg=" + e.getDetail());
        }

        return playRecordList;
    }

    // 删除单个记录
    @Override
    public boolean deletePlayRecord(long id) {
        // Stays true unless deletePlayRecords throws; the exception is printed with its stack
        // trace rather than logged.
        boolean returnStatus = true;
        try {
            long[] idList = new long[1];
            idList[0] = id;
            informationManager.deletePlayRecords(idList);
        } catch (InformationException e) {
            e.printStackTrace();
            returnStatus = false;
        }
        return returnStatus;
    }

    @Override
    public boolean deletePlayRecord(List<Long> deleteIds) {
        boolean returnStatus = true;
        try {
            // The Long elements are unboxed into a primitive array; an empty list sends an empty
            // array.
            long[] idList = new long[deleteIds.size()];
            for (int i = 0; i < deleteIds.size(); i++) {
                idList[i] = deleteIds.get(i);
            }
            informationManager.deletePlayRecords(idList);
        } catch (InformationException e) {
            e.printStackTrace();
            returnStatus = false;
        }
        return returnStatus;
    }


}
