/*
 * Supplies per-build configuration values to the rest of the app, mostly by reading string entries
 * from the application's manifest meta-data through readMetaData, with a few values fixed in code.
 * getAppKey chooses between the review key and the regular key from SessionState's underReview
 * flag on every call, so its result can change at runtime while getOnlineAppKey's does not. The
 * P2P id, QQ app id and Weibo key getters strip two leading characters from the stored value
 * before returning it. Every getter is static and reads through App.getAppContext().
 */
package com.lanrero.phone;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrero.sdk.config.SessionState;

public class AppFlavors {

    private static final String TAG = "AppFlavors";

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    public static String getAppName() {
        return "yunshang";
    }

    /**
     * 获取应用appKey (如果处于审核状态 审核版appKey)
     *
     * @return 应用appKey
     */
    public static String getAppKey() {
        String appKey;

        // While SessionState reports underReview, YS_REVIEWED_APP_KEY replaces YS_APPKEY.
        // getOnlineAppKey always returns the YS_APPKEY value whatever this state is.
        if (SessionState.getInstance().underReview) { //审核中
            Log.d(TAG, "getYsAppKey = " + readMetaData("YS_REVIEWED_APP_KEY"));
            appKey = readMetaData("YS_REVIEWED_APP_KEY");
        } else {
            // Uses the same YS_APPKEY read as getOnlineAppKey, so outside review the two methods
            // return the same value.
            appKey = getAppKeyMeta();
        }

        return appKey;
    }

    /**
     * 获取正式版本应用appKey
     *
     * @return 应用appKey
     */
    public static String getOnlineAppKey() {
        return getAppKeyMeta();
    }

    /**
     * 从配置文件中读取应用appKey
     *
     * @return appKey
     */
    private static String getAppKeyMeta() {
        return readMetaData("YS_APPKEY");
    }

    /**
     * 获取P2P id
     *
     * @return P2P id
     */
    public static String getP2PId() {
        String p2pId = readMetaData("P2P_ID");
        // readMetaData gives null when the entry is missing or not a string, and that case returns
        // "" instead of reaching substring.
        if (TextUtils.isEmpty(p2pId)) {
            return "";
        }

        // Drops the first two characters, so a six-character stored value yields its last four; a
        // stored value must have at least two characters, or substring throws
        // StringIndexOutOfBoundsException.
        p2pId = p2pId.substring(2);
        Log.d(TAG, "getYsP2PId: real p2p id = " + p2pId);
        return p2pId;
    }

    /**
     * 获取P2P name
     *
     * @return P2P name
     */
    public static String getP2PName() {
        return readMetaData("P2P_NAME");
    }

    public static String getWxLoginId() {
        return readMetaData("WX_LOGIN_ID");
    }

    public static String getMtaAppKey() {
        return readMetaData("MTA_APPKEY");
    }

    /**
     * 获取产品名称
     *
     * @return 产品名称
     */
    public static String getProductName() {
        return "yunshang";
    }

    public static String getQqAppId() {
        // Same two-character strip and empty-value handling as getP2PId.
        String qqAppId = readMetaData("QQ_APPID");
        if (TextUtils.isEmpty(qqAppId)) {
            return "";
        }

        qqAppId = qqAppId.substring(2);
        Log.d(TAG, "getYsP2PId: real QQ appId = " + qqAppId);

        return qqAppId;
    }

    /**
     * 获取新浪 appkey
     *
     * @return appKey
     */
    public static String getWeiboAppKey() {
        // Same two-character strip and empty-value handling as getP2PId.
        String weiboAppKey = readMetaData("WEIBO_APPKEY");
        if (TextUtils.isEmpty(weiboAppKey)) {
            return "";
        }

        weiboAppKey = weiboAppKey.substring(2);
        Log.d(TAG, "getYsP2PId: real WEIBO_APPKEY appId = " + weiboAppKey);

        return weiboAppKey;
    }

    public static String getBuglyId() {
        return readMetaData("BUGLY_ID");
    }

    /**
     * 获取社区APPKEY
     *
     * @return appKey
     */
    public static String getBbsKey() {
        return readMetaData("BBS_KEY");
    }

    /**
     * 获取社区 secret
     *
     * @return secret
     */
    public static String getBbsSecret() {
        return readMetaData("BBS_SECRET");
    }

    /**
     * 获取社区相关地址
     *
     * @return 地址
     */
    public static String getBbsHost() {
        return readMetaData("BBS_HOST");
    }

    /**
     * 当前产品是 bofuns 产品
     *
     * @return true or false
     */
    public static boolean isBofunsFlavor() {
        // Compares two literals, so this always returns false in this build; isSawadeeFlavor
        // likewise always returns true.
        return TextUtils.equals("sawadee", "bofuns");
    }

    public static boolean isSawadeeFlavor() {
        return TextUtils.equals("sawadee", "sawadee");
    }

    /**
     * 首页标签显示为"视频"的产品
     *
     * @return true or false
     */
    public static boolean usesVideoTabTitle() {
        // Neither this build's flavour nor bofuns (checked on its own by MainActivity) uses it.
        return false;
    }

    /**
     * Returns null for an empty key, when the package manager is unavailable, when the package
     * lookup fails, when the meta-data bundle is absent, or when the key is missing;
     * Bundle.getString also yields null for an entry stored as a non-string such as a number.
     * Getters without their own empty check, such as getAppKey and getBbsKey, pass that null on.
     */
    private static String readMetaData(String key) {
        String result = null;

        if (TextUtils.isEmpty(key)) {
            return result;
        }

        try {
            PackageManager pm = App.getAppContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(App.getAppContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    result = appInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getAppMetaData: key = " + key);
        return result;
    }
}
