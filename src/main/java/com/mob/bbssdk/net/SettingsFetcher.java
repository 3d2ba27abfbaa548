/*
 * Runs once per reset on its own thread to load app settings before requests proceed. It requests
 * "/v2/settings" for the app key and applies the parsed result to ForumCredentials. When the proxy
 * is enabled, it also loads the forum settings page and applies those options. notifyReady runs
 * only if every step succeeded; any failure goes to the catch block instead.
 */
package com.mob.bbssdk.net;

import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.impl.BaseApi;
import com.mob.bbssdk.core.ForumCredentials;
import com.mob.bbssdk.core.ResponseData;

import java.util.HashMap;
import java.util.Map;

class SettingsFetcher extends Thread {
    final ApiRequester owner;

    SettingsFetcher(ApiRequester owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Thread.run with no Runnable returns without doing anything, so this call has no effect
        // on the fetch.
        super.run();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("appkey", com.mob.SdkContext.getAppKey());

            // Passes the app key as the only parameter; the settings must be applied before
            // ForumCredentials is marked ready below.
            ResponseData data = owner.execute(null, 0,
                    2, BaseApi.getBaseUrl() + "/v2/settings", params, null, false, null);

            Map<String, Object> settings = owner.parseJson(null, 0, data.body);
            ForumCredentials.applyConfig(settings);

            // The forum settings request is made only in proxy mode and uses the configured forum
            // base URL, not the settings base URL.
            if (ApiConfig.isProxyEnabled()) {
                String forumSettingsUrl = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=menu&action=setting";

                data = owner.execute(null, 0, 2, forumSettingsUrl, null, null, false, null);

                Map<String, Object> forum = owner.parseJson(null, 0, data.body);
                ForumCredentials.applyForumOptions(forum);
            }

            // Reached only when both fetches and both applies completed without throwing.
            ForumCredentials.notifyReady();
        } catch (Throwable t) {
            // On any failure the stored key and secret are reapplied; a held pair stays (another
            // held pair makes reapplying throw). worker is cleared so a later reset retries.
            try {
                ForumCredentials.reapplyKeySecret();
            } catch (IllegalStateException ignored) {
            }
            owner.worker = null;
        }
    }
}
