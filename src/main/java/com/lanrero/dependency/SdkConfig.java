package com.lanrero.dependency;

import android.app.Application;
import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 第三方登录、分享 SDK 的初始化与登录回调
 */
public class SdkConfig {

    /**
     * 第三方登录结果。type：2 QQ，3 微博（微信登录走 WXEntryActivity）
     */
    public interface LoginCallback {
        void onLoginSuccess(int type, String openId, String token);

        void onLoginError(String msg);

        void onLoginCancel();
    }

    /**
     * 分享内容
     */
    public static class ShareParams {
        public String title;
        public String summary;
        public String content;
        public String targetUrl;
        public String appName;
        public String thumbnail;
        public String text;
    }

    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_WEIBO = 3;

    public static IWXAPI wxApi;
    public static Tencent tencent;

    private static LoginCallback loginCallback;

    public static void initUmeng(Application application) {
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void registerWeChat(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    public static void setQqAppId(Context context, String appId) {
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
    }

    public static void installWeibo(Context context, String appKey) {
        WbSdk.install(context, new AuthInfo(context, appKey, "", "all"));
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }
}
