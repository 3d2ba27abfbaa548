package com.lanrero.dependency.wechat;

import com.lanrero.dependency.SdkConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录：请求授权，授权码由 WXEntryActivity 收到
 */
public class WeChatLoginUtil {

    public static void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // 请求没有发出（未安装微信）时不会有回调，直接报告失败
        if (!SdkConfig.wxApi.sendReq(req) && SdkConfig.getLoginCallback() != null) {
            SdkConfig.getLoginCallback().onLoginError("未安装微信客户端");
        }
    }
}
