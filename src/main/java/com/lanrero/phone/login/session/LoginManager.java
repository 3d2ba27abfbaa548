/*
 * Keeps the login session as uid, app key and sid in the "login_prefer" preferences, plus an
 * in-memory UserInfo cache, behind one lazily created instance. LoginApi writes the session with
 * saveLogin or clearLogin and the user info with setUserInfo, while the rest of the app reads
 * isLoggedIn, getCookie and getUserInfo.
 */
package com.lanrero.phone.login.session;

import android.text.TextUtils;

import com.lanrero.phone.model.UserInfo;
import com.lanrero.phone.util.SpUtils;

/**
 * 登录管理类，用来追踪用户状态
 */
public class LoginManager {

    private static LoginManager instance;
    /**
     * Memory-only cache that is replaced only by setUserInfo and is not touched by clearLogin.
     */
    private UserInfo userInfo;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void saveLogin(String uid, String appKey, String sid) {
        SpUtils.putString("login_prefer", "key_uid", uid);
        SpUtils.putString("login_prefer", "key_app_key", appKey);
        SpUtils.putString("login_prefer", "key_sid", sid);
    }

    public void clearLogin() {
        // Empty strings are written rather than keys removed; the getters default to "" anyway,
        // and isLoggedIn treats "" as absent.
        SpUtils.putString("login_prefer", "key_uid", "");
        SpUtils.putString("login_prefer", "key_app_key", "");
        SpUtils.putString("login_prefer", "key_sid", "");
    }

    public String getUid() {
        return SpUtils.getString("login_prefer", "key_uid", "");
    }

    public String getAppKey() {
        return SpUtils.getString("login_prefer", "key_app_key", "");
    }

    public String getSid() {
        return SpUtils.getString("login_prefer", "key_sid", "");
    }

    /**
     * 获取cookie
     *
     * @return app_key、user_id、sid 拼接成的cookie
     */
    public String getCookie() {
        // With nothing stored this yields "app_key=;user_id=;sid=;", while app key K, uid 7 and
        // sid S give "app_key=K;user_id=7;sid=S;".
        return String.format("app_key=%s;user_id=%s;sid=%s;", getAppKey(), getUid(), getSid());
    }

    /**
     * 判断用户是否登录
     *
     * @return true 代表已经登录，否则则未登录
     */
    public boolean isLoggedIn() {
        // All three values must be non-empty, so a saved login with an empty sid counts as logged
        // out.
        return !TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(getAppKey()) && !TextUtils.isEmpty(getSid());
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 用户信息
     *
     * @return 若尚未缓存用户信息，则通过 {@link LoginApi#fetchUserInfo} 拉取，并返回一个空对象
     */
    public UserInfo getUserInfo() {
        // While nothing is cached, each call starts another fetch and returns a new empty
        // UserInfo, so callers see blank fields until the fetch reaches setUserInfo.
        if (userInfo != null) {
            return userInfo;
        }
        LoginApi.fetchUserInfo(null);
        return new UserInfo();
    }
}
