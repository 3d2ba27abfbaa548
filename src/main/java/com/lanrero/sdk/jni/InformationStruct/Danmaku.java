/*
 * Single danmaku message with its offset, delivered in arrays to IDanmakuCallback.addDanmaku.
 */
package com.lanrero.sdk.jni.InformationStruct;

public class Danmaku {
    public long     offset  = 0;    /* 弹幕的出现时间 */
    public String   message = "";   /* 弹幕信息 */
}
