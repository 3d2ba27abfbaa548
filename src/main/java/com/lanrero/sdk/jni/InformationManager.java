/*
 * Singleton Java facade over the native jni_sdk_information library: each public method forwards
 * its arguments unchanged to a private native method and returns that method's result as-is. The
 * library is loaded once, during class initialisation, before any instance exists. Only init and
 * clear are synchronized on the instance, so those two never overlap each other; the other calls
 * have no Java-side locking. The class has no instance fields of its own. Danmaku delivery goes
 * through an IDanmakuCallback passed to native code by registerDanmakuCallback, with setDanmaku
 * and publishDanmaku taking an episode id and an offset.
 */
package com.lanrero.sdk.jni;

import com.lanrero.sdk.jni.InformationStruct.CategoryConfig;
import com.lanrero.sdk.jni.InformationStruct.CategoryVideos;
import com.lanrero.sdk.jni.InformationStruct.FilterDanmaku;
import com.lanrero.sdk.jni.InformationStruct.ListResult;
import com.lanrero.sdk.jni.InformationStruct.VideoDetail;
import com.lanrero.sdk.jni.InformationStruct.VideoSummary;

public class InformationManager {

    static {
        // Runs in the static initialiser, so the library is loaded before any native method below
        // can be called; if the load fails, the class cannot initialise.
        System.loadLibrary("jni_sdk_information");
    }

    /**
     * Created lazily by getInstance.
     */
    private static InformationManager instance = null;

    private InformationManager() {
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance is set, and the
     * second check inside the class lock stops two racing first callers from each constructing an
     * instance.
     */
    public static InformationManager getInstance() {
        if (null == instance) {
            synchronized (InformationManager.class) {
                if (null == instance) {
                    instance = new InformationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the singleton, so concurrent init and clear calls run one at a time; the
     * native success flag is returned unchanged.
     */
    public synchronized boolean init(String uid, String guest_uid, String app_key, String pid, String data_dir, int env_type) {
        return jniInit(uid, guest_uid, app_key, pid, data_dir, env_type);
    }

    public synchronized boolean clear() {
        return jniClear();
    }

    public CategoryConfig[] getCategoryConfigs() {
        return jniGetCategoryConfigs();
    }

    public CategoryVideos[] getRecommendList(int[] categories) {
        return jniGetRecommendList(categories);
    }

    /**
     * start, count and direction are not checked here and go to native code exactly as given.
     */
    public ListResult getCatList(int category, String start, int count, int direction) {
        return jniGetCatList(category, start, count, direction);
    }

    public VideoDetail getVideoDetail(long video_id, String episode) {
        return jniGetVideoDetail(video_id, episode);
    }

    public String[] getKeywordList(String keyword) {
        return jniGetKeywordList(keyword);
    }

    public VideoSummary[] getSearchResult(String keyword) {
        return jniGetSearchResult(keyword);
    }

    public void reportPlayRecord(VideoSummary[] records) {
        jniReportPlayRecord(records);
    }

    public VideoSummary[] getPlayRecordList() {
        return jniGetPlayRecordList();
    }

    public VideoSummary getPlayRecordById(long video_id) {
        return jniGetPlayRecordById(video_id);
    }

    public VideoSummary[] getRelatedVideos(int category, long video_id, int num) {
        return jniGetRelatedVideos(category, video_id, num);
    }

    public void deletePlayRecords(long[] video_ids) {
        jniDeletePlayRecords(video_ids);
    }

    public void deleteUserPlayRecords() {
        jniDeleteUserPlayRecords();
    }

    public String[] getLimitLatestSearchRecord(int num) {
        return jniGetLimitLatestSearchRecord(num);
    }

    public void deleteSearchRecord(String keyword) {
        jniDeleteSearchRecord(keyword);
    }

    public void deleteUserSearchRecords() {
        jniDeleteUserSearchRecords();
    }

    /* 注册弹幕回调 */
    public void registerDanmakuCallback(IDanmakuCallback callback) {
        // No Java code here calls addDanmaku; the callback object itself is passed to native code.
        jniRegisterDanmakuCallback(callback);
    }

    /* 设置当前弹幕信息 */
    public void setDanmaku(long episode_id, long offset, boolean reset) {
        // reset is forwarded as given.
        jniSetDanmaku(episode_id, offset, reset);
    }

    /* 发送弹幕 */
    public FilterDanmaku publishDanmaku(long episode_id, long offset, String msg) {
        // Returns the native FilterDanmaku unchanged, without looking at its check value.
        return jniPublishDanmaku(episode_id, offset, msg);
    }


    /* 本地方法声明 */
    private native boolean jniInit(String uid, String guest_uid, String app_key, String pid, String data_dir, int env_type);
    /**
     * Each native method pairs with the public wrapper of the same name minus the jni prefix;
     * under JNI naming, any change to a name or signature here must be matched by the native
     * symbol.
     */
    private native boolean jniClear();
    private native CategoryConfig[] jniGetCategoryConfigs();
    private native CategoryVideos[] jniGetRecommendList(int[] categories);
    private native ListResult jniGetCatList(int category, String start, int count, int direction);
    private native VideoDetail jniGetVideoDetail(long video_id, String episode);
    private native String[] jniGetKeywordList(String keyword);
    private native VideoSummary[] jniGetSearchResult(String keyword);
    private native void jniReportPlayRecord(VideoSummary[] records);
    private native VideoSummary[] jniGetPlayRecordList();
    private native VideoSummary jniGetPlayRecordById(long video_id);
    private native VideoSummary[] jniGetRelatedVideos(int category, long video_id, int num);
    private native void jniDeletePlayRecords(long[] video_ids);
    private native void jniDeleteUserPlayRecords();
    private native String[] jniGetLimitLatestSearchRecord(int num);
    private native void jniDeleteSearchRecord(String keyword);
    private native void jniDeleteUserSearchRecords();
    private native void jniRegisterDanmakuCallback(IDanmakuCallback callback);
    private native void jniSetDanmaku(long episode_id, long offset, boolean reset);
    private native FilterDanmaku jniPublishDanmaku(long episode_id, long offset, String msg);
}
