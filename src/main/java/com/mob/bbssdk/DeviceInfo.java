/*
 * Gathers device, app and session identity values and adds them to the parameter maps sent with
 * HTTP requests. The static block reads the device values once from DeviceProperties and Build,
 * then calls getDuid so the device id is looked up early. addCommonParams and addIdentityParams
 * copy those stored values, plus the current session token and DUID, into the caller's map,
 * creating one when passed null. buildHeaderString packs a subset of the values into one
 * semicolon-separated string, which addIdentityParams stores under "i".
 */
package com.mob.bbssdk;

import android.os.Build;
import android.text.TextUtils;

import com.mob.bbssdk.core.ForumCredentials;
import com.mob.bbssdk.core.LoggerHolder;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.tools.util.DeviceProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class DeviceInfo {

    //包名，Application包名
    private static String appPackage;

    //应用版本号（可以有其他格式）
    private static String appVersion;

    //设备名称
    private static String deviceName;

    //sdk版本
    private static String sdkVersion;

    //设备厂商
    private static String factory;

    //设备型号
    private static String model;

    //系统版本
    private static String systemVersion;

    //网络类型
    private static String networkType;

    //品牌
    private static String brand;

    /**
     * Holds the device id once it is found; it stays null until getDuid gets a non-empty value, so
     * later calls retry the lookup.
     */
    private static String duid = null;

    static {
        DeviceProperties deviceHelper = DeviceProperties.getInstance(com.mob.SdkContext.getContext());
        deviceName = Build.MODEL;
        sdkVersion = "2.5.0";
        appPackage = deviceHelper.getPackageName();
        appVersion = deviceHelper.getAppVersionName();
        factory = deviceHelper.getManufacturer();
        model = deviceHelper.getModel();
        systemVersion = deviceHelper.getOSVersion();
        networkType = deviceHelper.getNetworkType();
        brand = Build.BRAND;
        getDuid();
    }

    /**
     * Looks for the DUID in three places in turn: this field, then the value stored in the
     * session, then a newly computed one that is saved to the session for next time. If all are
     * empty it logs a warning and returns the field unchanged, which may be null. Being
     * synchronized stops two threads on their first call from both computing and saving an id.
     */
    public static synchronized String getDuid() {
        if (!TextUtils.isEmpty(duid)) {
            return duid;
        }
        String localDuid = SessionHolder.getSession().getDuid();
        if (!TextUtils.isEmpty(localDuid)) {
            duid = localDuid;
        } else {
            String computedDuid = com.mob.core.device.DuidProvider.getDuid(new com.mob.core.Product());
            if (!TextUtils.isEmpty(computedDuid)) {
                SessionHolder.getSession().saveDuid(computedDuid);
                duid = computedDuid;
            } else {
                LoggerHolder.getLogger().warn("DUID is invalid!");
            }
        }
        return duid;
    }


    /**
     * Adds the common device and app parameters to the given map, creating it if null.
     *
     * @return a hash with common parameters for http request
     */
    public static HashMap<String, Object> addCommonParams(HashMap<String, Object> map) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        map.put("deviceName", deviceName);
        map.put("apppkg", appPackage);
        map.put("appver", appVersion);
        map.put("sdkver", sdkVersion);
        map.put("plat", 1);
        map.put("factory", factory);
        map.put("model", model);
        map.put("sysver", systemVersion);
        map.put("networkType", networkType);
        map.put("brand", brand);
        map.put("token", getToken());
        map.put("duid", getDuid());
        // Fills appkey only when the caller has not supplied one; every other entry here
        // overwrites whatever the caller put in the map.
        if (!map.containsKey("appkey")) {
            map.put("appkey", ForumCredentials.getForumKey());
        }
        map.put("version", sdkVersion);
        map.put("os", "Android");
        return map;
    }


    public static HashMap<String, Object> addIdentityParams(HashMap<String, Object> map) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        map.put("i", buildHeaderString());
        map.put("deviceName", deviceName);
        map.put("factory", factory);
        map.put("networkType", networkType);
        map.put("token", getToken());
        // Unlike addCommonParams, this always overwrites any appkey the caller already put in the
        // map.
        map.put("appkey", ForumCredentials.getForumKey());
        map.put("version", sdkVersion);
        map.put("os", "Android");
        map.put("duid", getDuid());
        map.put("User-Identity", com.mob.core.UserIdentity.build(com.mob.core.UserIdentity.getProducts()));
        return map;
    }

    private static String buildHeaderString() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("apppkg", appPackage);
        params.put("appver", appVersion);
        params.put("brand", brand);
        params.put("duid", getDuid());
        params.put("model", model);
        params.put("plat", 1);
        params.put("sdkver", sdkVersion);
        params.put("sysver", systemVersion);
        // The entries come out in HashMap iteration order, so the key order is not fixed. For
        // example, eight entries give eight "key=value;" pieces, and removing the final ";" leaves
        // "k1=v1;...;k8=v8".
        StringBuffer headerStringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            headerStringBuffer.append(entry.getKey() + "=" + entry.getValue() + ";");
        }
        // The map always holds eight entries, so the buffer is never empty when the trailing
        // semicolon is removed.
        headerStringBuffer.deleteCharAt(headerStringBuffer.length() - 1);
        return headerStringBuffer.toString();
    }

    /**
     * 获取用户当前令牌
     */
    protected static String getToken() {
        // Returns null when there is no session instead of failing.
        return SessionHolder.getSession() == null ? null : SessionHolder.getSession().getToken();
    }

}
