/*
 * Turns any server reply into a plain success signal of Boolean true for the listener. Errors fall
 * to BaseApi.CallbackAdapter, since onError is not overridden.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;

import java.util.Map;

class FollowForumCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    FollowForumCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        // No field of response_data is read, so any reply counts as success.
        if (listener != null) {
            listener.onSuccess(request, request_code, true);
        }
    }
}
