/*
 * Holds the process-wide forum key and secret, site configuration and forum options in static
 * fields. applyConfig reads a server reply, sets proxy use and base URL, and then reconciles the
 * reply's key pair with the pair persisted in SessionStore. A matching pair goes through
 * setForumKeySecret; a new pair replaces the in-memory one and is announced and persisted; with no
 * pair, the stored pair is reapplied. While no forum pair is set, getForumKey and getForumSecret
 * fall back to the app key and secret. notifyReady posts ReadyHandler to run the queued ready
 * callbacks.
 */
package com.mob.bbssdk.core;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.net.SessionStore;
import com.mob.bbssdk.model.AppConfig;
import com.mob.bbssdk.model.ForumOptions;
import com.mob.bbssdk.util.DataMap;

/**
 * 记录DiscuzX论坛的Key和Secret
 *
 */
public class ForumCredentials {
	public interface ReadyCallback {
		void onReady();

	}

	public interface KeySecretListener {

		void onKeySecretChanged(String oldForumKey, String oldForumSecret,
				String forumKey, String forumSecret);
	}

	private static KeySecretListener keySecretListener;
	private static String forumKey;
	private static String forumSecret;
	/**
	 * These are copies of the pair last persisted to SessionStore, loaded once in the static block
	 * and changed only by storeKeySecret; applyConfig compares server pairs against them.
	 */
	private static String storedKey;
	private static String storedSecret;
	private static ForumOptions forumOptions = new ForumOptions();
	private static AppConfig siteConfig = new AppConfig();
	// 当前执行回调操作的集合
	static List<ReadyCallback> readyCallbacks = new ArrayList<ReadyCallback>();
	// 当前记录是否初始化完毕
	static boolean ready = false;

	static {
		storedKey = SessionStore.getInstance().getRealforumKey();
		storedSecret = SessionStore.getInstance().getRealforumSecret();

	}

	public static String getDefaultKey() {
		return com.mob.SdkContext.getAppKey();
	}

	public static String getDefaultSecret() {
		return com.mob.SdkContext.getAppSecret();
	}

	public static String getForumKey() {
		// An empty or null forumKey yields the app key, so callers get the app credentials until a
		// forum pair is set.
		return TextUtils.isEmpty(forumKey) ? getDefaultKey() : forumKey;
	}

	public static String getForumSecret() {
		return TextUtils.isEmpty(forumSecret) ? getDefaultSecret()
				: forumSecret;
	}

