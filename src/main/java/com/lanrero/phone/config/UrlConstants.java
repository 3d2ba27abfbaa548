/*
 * Holds page URLs built once when the class initializes, each ending in the flavour's app key. It
 * also holds a download URL chosen by flavour, which AppSettings uses as the share target.
 */
package com.lanrero.phone.config;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lanrero.framework.util.AppVersion;
import com.lanrero.phone.AppFlavors;

public class UrlConstants {

	public static final String declareUrl = "http://portal.example/h5/declare?appid=" + AppFlavors.getAppKey();
	public static final String complaintUrl = "http://portal.example/h5/complaint?appid=" + AppFlavors.getAppKey();
	public static final String serviceUrl = "http://portal.example/h5/service?appid=" + AppFlavors.getAppKey();
	public static final String communityUrl = "http://portal.example/h5/community?appid=" + AppFlavors.getAppKey();
	/**
	 * Device parameters are appended, the model URL-encoded, e.g. &model=M&sysVersion=30&appVersion=V.
	 */
	public static final String adviceUrl = "http://portal.example/h5/advice?app_id=" + AppFlavors.getAppKey() + deviceInfoParams();
	public static final String downloadUrl = "https://portal.example" + downloadPath();

    /**
     * Sawadee and Bofuns each have their own path; any other flavour gets an empty path, leaving
     * just the host.
     */
    private static String downloadPath() {
        if (AppFlavors.isSawadeeFlavor()) {
            return "/sawadee/down";
        } else if (AppFlavors.isBofunsFlavor()) {
            return "/quanfen/down";
        }
        return "";
    }

    /**
     * Build.MODEL goes through Uri.encode because device model names can contain spaces; the SDK
     * level and version name are appended unencoded.
     */
    private static String deviceInfoParams() {
		StringBuilder sb = new StringBuilder();

		sb.append("&model=");
		sb.append(Uri.encode(Build.MODEL));

		sb.append("&sysVersion=");
		sb.append(Build.VERSION.SDK_INT);
		
		sb.append("&appVersion=");
		sb.append(AppVersion.getVersionName());

		Log.d("feedback", "getDeviceinfoParams: " + sb.toString());
		return sb.toString();
	}
}
