/*
 * Passes Boolean true to the listener for every reply and ignores the response content. Errors are
 * handled by BaseApi.CallbackAdapter, as this class does not override onError.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;

import java.util.Map;

class VerifyCodeCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    VerifyCodeCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        // With no listener, nothing happens for the reply.
        if (listener != null) {
            listener.onSuccess(request, request_code, true);
        }
    }
}
