/*
 * Clears the session user whatever the server answers. A reply clears it and reports true to the
 * listener if one is set. An error clears it and then runs the adapter's default error handling.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.SessionHolder;

import java.util.Map;

class ClearUserCacheCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    ClearUserCacheCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        SessionHolder.getSession().setUserInfo(null);
        if (listener != null) {
            listener.onSuccess(request, request_code, true);
        }
    }

    @Override
    public void onError(Request req, int request_code, int error_code, Throwable error) {
        // The user is cleared first, so it is gone even when the error path reports a failure.
        SessionHolder.getSession().setUserInfo(null);
        super.onError(req, request_code, error_code, error);
    }
}
