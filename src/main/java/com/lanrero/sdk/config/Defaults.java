package com.lanrero.sdk.config;

import com.lanrero.sdk.jni.InformationDefine;

/**
 * 配置默认值
 */

public class Defaults
{
    /**
     * uid starts null; guestUid holds a fixed default string.
     */
    public static String guestUid = InformationDefine.SDK_DEFAULT_UID;
    public static String uid = null;
}
