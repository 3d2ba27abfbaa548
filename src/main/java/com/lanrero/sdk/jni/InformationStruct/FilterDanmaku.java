package com.lanrero.sdk.jni.InformationStruct;

public class FilterDanmaku {
    /**
     * check is an int flag, not a boolean.
     */
    public int      check       = 0;    /* 弹幕是否有效 */
    public String   filter_msg  = "";   /* 经审核过滤后的弹幕信息，只有 check 为真时才有效 */
}
