/*
 * Static wrappers around the app's login, profile and version endpoints, each building
 * RequestParams and handing them to BaseModule's requestAsync or requestSync. The phone login and
 * the three postLogin types share one success routine: read id and sid from the response JSON,
 * save them with the current app key through LoginManager, cache a parsed UserInfo, then post
 * msg_get_user_info and msg_login_success on the EventBus. A failed login response clears the
 * stored login instead. fetchUserInfo and updateNickname keep the cached UserInfo current, and
 * logout resets local and community state before posting msg_login_out.
 */
package com.lanrero.phone.login.session;

import android.util.Log;

import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.util.AppVersion;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ApiUrls;
import com.lanrero.phone.http.BaseModule;
import com.lanrero.phone.http.RequestParams;
import com.lanrero.phone.http.ResponseCallback;
import com.lanrero.phone.model.UserInfo;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.LoginStateNotifier;
import com.mob.bbssdk.gui.ReadStateStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关Api
 */
public class LoginApi extends BaseModule {

    /**
     * 使用手机登录
     *
     * @param phone                 手机号码
     * @param code                  验证码
     * @param loginResponseCallback 登录结果回调
     */
    public static void loginByPhone(String phone, String code,
                                    final ResponseCallback loginResponseCallback) {
        RequestParams params = new RequestParams();
        params.add("code", code);
        params.add("phone", phone);
        params.add("app_key", AppFlavors.getAppKey());
        // The anonymous callback updates login state, and the caller's loginResponseCallback is
        // passed to requestAsync separately, so callers get the response without repeating this
        // handling.
        requestAsync(ApiUrls.phoneLoginUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // 成功登录
                    try {
                        JSONObject json = new JSONObject(response.getData());
                        // optString yields "" for a missing key, so a success response without id
                        // or sid is still saved, but isLoggedIn then reports false because it
                        // needs all three stored values to be non-empty.
                        String uid = json.optString("id");
                        String appKey = AppFlavors.getAppKey();
                        String sid = json.optString("sid");
                        // The login is saved before any event is posted, so listeners of
                        // msg_get_user_info already see isLoggedIn as true.
                        LoginManager.getInstance().saveLogin(uid, appKey, sid);

                        // 解析用户信息
                        UserInfo userInfo = new UserInfo();
                        // The same data string is parsed a second time into UserInfo, which
                        // becomes the object LoginManager.getUserInfo returns from then on.
                        userInfo.parseJson(response.getData());
                        LoginManager.getInstance().setUserInfo(userInfo);

                        // msg_get_user_info is posted before msg_login_success, and MineFragment
                        // reacts to the former by switching to its logged-in layout.
                        EventBus.getInstance().post("msg_get_user_info");
                        EventBus.getInstance().post("msg_login_success");

                    } catch (JSONException e) {
                        // If the data is not valid JSON, nothing is saved or cleared and no event
                        // is posted, so any earlier login stays in storage and only this log line
                        // records the failure.
                        Log.d("LoginMgr", "loginSuccess: JSONException");
                    }
                } else {
                    // Any unsuccessful response, whatever its code, wipes the stored uid, app key
                    // and sid.
                    LoginManager.getInstance().clearLogin();
                }
            }
        }, loginResponseCallback);
    }

    /**
     * 用授权码登录账户
     *
     * @param authCode              授权码
     * @param loginResponseCallback 登录结果回调
     */
    public static void loginByAuthCode(String authCode,
                                       final ResponseCallback loginResponseCallback) {
        // Type 1 sends the auth code as "code" and an empty string as "openid".
        postLogin(1, authCode, "", loginResponseCallback);
    }

    /**
     * 使用openId 登录账户
     *
     * @param openId                作为 code 参数提交
     * @param token                 作为 openid 参数提交
     * @param loginResponseCallback 登录结果回调
     */
    public static void loginWithOpenId(String openId, String token, final ResponseCallback loginResponseCallback) {
        // Type 2. As documented above, openId goes out as "code" and token as "openid".
        postLogin(2, openId, token, loginResponseCallback);
    }

    /**
     * 使用三方账号登录账户
     *
     * @param openId                作为 code 参数提交
     * @param token                 作为 openid 参数提交
     * @param loginResponseCallback 登录结果回调
     */
    public static void loginWithThirdParty(String openId, String token, final ResponseCallback loginResponseCallback) {
        // Type 3 uses the same field mapping as type 2, and only the type value sent differs.
        postLogin(3, openId, token, loginResponseCallback);
    }

    /**
     * "code" carries openId and "openid" carries token. The server fields do not match the parameter
     * names.
     */
    private static void postLogin(int type, String openId, String token, final ResponseCallback loginResponseCallback) {
        RequestParams params = new RequestParams();
        // Callers pass 1 from loginByAuthCode, 2 from loginWithOpenId and 3 from
        // loginWithThirdParty, all against the same endpoint.
        params.add("type", type);
        params.add("code", openId);
        params.add("openid", token);
        params.add("app_key", AppFlavors.getAppKey());
        // The success and failure handling below matches loginByPhone step for step, so keep the
        // two in step when changing either.
        requestAsync(ApiUrls.thirdLoginUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // 成功登录
                    try {
                        JSONObject json = new JSONObject(response.getData());
                        String uid = json.optString("id");
                        String appKey = AppFlavors.getAppKey();
                        String sid = json.optString("sid");
                        LoginManager.getInstance().saveLogin(uid, appKey, sid);

                        // 解析用户信息
                        UserInfo userInfo = new UserInfo();
                        userInfo.parseJson(response.getData());
                        LoginManager.getInstance().setUserInfo(userInfo);

                        EventBus.getInstance().post("msg_get_user_info");
                        EventBus.getInstance().post("msg_login_success");

                    } catch (JSONException e) {
                        Log.d("LoginMgr", "loginSuccess: JSONException");
                    }
                } else {
                    LoginManager.getInstance().clearLogin();
                }
            }
        }, loginResponseCallback);
    }

    /**
     * 获取验证码
     *
     * @param phone            手机号
     * @param responseCallback 请求结果回调
     */
    public static void sendSmsCode(String phone, final ResponseCallback responseCallback) {
        RequestParams params = new RequestParams();
        // type is fixed at 1 here, the caller's callback is passed straight through, and no login
        // state is touched.
        params.add("type", 1);
        params.add("phone", phone);
        params.add("app_key", AppFlavors.getAppKey());
        requestAsync(ApiUrls.sendCodeUrl, params, responseCallback);
    }

    /**
     * 获取用户信息
     *
     * @param responseCallback 请求结果回调
     */
    public static void fetchUserInfo(final ResponseCallback responseCallback) {
        // No parameters are sent, so the user is identified only by what BaseModule itself
        // attaches to the request.
        requestAsync(ApiUrls.userInfoUrl, null, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // 解析用户信息
                if (response.isSuccess()) {
                    // On success the response replaces the cached UserInfo. On failure only codes
                    // 2100 to 2104 inclusive lead to logout, so 2104 logs out while 2105 or any
                    // other failure code leaves state alone.
                    UserInfo userInfo = new UserInfo();
                    userInfo.parseJson(response.getData());
                    LoginManager.getInstance().setUserInfo(userInfo);
                    // Posted after setUserInfo, so listeners such as MineFragment read the new
                    // info.
                    EventBus.getInstance().post("msg_get_user_info");
                } else if (response.getCode() >= 2100 && response.getCode() <= 2104) {
                    // 登录已失效（BaseModule 已清空登录信息）：退出各个社区并发送登出消息。
                    // No network or a server error keeps the session.
                    logout();
                }
            }
        }, responseCallback);
    }

    /**
     * 更改用户昵称
     *
     * @param nickName         用户名称
     * @param responseCallback 请求结果回调
     */
    public static void updateNickname(String nickName, final ResponseCallback responseCallback) {
        RequestParams params = new RequestParams();
        params.add("user_name", nickName);
        requestAsync(ApiUrls.setBbsNameUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // Refetches after every response, success or not, with a null callback, so the
                // cached UserInfo and the msg_get_user_info listeners pick up the name the server
                // now holds.
                fetchUserInfo(null);
            }
        }, responseCallback);
    }

    /**
     * The stored login is cleared first so that anything reacting to the later calls or to
     * msg_login_out already sees isLoggedIn as false. The event is posted last, after the portal,
     * the read-state store and the login-state notifier have been reset.
     */
    public static void logout() {
        // 退出各个社区，清空登录信息
        LoginManager.getInstance().clearLogin();
        ServiceLocator.getService(PortalApi.class).logout(false, null);
        ReadStateStore.getInstance().clear();
        LoginStateNotifier.getInstance().notifyLoggedOut();
        // 发送登出消息
        EventBus.getInstance().post("msg_login_out");
    }

    /**
     * 获取最新版本信息
     */
    public static void fetchLatestVersion(final ResponseCallback responseCallback) {
        RequestParams params = new RequestParams();
        params.add("app_key", AppFlavors.getAppKey());
        // platform and edge are sent as fixed numbers, channel and sub_channel both carry the
        // flavor's app name, and ver is the installed version name.
        params.add("platform", 2);
        params.add("channel", AppFlavors.getAppName());
        params.add("sub_channel", AppFlavors.getAppName());
        params.add("edge", 0);
        params.add("ver", AppVersion.getVersionName());
        // null takes the place of an internal callback, so nothing is cached and the response goes
        // only to the caller.
        requestAsync(ApiUrls.newVersionUrl, params, null, responseCallback);
    }

    /**
     * Unlike the other calls, this one sends no parameters and returns the response directly
     * instead of through a callback.
     */
    public static ApiResponse fetchOssAuth() {
        return requestSync(ApiUrls.getAuthUrl, null);
    }

}
