/*
 * Integer environment-type codes and the default guest uid string.
 */
package com.lanrero.sdk.jni;

public class InformationDefine {
    public static final int ENVTYPE_DEVELOP         = 0;    /*开发环境*/
    public static final int ENVTYPE_TEST            = 1;    /*测试环境*/
    public static final int ENVTYPE_RELEASE         = 2;    /*正式环境*/

    /**
     * YSSdk.isLogin treats a current uid equal to this value as not logged in.
     */
    public static final String SDK_DEFAULT_UID       = "UID_DEFAULT:GUEST";  /*默认uid*/
}
