/*
 * Handles the reply to a profile update. It parses the returned user, warms the image cache with
 * each size of the avatar URL, makes that user the session user, and then passes it to the
 * listener held by the owning AvatarUploadCallback. Prefetch errors are swallowed, so they cannot
 * block the session update or the listener call.
 */
package com.mob.bbssdk.api.impl;

import android.text.TextUtils;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.views.ImageCache;
import com.mob.tools.views.ImageCache.FetchOptions;
import com.mob.tools.util.ResourceLookup;

import java.util.Map;

class AvatarCacheCallback extends BaseApi.CallbackAdapter {
    /**
     * Only its listener field is read here, so the final success goes to the listener that was
     * given to AvatarUploadCallback.
     */
    final AvatarUploadCallback parent;

    AvatarCacheCallback(AvatarUploadCallback parent, Callback callback) {
        super(callback);
        this.parent = parent;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {

        // If the parsed profile is null, reading its avatar below throws inside the try and is
        // caught, so a null profile still reaches the session and the listener.
        UserProfile profile = ForumParser.parseUser((Map<String, Object>) response_data.get("res"));
        try {
            String avatar = profile.avatar;
            if (!TextUtils.isEmpty(avatar)) {
                // 25 dp converted to pixels is used as both width and height. Quality 70 and
                // maxBytes of 50 * 1024 = 51200 bytes apply to every prefetch.
                int density = ResourceLookup.dpToPx(com.mob.SdkContext.getContext(), 25);
                FetchOptions options = new FetchOptions();
                options.height = density;
                options.width = density;
                options.quality = 70;
                options.maxBytes = 50L * 1024L;
                // pre-cache the other sizes of the new avatar as well
                if (avatar.contains("size=big")) {
                    ImageCache.prefetch(avatar.replace("size=big", "size=middle"), options);
                    ImageCache.prefetch(avatar.replace("size=big", "size=small"), options);
                } else if (avatar.contains("size=middle")) {
                    ImageCache.prefetch(avatar.replace("size=middle", "size=big"), options);
                    ImageCache.prefetch(avatar.replace("size=middle", "size=small"), options);
                } else if (avatar.contains("size=small")) {
                    ImageCache.prefetch(avatar.replace("size=small", "size=big"), options);
                    ImageCache.prefetch(avatar.replace("size=small", "size=middle"), options);
                }
                ImageCache.prefetch(avatar, options);
            }
        } catch (Throwable ignored) {
        }

        // The session is set before the listener runs, so the listener sees the new profile as
        // current. With no listener set the session is still updated.
        SessionHolder.getSession().setUserInfo(profile);
        if (parent.listener != null) {
            parent.listener.onSuccess(request, request_code, profile);
        }
    }
}
