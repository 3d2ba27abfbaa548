/*
 * Declares the blocking data calls behind the SDK: channel types, recommendation groups, paged
 * channel lists, details and related titles, search history and suggestions, and play records.
 */
package com.lanrero.sdk.information;

import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.KeywordList;
import com.lanrero.sdk.bean.VideoGroup;

import java.util.List;

/**
 * doc: 资讯数据接口，所有方法均为同步调用，需在子线程执行，不返回null
 */
public interface IInfoProvider {

    List<ChannelType> getSupportType();

    ChannelType getTypeByCode(int value);

    List<VideoGroup> getHotResourceList(List<Integer> typeList);

    /**
     * start is a string paging cursor; the overload without count leaves the page size to the
     * implementation.
     */
    AlbumSection getResourceListByType(int typeId, String start, int count, boolean desc);

    AlbumSection getResourceListByType(int typeId, String start, boolean desc);

    /**
     * YSDetailActivity relies on the non-null promise and calls getCurrentVideo on the result
     * directly.
     */
    Album getResourceDetail(long id, String episode);

    List<Album> getRelatedResource(int typeId, long id);

    List<Album> getRelatedResource(int typeId, long id, int count);

    KeywordList getSearchHistory();

    void recordSearchKey(String key);

    KeywordList getSearchKeyByInput(String key);

    AlbumSection getResourceBySearchKey(String key);

    void deleteSearchHistory(String value);

    void clearSearchHistory();

    void reportPlayRecord(Album video, int type);

    AlbumSection getPlayRecordList();

    /**
     * Two overloads delete one play record by id or a batch of ids, each returning a boolean.
     */
    boolean deletePlayRecord(long id);

    boolean deletePlayRecord(List<Long> deleteIds);
}
