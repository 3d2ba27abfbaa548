/*
 * Stores login state and SDK values in two preference stores, all under one lock: "bbs_sdk" for
 * the buffered user, device id, realforum key and secret, and the search setting, and a per-user
 * store for the access token. The per-user store is opened lazily and named after the buffered
 * user at that moment. setUserInfo drops the reference so the next token access reopens it under
 * the new name. Every access requires SdkContext to have a context already, or a RuntimeException
 * is thrown.
 */
package com.mob.bbssdk.net;

import android.text.TextUtils;

import com.mob.bbssdk.BbsException;
import com.mob.bbssdk.core.Session;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.PreferenceStore;

public class SessionStore implements Session {
    private static SessionStore instance;
    /**
     * Java monitors are reentrant, so ensureUserCache can call getUserInfo and ensureSdkCache
     * while already holding this lock.
     */
    private final Object lock = new Object();
    private PreferenceStore sdkCache;
    private PreferenceStore userCache;

    /**
     * Lazily created singleton; the constructor is private, so this is the only way to get an
     * instance.
     */
    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    private SessionStore() {
    }

    private void checkInitialized() {
        if (com.mob.SdkContext.getContext() == null) {
            throw new RuntimeException("Please call MobSDK.init(Context) before any action.");
        }
    }

    /**
     * Throws RuntimeException when com.mob.SdkContext.getContext() returns null. Otherwise it
     * creates sdkCache once and reuses it afterwards.
     */
    private void ensureSdkCache() {
        checkInitialized();

        // Double-checked so callers already inside the lock, and later calls after creation, skip
        // the synchronized block.
        if (sdkCache == null) {
            synchronized (lock) {
                if (sdkCache == null) {
                    sdkCache = new PreferenceStore(com.mob.SdkContext.getContext());
                    sdkCache.open("bbs_sdk", 1);
                }
            }
        }
    }

    // the user cache is named after the currently buffered user
    private void ensureUserCache() {
        synchronized (lock) {
            if (userCache == null) {
                ensureSdkCache();

                if (userCache == null) {
                    UserProfile user = null;
                    try {
                        // getUserInfo throws BbsException when no user is buffered; that is caught
                        // so the store falls back to the placeholder name.
                        user = getUserInfo();
                    } catch (Exception e) {
                        // ignore
                    }

                    String userName = "$$_user_null_$$";
                    if (user != null) {
                        userName = user.userName;
                    }

                    // A buffered user named "u1" gets the store "bbs_user_u1"; with no user, the
                    // "$$_user_null_$$" placeholder is used.
                    String cacheName = "bbs_user_" + userName;
                    userCache = new PreferenceStore(com.mob.SdkContext.getContext());
                    userCache.open(cacheName, 1);
                }
            }
        }
    }

    @Override
    public UserProfile getUserInfo() throws BbsException {
        synchronized (lock) {
            ensureSdkCache();

            // The user is read from the SDK-wide store, so it survives reopening the per-user
            // store.
            UserProfile user = (UserProfile) sdkCache.get("buffered_user");
            if (user == null) {
                throw new BbsException();
            }

            return user;
        }
    }

    @Override
    public void setUserInfo(UserProfile user) {
        synchronized (lock) {
            ensureSdkCache();

            if (user == null) {
                // The token is cleared before the user is removed, because ensureUserCache names
                // the store after the user still buffered, and so the token is removed from that
                // user's store.
                clearAccessToken();
                sdkCache.remove("buffered_user");
            } else {
                sdkCache.put("buffered_user", user);
            }

            // Dropping the reference makes the next token call open the store that matches the new
            // user.
            userCache = null;
        }
    }

    @Override
    public String getToken() {
        synchronized (lock) {
            ensureUserCache();

            return userCache.getString("access_token");
        }
    }

    @Override
    public void saveToken(String accessToken) {
        synchronized (lock) {
            ensureUserCache();

            userCache.putString("access_token", accessToken);
        }
    }

    private void clearAccessToken() {
        synchronized (lock) {
            ensureUserCache();

            userCache.remove("access_token");
        }
    }

    @Override
    public void saveDuid(String duid) {
        synchronized (lock) {
            ensureSdkCache();

            // An empty or null id removes the entry instead of storing an empty string.
            if (TextUtils.isEmpty(duid)) {
                sdkCache.remove("commons_duid");
            } else {
                sdkCache.putString("commons_duid", duid);
            }
        }
    }

    @Override
    public String getDuid() {
        synchronized (lock) {
            ensureSdkCache();

            return sdkCache.getString("commons_duid");
        }
    }

    @Override
    public int getSearchMode() {
        synchronized (lock) {
            // ensureUserCache also runs ensureSdkCache, so sdkCache is ready for the read below.
            ensureUserCache();
            return sdkCache.getInt("news_open_settings");
        }
    }

    /**
     * Kept in the SDK-wide store, so the value is shared by all users.
     */
    public void setRealforumKey(String forumKey) {
        synchronized (lock) {
            ensureSdkCache();

            sdkCache.putString("key_realforum_key", forumKey);
        }
    }

    public String getRealforumKey() {
        synchronized (lock) {
            ensureSdkCache();

            return sdkCache.getString("key_realforum_key");
        }
    }

    public void setRealforumSecret(String forumSecret) {
        synchronized (lock) {
            ensureSdkCache();

            sdkCache.putString("key_realforum_secret", forumSecret);
        }
    }

    public String getRealforumSecret() {
        synchronized (lock) {
            ensureSdkCache();

            return sdkCache.getString("key_realforum_secret");
        }
    }

}
