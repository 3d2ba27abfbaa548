/*
 * Fetches and applies app-wide settings. loadServerConfig sets SessionState.underReview from the
 * version-config endpoint. loadAdConfig hands the ad-config response to AdConfigManager.
 * applyThemeResources fills the ThemeResources singleton with drawables, colours and share text
 * that varies by flavour. Both network methods call requestSync from BaseModule and use its
 * response within the same call, and the shared instance comes from SettingsHolder.
 */
package com.lanrero.phone.config;

import com.lanrero.dependency.SdkConfig;
import com.lanrero.framework.AppContext;
import com.lanrero.framework.util.AppVersion;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ApiUrls;
import com.lanrero.phone.http.BaseModule;
import com.lanrero.phone.http.RequestParams;
import com.lanrero.sdk.ad.AdConfigManager;
import com.lanrero.sdk.config.SessionState;
import com.lanrero.sdk.config.ThemeResources;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings extends BaseModule {
	
	/**
	 * Package-private, so code outside this package gets the instance through
	 * SettingsHolder.getInstance.
	 */
	AppSettings() {}
	
	public void loadServerConfig() {		
		SessionState sessionState = SessionState.getInstance();
		// Reset first so each early return below leaves the flag false.
		sessionState.underReview = false;
		
		if (!FeatureFlags.isFeatureAvailable()) {
			return;
		}

		// Only the Bofuns and Sawadee flavours query the server; they start at true, so if the
		// reply fails to parse the flag stays true, while every other flavour ends at false.
		if (AppFlavors.isBofunsFlavor() || AppFlavors.isSawadeeFlavor()) {
			sessionState.underReview = true;
		} else {
			sessionState.underReview = false;
			return;
		}

		RequestParams params = new RequestParams();
		params.add("app_key", AppFlavors.getOnlineAppKey());
		params.add("platform", 2);
		params.add("channel", AppFlavors.getAppName());
		params.add("sub_channel", AppFlavors.getAppName());
		params.add("ver", AppVersion.getVersionName());
		
		ApiResponse response = requestSync(ApiUrls.versionConfigUrl, params);
		try {
			JSONObject jsonObject = new JSONObject(response.getData());
			// store_mode 0 gives true and any other value gives false; a missing key reads as 0
			// and so also gives true.
			sessionState.underReview = jsonObject.optInt("store_mode") != 0 ? false : true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void loadAdConfig() {
		RequestParams params = new RequestParams();
		params.add("app_key", AppFlavors.getOnlineAppKey());
		params.add("app_channel", 2);
		ApiResponse response = requestSync(ApiUrls.adConfUrl, params);
		// The response data is passed to AdConfigManager as is, without parsing it here.
		AdConfigManager.loadConfigs(response.getData()); // load ad configuration
	}
	
	public void applyThemeResources() {
		ThemeResources themeResources = ThemeResources.getInstance();

		themeResources.topBackground = R.drawable.bg_common_top;
		themeResources.backIcon = R.mipmap.ic_top_back;
		themeResources.topTextColor = R.color.common_top_text_color;
		themeResources.loadingColor = R.color.common_loading_color;
		themeResources.homeIcon = R.mipmap.ic_app_logo;
		themeResources.recordIcon = R.mipmap.ic_main_record;
		themeResources.tabSelectedColor = R.color.tab_selected_color;

		themeResources.shareParams = new SdkConfig.ShareParams();
		// appName is read from resources first because the content and title below are built from
		// it.
		themeResources.shareParams.appName = AppContext.getContext().getResources().getString(R.string.app_name);
		themeResources.shareParams.targetUrl = UrlConstants.downloadUrl;

		if (AppFlavors.isBofunsFlavor()) {
			themeResources.shareParams.thumbnail = "日韩剧综";
			themeResources.shareParams.summary = "韩星粉丝集中地，追踪韩星们的最新动态";
			themeResources.shareParams.content = "最新韩剧等你来看！" + "韩星粉丝集中地，追踪韩星们的最新动态!\n" + "分享自"
				+ themeResources.shareParams.appName + "\n";
		} else if (AppFlavors.isSawadeeFlavor()) {
			themeResources.shareParams.thumbnail = "泰剧综艺";
			themeResources.shareParams.summary = "泰星粉丝集中地，追踪泰星们的最新动态";
			themeResources.shareParams.content = "最新泰剧等你来看！" + "泰星粉丝集中地，追踪泰星们的最新动态!\n" + "分享自"
				+ themeResources.shareParams.appName + "\n";
		} else {
			themeResources.shareParams.thumbnail = "电视剧综艺";
			themeResources.shareParams.summary = "粉丝的集中地，追踪明星们的最新动态";
			themeResources.shareParams.content = "最新电视剧等你来看！" + "粉丝集中地，追踪明星们的最新动态!\n" + "分享自"
				+ themeResources.shareParams.appName + "\n";
		}
		// Built after the branch from appName and the flavour's thumbnail, e.g. appName X with
		// thumbnail 泰剧综艺 gives X-最新泰剧综艺你来看.
		themeResources.shareParams.title = themeResources.shareParams.appName + "-最新" + themeResources.shareParams.thumbnail + "你来看";
	}
}
