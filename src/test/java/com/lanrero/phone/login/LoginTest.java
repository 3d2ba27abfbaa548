/*
 * Drives login through the real activities and LoginApi against StandInServer, with AppUserApi
 * holding the SMS codes it sent and the session state on the server side. Much of the work runs on
 * worker threads and posts back to the main looper. The tests therefore poll with waitFor and
 * watch what they can see: EventBus events, activities finishing, toasts and Defaults.currentUid.
 * setUp starts the server, resets AppUserApi and clears the saved login and user info. The public
 * static helpers loginByPhone and waitFor are also used by SetBBSNicknameActivityTest.
 */
package com.lanrero.phone.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrero.dependency.SdkConfig;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.phone.App;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.sdk.config.Defaults;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppUserApi;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login through the real screens on the stand-in server: phone + SMS code, the WeChat answer,
 * logout and an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Value of Defaults.currentUid when no user is logged in; the logout and expiry tests wait for
     * it.
     */
    private static final String GUEST = "UID_DEFAULT:GUEST";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppUserApi.reset();
        LoginManager.getInstance().clearLogin();
        LoginManager.getInstance().setUserInfo(null);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Idles the main looper before each check so that work posted from worker threads runs first.
     * It tries up to 400 times with 20 ms sleeps, then throws AssertionError so the calling test
     * fails.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Logs a phone user in through the app's API (SMS code from the stand-in's inbox) and waits for
     * the login event, posted once the user info is kept.
     */
    public static void loginByPhone(final String phone) throws Exception {
        // No callback is passed; the code is read from AppUserApi's record of what it sent.
        LoginApi.sendSmsCode(phone, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppUserApi.sentCode(phone) != null;
            }
        });
        // A one-element array, so the anonymous listener can set a flag that the enclosing method
        // reads.
        final boolean[] done = new boolean[1];
        EventBus.EventListener listener = new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                done[0] = true;
            }
        };
        // Subscribing before the login call means the event cannot fire before anyone listens.
        EventBus.getInstance().subscribe("msg_login_success", listener);
        LoginApi.loginByPhone(phone, AppUserApi.sentCode(phone), null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // Removing the listener keeps it from catching the login events of later tests.
        EventBus.getInstance().unsubscribe("msg_login_success", listener);
    }

    /**
     * Defaults.currentUid is set asynchronously after the user info arrives, so callers poll it
     * through waitFor.
     */
    static Callable<Boolean> sdkUser(final String uid) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uid.equals(Defaults.currentUid);
            }
        };
    }

    @Test
    public void phoneLoginWithCodeStoresSessionAndClosesScreen() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.edit_phone);
        EditText code = (EditText) activity.findViewById(R.id.edit_code);
        final Button getCode = (Button) activity.findViewById(R.id.btn_get_code);

        // a 10-digit number is refused before any request
        phone.setText("1380013800");
        // Ten digits fail the check on the screen, so a toast shows and AppUserApi records no code
        // for the number.
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(AppUserApi.sentCode("1380013800"));

        phone.setText("13800138000");
        getCode.performClick();
        // The button turns disabled once the code is sent and the 60-second countdown starts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCode.isEnabled();
            }
        });
        assertEquals("重新获取（60s）", getCode.getText().toString());
        String sent = AppUserApi.sentCode("13800138000");

        // a wrong code shows the code-error view and logs nobody in
        code.setText("000000".equals(sent) ? "111111" : "000000");
        // The wrong code is "000000", or "111111" when "000000" is the code sent, so it never
        // matches.
        final View codeError = activity.findViewById(R.id.ll_code_error);
        // No submit button is pressed: entering a code in the field is enough to start the check.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codeError.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());

        code.setText(sent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        LoginManager manager = LoginManager.getInstance();
        assertTrue(manager.isLoggedIn());
        // The app key is stored in the "login_prefer" preferences under key_app_key and must equal
        // the flavor's key.
        assertEquals(AppFlavors.getAppKey(), App.getAppContext().getSharedPreferences("login_prefer", 0).getString("key_app_key", ""));
        assertEquals("app_key=" + manager.getAppKey() + ";user_id=" + manager.getUid() + ";sid=" + manager.getSid() + ";", manager.getCookie());
        assertEquals("13800138000", manager.getUserInfo().getUserName());
        // msg_get_user_info hands the user to the video SDK (App)
        waitFor(sdkUser(manager.getUid()));
    }

    /**
     * Writes the SendAuth.Resp fields into a Bundle with toBundle and carries them as intent
     * extras, the form the callback activity reads.
     */
    private static Intent weChatAnswer(int errCode, String authCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = authCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().putExtras(extras);
    }

    @Test
    public void weChatAuthAnswerLogsInAndOpensNicknameScreen() throws Exception {
        // key_need_bbs set to true is what makes the nickname screen open after login, as checked
        // further down.
        final WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class,
                new Intent().putExtra("key_need_bbs", true)).setup().get();
        // the request goes to the WeChat stand-in, which answers nothing
        login.findViewById(R.id.view_wx_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getInstance().isLoggedIn());

        // the WeChat app hands the auth code back to the callback activity
        com.lanrero.sawadee.wxapi.WXEntryActivity entry = Robolectric.buildActivity(
                com.lanrero.sawadee.wxapi.WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1")).setup().get();
        // The callback activity finishes at once after passing the code on, so only the login
        // activity is then polled.
        assertTrue(entry.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals(StandInServer.BASE + "/files/login_wx_avatar.png", LoginManager.getInstance().getUserInfo().getAvatar());
        // no forum name yet and the forum is needed: the nickname screen opens
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetBBSNicknameActivity.class.getName(), next.getComponent().getClassName());

        // the single-use code a second time: one retry, then the server's reason
        Robolectric.buildActivity(com.lanrero.sawadee.wxapi.WXEntryActivity.class,
                weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1")).setup();
        // Passes only when the latest toast carries the server's reason for refusing the reused
        // code.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录失败，原因：授权码已失效".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void qqAnswerThroughLoginCallbackLogsIn() throws Exception {
        // Built without key_need_bbs, so finishing is the only step expected after the login.
        final WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        // there is no QQ app here: the stand-in answers an error at once
        login.findViewById(R.id.ll_login_new_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Shown at once on the main looper, with no network round trip.
        assertEquals("登录失败，msg=未安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // the QQ app's answer (openId, token) goes to the server as code=openId, openid=token
        SdkConfig.getLoginCallback().onLoginSuccess(SdkConfig.LOGIN_TYPE_QQ, "qq-open-1", "qq-token-1");
        // The callback's server login runs off the main thread, so finishing is polled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsSessionAndSdkUser() throws Exception {
        loginByPhone("13900139000");
        // Waiting for the logged-in uid first makes the later wait for GUEST show a real change.
        waitFor(sdkUser(LoginManager.getInstance().getUid()));
        final List<String> events = new ArrayList<>();
        EventBus.getInstance().subscribe("msg_login_out", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                events.add(event);
            }
        });

        // The saved login is cleared before logout returns, since the next lines check it without
        // waiting; the SDK user is reset later.
        LoginApi.logout();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals("app_key=;user_id=;sid=;", LoginManager.getInstance().getCookie());
        waitFor(sdkUser(GUEST));
        // Exactly one msg_login_out event is posted per logout.
        assertEquals(1, events.size());
    }

    @Test
    public void expiredSessionCodeLogsOut() throws Exception {
        loginByPhone("13700137000");
        String uid = LoginManager.getInstance().getUid();
        waitFor(sdkUser(uid));
        final List<String> events = new ArrayList<>();
        EventBus.getInstance().subscribe("msg_login_out", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                events.add(event);
            }
        });

        // no network (a failure that is not an expired session) keeps the login
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, fetchUserInfo fails in a way that is not an expired session.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginApi.fetchUserInfo(null);
        // Nothing changes that could be polled, so the test waits a fixed 200 ms and then idles
        // the looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertTrue(events.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Expires this sid on the server, so the next fetchUserInfo is refused and the login is
        // cleared.
        AppUserApi.expire(LoginManager.getInstance().getSid());
        LoginApi.fetchUserInfo(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The event is counted rather than waiting on isLoggedIn, so a second
                // msg_login_out would also be caught.
                return events.size() == 1;
            }
        });
        assertFalse(LoginManager.getInstance().isLoggedIn());
        waitFor(sdkUser(GUEST));
    }
}
