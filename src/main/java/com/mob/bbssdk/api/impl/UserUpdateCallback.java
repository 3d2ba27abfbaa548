/*
 * Turns a profile-update response into a UserProfile: the "res" entry of the response map goes
 * through ForumParser.parseUser and the result is handed to the listener's onSuccess; the first
 * callback only reaches the CallbackAdapter base.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.UserProfile;

import java.util.Map;

/**
 * Unlike UserInfoCallback, this parses through ForumParser and parses even when no listener is
 * set.
 */
class UserUpdateCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    UserUpdateCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        // response_data is dereferenced before any check, so it must not be null, and "res" must
        // hold a map for the cast to succeed.
        UserProfile profile = ForumParser.parseUser((Map<String, Object>) response_data.get("res"));
        if (listener != null) {
            listener.onSuccess(request, request_code, profile);
        }
    }
}
