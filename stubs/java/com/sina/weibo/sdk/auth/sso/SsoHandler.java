/*
 * Stand-in for the Weibo SDK's login handler (not served here). There is no Weibo app here: a
 * login answers at once with a failure through the listener given.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博客户端"));
    }

    /** The Weibo app's answers come back here; the stand-in has already answered in authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
