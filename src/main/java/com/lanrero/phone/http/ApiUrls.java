/*
 * Builds the full endpoint URLs as static constants by prefixing each relative path with the
 * API_HOST value from the app's manifest meta-data. The constants are computed when the class is
 * first used, so AppContext.getContext() must already return a context by then. baseUrl runs once
 * per constant, eleven times in all.
 */
package com.lanrero.phone.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrero.framework.AppContext;

/**
 *
 * 集中管理所有Api接口的URL
 */

@SuppressWarnings("all")
public class ApiUrls {

    // base url
    private static String baseUrl() {
        // Every path below is appended to this, so it must keep its trailing slash and the paths
        // carry no leading one. It is the manifest meta-data API_HOST.
        Context context = AppContext.getContext();
        try {
            // GET_META_DATA is required here; without that flag the returned ApplicationInfo has
            // no metaData bundle.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("API_HOST");
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown during static field initialization, this surfaces as
            // ExceptionInInitializerError, and the class then stays unusable for the rest of the
            // process.
            throw new IllegalStateException(e);
        }
    }

    // =======================================================================
    // 登陆接口

    // 微信登陆
    public static final String wechatLoginUrl = baseUrl() + "client/user/wechatLogin";

    // 第三方登陆
    public static final String thirdLoginUrl = baseUrl() + "client/user/thirdLogin";

    // 手机号登陆
    public static final String phoneLoginUrl = baseUrl() + "client/user/phoneLogin";


    // =======================================================================
    // 个人信息接口
    public static final String userInfoUrl = baseUrl() + "client/user/userInfo";

    // =======================================================================
    // 新版本升级接口
    public static final String newVersionUrl = baseUrl() + "client/version/newVersion";

    // =======================================================================
    // 视频相关接口
    public static final String adConfUrl = baseUrl() + "client/video/adconf";

    public static final String commonConfUrl = baseUrl() + "client/common/conf";

    public static final String versionConfigUrl = baseUrl() + "client/version/config";

    // =======================================================================
    // 论坛相关接口
    public static final String setBbsNameUrl = baseUrl() + "client/user/setBbsName";


    // =======================================================================
    // 公用接口
    public static final String sendCodeUrl = baseUrl() + "client/common/sendCode";

    // =======================================================================
    // 日志接口
    public static final String getAuthUrl = baseUrl() + "client/log/getAuth";
}
