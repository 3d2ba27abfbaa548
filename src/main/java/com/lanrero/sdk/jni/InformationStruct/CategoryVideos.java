package com.lanrero.sdk.jni.InformationStruct;

/**
 * One recommended group: the videos of one category.
 */
public class CategoryVideos {
    public long             category_id = 0;                    /* 分类编号 */
    public VideoSummary[]   list        = new VideoSummary[0];  /* 推荐视频 */
}
