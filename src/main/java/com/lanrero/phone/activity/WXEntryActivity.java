/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to the shared
 * SdkConfig.wxApi, which calls back onResp. Share responses simply close the activity, while login
 * responses either send the returned auth code to the app's server through LoginApi or show a
 * toast for cancel, denial or other errors, then finish. codeRequested keeps a single OK response
 * from starting more than one login chain and also drives one retry of a failed server login.
 */
package com.lanrero.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanrero.dependency.SdkConfig;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ResponseCallback;
import com.lanrero.phone.login.session.LoginApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set when a server login starts and cleared once its response is handled; while it is true a
     * further OK response starts no new login.
     */
    private boolean codeRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //处理微信回调Activity
        SdkConfig.wxApi.handleIntent(getIntent(), this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param req 请求参数
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     *
     * @param resp 响应参数
     */
    @Override
    public void onResp(BaseResp resp) {
        // 类型 2 为发送消息到微信的回调，直接关闭
        if (resp.getType() == 2) {
            finish();
        } else {
            //登录回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast relies on every response whose type is not 2 being an auth
                    // response.
                    String code = ((SendAuth.Resp) resp).code;
                    Log.d("BaseResp.ErrCode.ERR_OK", "code: " + code);

                    //向自己的服务器请求
                    if (!codeRequested) {
                        codeRequested = true;
                        //请求自己的服务器
                        loginWithCode(code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消登录
                    Toast.makeText(this, "取消了微信登录", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //拒绝授权登陆
                    Toast.makeText(this, "拒绝授权微信登录", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // The server login continues asynchronously; its callback shows toasts through
            // WXEntryActivity.this after this finish call.
            finish();
        }
    }

    private void loginWithCode(final String code) {
        LoadingDialog.showLoading(this);

        LoginApi.loginByAuthCode(code, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                LoadingDialog.closeLoading();

                if (response.isSuccess()) {
                    Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                } else {
                    // A failure while codeRequested is still true retries once with the same code:
                    // the retry is issued before the flag is cleared below, so if the retry's
                    // callback arrives after that, its failure takes the toast branch instead of
                    // retrying again.
                    if (codeRequested) {
                        loginWithCode(code);
                    } else {
                        String msg;
                        if (TextUtils.isEmpty(response.getMsg())) {
                            msg = "登录失败";
                        } else {
                            msg = "登录失败，原因：" + response.getMsg();
                        }
                        Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                codeRequested = false;
            }
        });
    }
}
