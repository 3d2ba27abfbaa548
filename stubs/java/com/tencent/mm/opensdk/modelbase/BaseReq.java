/*
 * Stand-in for the WeChat OpenSDK's request base (not served here): a request to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
