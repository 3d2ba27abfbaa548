/*
 * Turns a like reply into a ClickStats for the listener, copying the five counters click1 to
 * click5 from the "res" map through DataMap.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.ClickStats;
import com.mob.bbssdk.util.DataMap;

import java.util.Map;

// 点赞：res 中的 click1..click5 为点赞后的计数
class ArticleLikeCallback extends BaseApi.CallbackAdapter {
    final NewsApiImpl api;
    final Callback callback;

    /**
     * The first callback goes only to the CallbackAdapter base; the second, kept in callback,
     * receives the result.
     */
    ArticleLikeCallback(NewsApiImpl api, Callback<ClickStats> callback, Callback<ClickStats> baseCallback) {
        super(callback);
        this.api = api;
        this.callback = baseCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, int errorCode, Map<String, Object> resM) {
        // Created before the check so the listener always receives an object, never null.
        ClickStats stats = new ClickStats();
        Object res = resM.get("res");
        // A reply without a "res" map still counts as liked, with all counters 0.
        if (res instanceof Map) {
            DataMap m = new DataMap((Map<String, Object>) res);
            stats.click1 = m.getInteger("click1");
            stats.click2 = m.getInteger("click2");
            stats.click3 = m.getInteger("click3");
            stats.click4 = m.getInteger("click4");
            stats.click5 = m.getInteger("click5");
        }
        // The listener gets errorCode exactly as onResponse received it.
        if (callback != null) {
            callback.onSuccess(request, errorCode, stats);
        }
    }
}
