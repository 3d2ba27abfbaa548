package com.lanrero.dependency.weibo;

import android.app.Activity;
import android.content.Intent;

import com.lanrero.dependency.SdkConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录，结果交给 SdkConfig 的 LoginCallback（type 3）
 */
public class WeiboLoginUtil {

    private static SsoHandler ssoHandler;

    public static void login(Activity activity) {
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                if (SdkConfig.getLoginCallback() != null) {
                    SdkConfig.getLoginCallback().onLoginSuccess(SdkConfig.LOGIN_TYPE_WEIBO, token.getUid(), token.getToken());
                }
            }

            @Override
            public void cancel() {
                if (SdkConfig.getLoginCallback() != null) {
                    SdkConfig.getLoginCallback().onLoginCancel();
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage error) {
                if (SdkConfig.getLoginCallback() != null) {
                    SdkConfig.getLoginCallback().onLoginError(error.getErrorMessage());
                }
            }
        });
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
