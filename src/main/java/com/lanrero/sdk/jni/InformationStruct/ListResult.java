package com.lanrero.sdk.jni.InformationStruct;

/**
 * One page of a category list. new_start is the cursor to pass back for the next page.
 */
public class ListResult {
    public int              has_next    = 0;                    /* 1 表示还有下一页 */
    public String           new_start   = "";                   /* 下一页的起始位置 */
    public VideoSummary[]   list        = new VideoSummary[0];  /* 本页视频 */
}
