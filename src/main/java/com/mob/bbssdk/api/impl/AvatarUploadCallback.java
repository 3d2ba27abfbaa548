/*
 * Takes the uploaded avatar URLs, records them in the profile-update parameters and sends the
 * update request, whose reply goes to AvatarCacheCallback. Upload failures pass straight to the
 * listener.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;

import java.util.HashMap;
import java.util.List;

class AvatarUploadCallback implements Callback {
    final PortalApiImpl api;
    final HashMap infoMap;
    final boolean sync;
    final String url;
    final Callback listener;

    AvatarUploadCallback(PortalApiImpl api, HashMap infoMap, boolean sync, String url, Callback listener) {
        this.api = api;
        this.infoMap = infoMap;
        this.sync = sync;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Request request, int responseCode, Object object) {

        List<String> list = (List<String>) object;
        saveAvatarsAndUpdate(request, responseCode, list);
    }

    public void saveAvatarsAndUpdate(Request request, int request_code, List<String> list) {
        // The list must hold at least three URLs, in the order big, middle, small. A shorter list
        // throws IndexOutOfBoundsException.
        String bigAvatar = list.get(0);
        String middleAvatar = list.get(1);
        String smallAvatar = list.get(2);
        api.putParam(infoMap, "avatarBig", bigAvatar);
        api.putParam(infoMap, "avatarMiddle", middleAvatar);
        api.putParam(infoMap, "avatarSmall", smallAvatar);
        // Uses request code 5. The current time in milliseconds is appended to the name, so calls
        // made in different milliseconds get different names. The caller's infoMap, now holding
        // the three avatar fields, is passed along with the base params.
        api.requestClient.request(api, 5, sync, "updateUserInfo" + System.currentTimeMillis(), url, api.getBaseParams(), infoMap, new AvatarCacheCallback(this, listener));
    }

    @Override
    public void onFailure(Request request, int responseCode, int error_code, Throwable error) {
        listener.onFailure(request, responseCode, error_code, error);
    }
}
