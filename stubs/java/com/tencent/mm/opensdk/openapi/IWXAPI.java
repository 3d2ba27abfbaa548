/*
 * Stand-in for the WeChat OpenSDK's API handle (not served here).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** False: there is no WeChat app here to take the request. */
    boolean sendReq(BaseReq req);

    /** Hands an answer carried in the intent's extras to the handler; false if there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
