/*
 * Checks an image-upload reply and always hands the listener a List of URLs. With sizes set, it
 * expects one URL per requested size; otherwise it expects a single URL, which it wraps in a
 * one-element list. Any mismatch is reported as failure 80001.
 */
package com.mob.bbssdk.api.impl;

import android.text.TextUtils;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ImageListUploadCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;
    final int[] sizes;

    ImageListUploadCallback(PortalApiImpl api, Callback callback, Callback listener, int[] sizes) {
        super(callback);
        this.api = api;
        this.listener = listener;
        this.sizes = sizes;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        // With no listener, the reply is dropped without being checked.
        if (listener != null) {
            if(sizes != null && sizes.length != 0){
                List<String> list = ResourceLookup.cast(response_data.get("res"));
                // The count must match exactly. If sizes has length 3, the reply needs 3 URLs; 2
                // or 4 URLs give failure 80001.
                if (list != null && list.size() == sizes.length) {
                    listener.onSuccess(request, request_code, list);
                } else {
                    listener.onFailure(request, request_code, 80001, new Throwable("failure to upload img"));
                }
            }else{
                // A null or empty string fails in the same way as a count mismatch.
                String avatar = ResourceLookup.cast(response_data.get("res"));
                if (TextUtils.isEmpty(avatar)) {
                    listener.onFailure(request, request_code, 80001, new Throwable("failure to upload img"));
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(avatar);
                    listener.onSuccess(request, request_code, list);
                }
            }
        }
    }
}
