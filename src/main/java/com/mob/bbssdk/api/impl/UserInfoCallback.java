/*
 * Parses res into a UserProfile with api.parseUser and passes it to the listener. Unlike the login
 * and avatar handlers, it leaves the session user unchanged.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.UserProfile;

import java.util.Map;

class UserInfoCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    UserInfoCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        // Parsing is skipped entirely when no listener is set, so a malformed res goes unnoticed
        // in that case.
        if (listener != null) {
            Map<String, Object> resMap = (Map<String, Object>) response_data.get("res");
            UserProfile profile = api.parseUser(resMap);
            listener.onSuccess(request, request_code, profile);
        }
    }
}
