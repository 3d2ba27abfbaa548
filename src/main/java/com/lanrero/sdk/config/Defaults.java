package com.lanrero.sdk.config;

/**
 * 配置默认值
 */

public class Defaults
{
    /**
     * uid starts null; guestUid holds a fixed default string.
     */
    public static String guestUid = "UID_DEFAULT:GUEST";
    public static String uid = null;
}
