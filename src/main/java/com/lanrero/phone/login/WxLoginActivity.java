/*
 * Runs the main login chooser with WeChat, QQ, Weibo and, during review, SMS-code entry. The QQ
 * and Weibo SDKs report back through a global SdkConfig login callback registered in onCreate,
 * which exchanges the openId and token with LoginApi. This screen closes only through the cancel
 * button or the "msg_login_success" event. On that event it either logs into the forum or opens
 * the nickname screen, depending on the user's forum account and the needBbs extra.
 * onActivityResult forwards results to the QQ and Weibo helpers so that their flows can complete.
 */
package com.lanrero.phone.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanrero.dependency.SdkConfig;
import com.lanrero.dependency.qq.QqLoginUtil;
import com.lanrero.dependency.wechat.WeChatLoginUtil;
import com.lanrero.dependency.weibo.WeiboLoginUtil;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.bbs.BBSUtil;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ResponseCallback;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.lanrero.sdk.config.SessionState;

public class WxLoginActivity extends BaseActivity {

    /**
     * Read once in onCreate from the extra that start() writes. It decides whether a user without
     * a complete forum account is sent to set a nickname after login.
     */
    private boolean needBbs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        needBbs = getIntent().getBooleanExtra("key_need_bbs", false);
        bindClickListeners();

        // The SMS-code entry is shown only while the session is under review. Otherwise it is
        // hidden.
        if (SessionState.getInstance().underReview) {
            findViewById(R.id.view_code_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_code_login).setVisibility(View.GONE);
        }

        setupLoginListener();
    }

    private void setupLoginListener() {
        // One callback serves both the QQ and the Weibo exchange. It only closes the dialog and
        // shows a toast, because navigation is left to the login-success event listener.
        ResponseCallback loginCallback = new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                LoadingDialog.closeLoading();
                if (response.isSuccess()) {
                    Log.d("jdoe", "onResult: success");
                    ToastUtil.show("登录成功");
                } else {
                    Log.d("jdoe", "onResult: failed");
                }
            }
        };
        // The callback is set globally on SdkConfig. Each new instance of this screen replaces
        // whatever callback an earlier one registered.
        SdkConfig.setLoginCallback(new SdkConfig.LoginCallback() {
            @Override
            public void onLoginSuccess(int type, String openId, String token) {
                // Only QQ and Weibo types trigger a backend call here. Any other type makes no
                // request, and the loading dialog stays up.
                if (type == SdkConfig.LOGIN_TYPE_QQ) {
                    LoginApi.loginWithOpenId(openId, token, loginCallback);
                } else if (type == SdkConfig.LOGIN_TYPE_WEIBO){
                    LoginApi.loginWithThirdParty(openId, token, loginCallback);
                }
            }

            @Override
            public void onLoginError(String msg) {
                LoadingDialog.closeLoading();
                ToastUtil.show("登录失败，msg=" + msg);
            }

            @Override
            public void onLoginCancel() {
                LoadingDialog.closeLoading();
                ToastUtil.show("登录已取消");
            }
        });
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_disclaimer_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUrl.start(WxLoginActivity.this, "用户服务协议", UrlConstants.serviceUrl);
            }
        });

        findViewById(R.id.view_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWxLogin();
            }
        });

        findViewById(R.id.view_code_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(WxLoginActivity.this);
            }
        });

        findViewById(R.id.ll_login_new_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWxLogin();
            }
        });

        findViewById(R.id.ll_login_new_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(WxLoginActivity.this);
                QqLoginUtil.login(WxLoginActivity.this);
            }
        });

        findViewById(R.id.ll_login_new_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(WxLoginActivity.this);
                WeiboLoginUtil.login(WxLoginActivity.this);
            }
        });

        addMessageListener("msg_login_success", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage eventMessage) {
                // A complete forum account goes straight to the forum login. An incomplete one is
                // sent to the nickname screen with an empty default only when needBbs was
                // requested. The screen finishes in every case.
                if (LoginManager.getInstance().getUserInfo().isBbsAccountComplete()) {
                    initBbs();
                } else if (needBbs) {
                    SetBBSNicknameActivity.start(WxLoginActivity.this, "");
                }
                finish();
            }
        });

        // Under review, the sawadee flavor hides the whole third-party login row, while the SMS
        // entry shown in onCreate remains.
        if (AppFlavors.isSawadeeFlavor() && SessionState.getInstance().underReview) {
            findViewById(R.id.ll_third_login).setVisibility(View.GONE);
        }
    }

    private void initBbs() {
        BBSUtil.loginBbs();
    }

    private void startWxLogin() {
        LoadingDialog.showLoading(this);
        WeChatLoginUtil.login();
        // The dialog closes after one second, whatever happens, because no result callback for
        // WeChat closes it here.
        LoadingDialog.closeAfterDelay(1000);
    }

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean needBbs) {
        Intent intent = new Intent(context, WxLoginActivity.class);
        // Starting an activity from a non-activity context such as an application or service
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_need_bbs", needBbs);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open from a login in progress, so it does not outlive the
        // screen.
        LoadingDialog.closeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers receive every result, so each one must ignore request codes that do not
        // belong to it.
        WeiboLoginUtil.handleActivityResult(requestCode, resultCode, data);
        QqLoginUtil.handleActivityResult(requestCode, resultCode, data);
    }
}
