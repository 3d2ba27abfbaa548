package com.lanrero.sdk.config;

import com.lanrero.sdk.jni.InformationDefine;

/**
 * 配置默认值
 */

public class Defaults
{
    /**
     * appKey starts null; currentUid holds a fixed default string.
     */
    public static String currentUid = InformationDefine.SDK_DEFAULT_UID;
    public static String appKey = null;
}
