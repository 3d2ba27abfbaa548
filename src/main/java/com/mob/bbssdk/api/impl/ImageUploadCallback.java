/*
 * Turns an upload response into the picture URL string found under "res". Errors reported by the
 * client go through the base adapter to the callback given to super.
 */
package com.mob.bbssdk.api.impl;

import android.text.TextUtils;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.tools.util.ResourceLookup;

import java.util.Map;

// 图片上传
class ImageUploadCallback extends BaseApi.CallbackAdapter {
    final ThreadApiImpl api;
    final Callback callback;

    ImageUploadCallback(ThreadApiImpl api, Callback<String> callback, Callback<String> listener) {
        super(callback);
        this.api = api;
        this.callback = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, int errorCode, Map<String, Object> resP) {
        // With no listener, the response is ignored.
        if (callback != null) {
            String picUrl = ResourceLookup.cast(resP.get("res"));
            // An empty or missing URL counts as a failure even though the request itself
            // succeeded. It is reported with the fixed http code 80001.
            if (TextUtils.isEmpty(picUrl)) {
                callback.onFailure(request, errorCode, 80001, new Throwable("failure to upload img"));
            } else {
                callback.onSuccess(request, errorCode, picUrl);
            }
        }
    }

}
