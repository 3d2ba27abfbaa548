/*
 * Maps the manager's VideoSummary and VideoDetail structs to Album beans with Episode lists, and
 * keeps a static cache of ChannelType objects keyed by type code. fromSummary always yields
 * exactly one episode, built from album fields plus the summary's episode id and times. fromDetail
 * yields one episode per sub_list entry, filling blanks from the album, or a single episode
 * carrying the detail's oss_url when sub_list is null or empty. registerType writes the cache and
 * getType reads it, returning a fresh placeholder for unregistered codes; the cache is shared
 * process-wide and nothing here removes entries.
 */
package com.lanrero.sdk.information;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.jni.InformationStruct.VideoDetail;
import com.lanrero.sdk.jni.InformationStruct.VideoDetailSubList;
import com.lanrero.sdk.jni.InformationStruct.VideoSummary;
import com.lanrero.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * doc: 内容转化器
 */
class ResourceConverter {

    /**
     * Keyed by the int type code widened to long; only registerType writes to it.
     */
    private static LongSparseArray<ChannelType> typeCache = new LongSparseArray<>();

    // 列表页和搜索&推荐使用
    static Album fromSummary(VideoSummary videoSummary) {

        Album album = new Album();

        // The type comes from the cache via category_id; callers that know the requested category
        // overwrite it afterwards.
        album.setType(getType(videoSummary.category_id));
        album.setId(videoSummary.id);
        album.setName(videoSummary.name);
        album.setCoverUrlV(videoSummary.v_cover);
        album.setCoverUrlH(videoSummary.h_cover);
        album.setEpisodeAll(videoSummary.episode_all);
        album.setEpisodeNow(videoSummary.episode_now);
        album.setDisplayTp(videoSummary.display_tp);
        album.setScreenTime(videoSummary.screen_time);
        album.setPublishTime(videoSummary.publish_time);
        album.setState(videoSummary.state);
        // Only ended == 2 counts as finished; any other value maps to false.
        album.setEnd(videoSummary.ended == 2);
        album.setDirector(videoSummary.director);
        album.setCast(videoSummary.cast);
        // The summary's episode_record becomes the album's episode label, which createEpisode then
        // copies into the single episode.
        album.setEpisode(videoSummary.episode_record);

        // 创建视频列表
        Episode episode = createEpisode(album, "");
        // Summaries carry no playback URL, so the episode gets an empty ossUrl; its id, remaining
        // time and record time come from the summary's playback-record fields.
        episode.setId(videoSummary.video_episode_id);
        episode.setRemainTime(videoSummary.remain_time);
        episode.setRecordTime(videoSummary.record_time);
        List<Episode> episodeList = new ArrayList<>();
        episodeList.add(episode);

        album.setVideoList(episodeList);

        return album;
    }