	/**
	 * 解析系统策略配置，并仅当有变动的时候才重新保存key和secret
	 *
	 *
	 * @param res
	 */
	public static void applyConfig(Map<String, Object> res) {
		try {
			Integer statusValue = (Integer) res.get("status");
			// A missing status counts as 0 and the reply is treated as failed; a non-Integer
			// status throws, and the outer catch marks the config as not loaded.
			int status = statusValue == null ? 0 : statusValue;
			String key = "";
			String secret = "";
			if (status == 200) {
				Map<String, Object> data = (Map<String, Object>) res
						.get("res");
				try {
					DataMap response = new DataMap(data);
					siteConfig.floodctrl = response.getLong("floodctrl");
					siteConfig.portal =response.getInteger("portal");
					siteConfig.address = response.getString("address");
					siteConfig.bbssdkversion = response
							.getString("bbssdkversion");
				} catch (Exception e) {
					// If any field read fails, flood control and portal reset to 0, while fields
					// read before the failure keep their new values.
					siteConfig.floodctrl = 0L;
					siteConfig.portal = 0;
				}
				// 如果系统策略资源中address下发的地址为空则不启用分布式
				if (TextUtils.isEmpty(siteConfig.address)) {
					ApiConfig.setProxyEnabled(false);
				} else {
					ApiConfig.setProxyEnabled(true);
				}
				// The base URL is set to the address even when it is empty.
				ApiConfig.setBaseUrl(siteConfig.address);

				try {
					Map<String, Object> target = (Map<String, Object>) data
							.get("target");
					DataMap targetData = new DataMap(target);

					key = targetData.getString("appkey");
					secret = targetData.getString("appSecret");
					siteConfig.appkey = key;
					siteConfig.appSecret = secret;
				} catch (Exception e) {
					siteConfig.appkey = "";
					siteConfig.appSecret = "";
				}
				siteConfig.loadedsuccessfully = true;
			} else {
				siteConfig.loadedsuccessfully = false;
			}
			// 如果解析结果有key和secret
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
				// 如果本地存储的就是该key和secret
				if (key.equals(storedKey) && secret.equals(storedSecret)) {
					// Same pair as persisted, so nothing is written to storage and only memory is
					// set.
					setForumKeySecret(key, secret);
					// 如果当前本地保存了其他的key和secret
				} else {

					// 通知外部forumKey有变化
					if (keySecretListener != null) {
						// The listener receives the old pair because the getters are read before
						// the fields below are overwritten; if no forum pair was set yet, the old
						// values are the app key and secret.
						keySecretListener.onKeySecretChanged(getForumKey(),
								getForumSecret(), key, secret);
					}
					// 更新内存中key和secret
					forumKey = key;
					forumSecret = secret;
					// 如果当前的secret和key不为空
					if (!TextUtils.isEmpty(storedKey)
							|| !TextUtils.isEmpty(storedSecret)) {
						// The broadcast fires only when some pair was persisted before; storedKey
						// and storedSecret still show that because storeKeySecret runs after this
						// check, so a first-ever pair is stored silently.
						Intent localIntent = new Intent(
								"key_secret_changed");

						// 通知本地
						com.mob.SdkContext.getContext().sendBroadcast(
								localIntent);
					}
					// 存入本地保存起来
					ForumCredentials.storeKeySecret(key, secret);
				}

			} else {
				// 重新应用key和secret
				ForumCredentials.reapplyKeySecret();

			}
		} catch (Exception e) {
			// setForumKeySecret throws only when another pair is held, and applyConfig replaces a
			// held pair itself, so a second applyConfig no longer ends here.
			siteConfig.loadedsuccessfully = false;
		}
	}

	/**
	 * 解析论坛基本配置的配置回调
	 *
	 * @param res
	 */
	public static void applyForumOptions(Map<String, Object> res) {

		try {
			Integer statusValue = (Integer) res.get("status");
			int status = statusValue == null ? 0 : statusValue;
			if (status == 200) {

				// Fields are copied one by one; if a read throws midway, earlier fields keep their
				// new values and loadedsuccessfully becomes false.
				Map<String, Object> tempForumOptions = (Map<String, Object>) res
						.get("res");
				DataMap forumData = new DataMap(tempForumOptions);
				forumOptions.censoruser = forumData.getString("censoruser");
				forumOptions.floodctrl = forumData.getString("floodctrl");
				forumOptions.needemail = forumData.getString("needemail");
				forumOptions.needavatar = forumData.getString("needavatar");
				forumOptions.regverify = forumData.getString("regverify");
				forumOptions.charset = forumData.getString("charset");
				forumOptions.portalstatus = forumData.getInteger("portalstatus");
				forumOptions.bbssdkinit = forumData.getString("bbssdkinit");
				forumOptions.bbssdkversion = forumData.getString("bbssdkversion");
				forumOptions.signurl = forumData.getString("signurl");
				forumOptions.loadedsuccessfully = true;

			} else {
				forumOptions.loadedsuccessfully = false;
			}
		} catch (Exception e) {
			forumOptions.loadedsuccessfully = false;
		}

	}

	/**
	 * 通知记录信息已经初始化了
	 */
	public static void notifyReady() {
		// Posted through MainHandler, so ReadyHandler runs later on that handler's thread rather
		// than inside this call.
		com.mob.tools.util.MainHandler.sendEmptyMessage(0,
				new ReadyHandler() );
	}

	/**
	 * Only the first non-empty pair takes effect; later calls with another pair throw
	 * IllegalStateException, the same pair again changes nothing, and a call with an empty key or
	 * secret changes nothing.
	 */
	public static void setForumKeySecret(String key, String secret) {
		if (!TextUtils.isEmpty(forumKey) && !forumKey.equals(key))
			throw new IllegalStateException("Forum key has already been set!");
		if (!TextUtils.isEmpty(forumSecret) && !forumSecret.equals(secret))
			throw new IllegalStateException(
					"Forum secret has already been set!");
		// 如果有key和secret，发生了变化说明改key和secret发生了变化
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
			// The guards above leave forumKey empty or equal to key, so only a first pair is
			// assigned here.
			if (!key.equals(forumKey) || !secret.equals(forumSecret)) {
				forumKey = key;
				forumSecret = secret;
			}
		}
	}

	/**
	 * Persists first, then updates the in-memory copies so the next applyConfig compares against
	 * this pair.
	 */
	public static void storeKeySecret(String key, String secret) {
		SessionStore.getInstance().setRealforumKey(key);
		SessionStore.getInstance().setRealforumSecret(secret);
		storedKey = key;
		storedSecret = secret;
	}

	public static void reapplyKeySecret() {
		// With nothing persisted both values are empty and nothing changes; a stored pair that
		// differs from the held one makes this throw IllegalStateException.
		setForumKeySecret(storedKey, storedSecret);
	}

	public static void setKeySecretListener(KeySecretListener l) {
		keySecretListener = l;
	}
}
