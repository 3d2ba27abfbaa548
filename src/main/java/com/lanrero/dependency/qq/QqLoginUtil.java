package com.lanrero.dependency.qq;

import android.app.Activity;
import android.content.Intent;

import com.lanrero.dependency.SdkConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录，结果交给 SdkConfig 的 LoginCallback（type 2）
 */
public class QqLoginUtil {

    private static final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            SdkConfig.LoginCallback callback = SdkConfig.getLoginCallback();
            if (callback == null) {
                return;
            }
            JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String openId = json.optString("openid");
            if (openId.isEmpty()) {
                callback.onLoginError("QQ登录返回数据异常");
            } else {
                callback.onLoginSuccess(SdkConfig.LOGIN_TYPE_QQ, openId, json.optString("access_token"));
            }
        }

        @Override
        public void onError(UiError error) {
            if (SdkConfig.getLoginCallback() != null) {
                SdkConfig.getLoginCallback().onLoginError(error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (SdkConfig.getLoginCallback() != null) {
                SdkConfig.getLoginCallback().onLoginCancel();
            }
        }
    };

    public static void login(Activity activity) {
        SdkConfig.tencent.login(activity, "all", listener);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