    static Album fromDetail(VideoDetail detail) {

        Album album = new Album();
        album.setId(detail.id);
        album.setName(detail.name);
        album.setCoverUrlH(detail.h_cover);
        album.setCoverUrlV(detail.v_cover);
        album.setEpisodeAll(detail.episode_all);
        album.setEpisodeNow(detail.episode_now);
        album.setDisplayTp(detail.display_tp);
        album.setEpisode(detail.episode);
        album.setDistrict(detail.district);
        album.setScreenTime(detail.screen_time);
        album.setDescription(detail.desc);
        album.setScore(detail.score);
        album.setDirector(detail.director);
        album.setCast(detail.cast);
        album.setLanguage(detail.language);
        album.setEnd(detail.ended == 2);
        album.setUpdateDes(detail.update_desc);
        LogUtil.log("VideoDetailToResourceBean, detail: id=" + detail.id
                + "\n name=" + detail.name + "\n h_cover=" + detail.h_cover + "\n v_cover=" + detail.v_cover
                + "\n episode_all=" + detail.episode_all + "\n episode_now=" + detail.episode_now
                + "\n display_tp=" + detail.display_tp + "\n episode=" + detail.episode
                + "\n district=" + detail.district + "\n screen_time=" + detail.screen_time
                + "\n desc=" + detail.desc + "\n score=" + detail.score + "\n director=" + detail.director
                + "\n cast=" + detail.cast + "\n language=" + detail.language);

        // 创建视频列表
        List<Episode> episodeList = new ArrayList<>();
        // All album fields are set above because both branches read them back as defaults.
        VideoDetailSubList[] subList = detail.sub_list;
        // A null and an empty sub_list are handled alike: one episode built from the album with
        // the detail's own oss_url.
        if (subList == null || subList.length == 0) {
            episodeList.add(createEpisode(album, detail.oss_url));
        } else {
            LogUtil.log(" sub_list.length=" + detail.sub_list.length);
            for (int i = 0; i < subList.length; i++) {
                // 创建Episode
                Episode episode = new Episode();
                episode.setId(subList[i].video_episode_id);
                // Name, episode label, both covers and description each fall back to the album's
                // value when the sub-entry's is null or empty; for example a sub-entry with an
                // empty name takes the album name.
                if (TextUtils.isEmpty(subList[i].name)) episode.setName(album.getName());
                else episode.setName(subList[i].name);
                if (TextUtils.isEmpty(subList[i].episode)) episode.setEpisode(album.getEpisode());
                else episode.setEpisode(subList[i].episode);
                if (TextUtils.isEmpty(subList[i].h_cover)) episode.setCoverUrlH(album.getCoverUrlH());
                else episode.setCoverUrlH(subList[i].h_cover);
                if (TextUtils.isEmpty(subList[i].v_cover)) episode.setCoverUrlV(album.getCoverUrlV());
                else episode.setCoverUrlV(subList[i].v_cover);
                // oss_url, remaining time, director, cast and up_name are copied as they are, with
                // no album fallback, unlike createEpisode, which takes director and cast from the
                // album.
                episode.setOssUrl(subList[i].oss_url);
                if (TextUtils.isEmpty(subList[i].desc)) episode.setDetail(album.getDescription());
                else episode.setDetail(subList[i].desc);
                episode.setRemainTime(subList[i].remain_time);
                episode.setDirector(subList[i].director);
                episode.setCast(subList[i].cast);
                episode.setUpName(subList[i].up_name);
                episodeList.add(episode);
                LogUtil.log("     detail subVideo" + i + ": id="
                        + subList[i].video_episode_id + " url=" + subList[i].oss_url);
            }
        }
        album.setVideoList(episodeList);

        return album;
    }

    // 创建Episode并用专辑数据填充
    private static Episode createEpisode(Album album, String ossUrl) {
        // No id or remaining time is set here; fromSummary adds them afterwards, while
        // fromDetail's single-episode path leaves them at Episode's defaults.
        Episode episode = new Episode();
        episode.setName(album.getName());
        episode.setEpisode(album.getEpisode());
        episode.setCoverUrlH(album.getCoverUrlH());
        episode.setCoverUrlV(album.getCoverUrlV());
        episode.setOssUrl(ossUrl);
        episode.setDetail(album.getDescription());
        episode.setDirector(album.getDirector());
        episode.setCast(album.getCast());
        return episode;
    }

    // 注册类型至缓存
    static void registerType(ChannelType type) {
        // A later registration with the same code replaces the earlier entry.
        typeCache.put(type.getTypeCode(), type);
    }

    // 通过类型码从缓存获取类型(未缓存时返回默认类型)
    static ChannelType getType(int typeId) {
        // An unknown code gets a new placeholder on every call, and it is not stored, so repeated
        // lookups return distinct objects.
        ChannelType type = typeCache.get(typeId);
        if (type == null) {
            type = new ChannelType();
            type.setTypeCode(typeId);
            type.setTypeName("未知");
            type.setTp(ChannelType.TP_CUSTOM);
            type.setCoverStyle(1);
        }
        return type;
    }

}
