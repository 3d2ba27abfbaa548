/*
 * Detail record for one video, returned by InformationManager.getVideoDetail. Scalar fields
 * default to zero or empty strings, so an unfilled field reads as 0 or an empty string rather than
 * null. Per-episode entries hang off the VideoDetailSubList array, which stays null unless filled.
 */
package com.lanrero.sdk.jni.InformationStruct;

public class VideoDetail {
    public long                 id              = 0;    /* 文件执行index，用于请求分集信息 */
    public String               name            = "";   /* 视频名称 */
    public String               h_cover         = "";   /* 横版封面图 */
    public String               v_cover         = "";   /* 竖版封面图 */
    public int                  episode_all     = 0;    /* 视频的最大剧集数 */
    public String               episode_now     = "";   /* 视频当前更新到的剧集名 */
    public int                  display_tp      = 0;    /* 集数展示类型 */
    /**
     * Same name as the episode argument that getVideoDetail takes alongside the video id.
     */
    public String               episode         = "";
    public String               district        = "";   /* 地区 */
    public long                 screen_time     = 0;    /* 上映时间，0代表未填写 */
    public String               desc            = "";   /* 视频简介 */
    public int                  score           = 0;    /* 视频评分 */
    public String               director        = "";   /* 导演 */
    public String               cast            = "";   /* 演员 */
    public String               language        = "";   /* 语言 */
    public String               oss_url         = "";   /* 视频的分集信息地址 */
    public int                  ended           = 0;    /* 视频是否完结 */
    public String               update_desc     = "";
    /**
     * Has no initialiser, so it is null, not an empty array, when left unset; check for null
     * before iterating.
     */
    public VideoDetailSubList[] sub_list;               /* 分集子列表 */
}
