package com.lanrero.sdk.jni.InformationStruct;

/**
 * One episode of a VideoDetail. Empty name, episode, covers or desc fall back to the album's.
 */
public class VideoDetailSubList {
    public long     video_episode_id    = 0;    /* 分集 ID */
    public String   name                = "";   /* 分集名称 */
    public String   episode             = "";   /* 集数 */
    public String   h_cover             = "";   /* 横版封面图 */
    public String   v_cover             = "";   /* 竖版封面图 */
    public String   oss_url             = "";   /* 播放地址 */
    public String   desc                = "";   /* 分集简介 */
    public int      remain_time         = 0;    /* 观看到的时间，秒 */
    public String   director            = "";   /* 导演 */
    public String   cast                = "";   /* 演员 */
    public String   up_name             = "";   /* 上传者 */
}
