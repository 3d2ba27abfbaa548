/*
 * Summary record returned by the search, related-video and play-record calls in
 * InformationManager; reportPlayRecord also takes an array of it as input. All fields default to
 * zero or empty strings, so no field is null unless set to null.
 */
package com.lanrero.sdk.jni.InformationStruct;

public class VideoSummary {
    public long     id              = 0;    /* 视频 ID */
    public String   name            = "";   /* 视频名 */
    public String   h_cover         = "";   /* 横版图片地址 */
    public String   v_cover         = "";   /* 竖版图片地址 */
    public int      episode_all     = 0;    /* 全部剧集数 */
    public String   episode_now     = "";   /* 更新至第 */
    public int      display_tp      = 0;    /* 展示类型 */
    public long     screen_time     = 0;    //上映时间，0代表未填写
    public long     publish_time    = 0;    //发布时间
    public int      state           = 0;    //上架状态，0上架，1下架
    public int      ended           = 0;    //是否完结
    public String   update_desc     = "";    //更新描述
    public int      category_id     = 0;    //所属分类
    public String   director        = "";   //导演
    public String   cast            = "";   //演员
    public String   episode_record  = "";   //此项用于检索历史记录时返回，表示正在观看到几集
    /**
     * Declared int, unlike the long timestamps around it, so it cannot hold values beyond
     * Integer.MAX_VALUE.
     */
    public int      remain_time     = 0;    //此项用于检索历史记录时返回，表示正在暂停的时间戳
    public long     record_time     = 0;    //此项用于检索历史记录时返回，表示最近播放的时间戳
    public long     video_episode_id= 0;    //视频集数的索引，用于取得对应集数的地址，此项用于检索历史记录时返回

}
