/*
 * Parses a comment-list response into PrivateMessage objects and gives them to the stored
 * callback; failures go to that same callback.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.PrivateMessage;

import java.util.ArrayList;
import java.util.Map;

class CommentListCallback extends BaseApi.CallbackAdapter {
    final NewsApiImpl api;
    final Callback callback;

    /**
     * The first callback goes to the base adapter, and baseCallback is the one this class reports
     * to. NewsApiImpl passes the same object for both.
     */
    CommentListCallback(NewsApiImpl api, Callback<ArrayList<PrivateMessage>> callback, Callback<ArrayList<PrivateMessage>> baseCallback) {
        super(callback);
        this.api = api;
        this.callback = baseCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, int errorCode, Map<String, Object> resM) {
        ArrayList<PrivateMessage> comments = ForumParser.parseCommentList(resM);
        if (callback != null) {
            callback.onSuccess(request, errorCode, comments);
        }
    }

    @Override
    public void onError(Request request, int errorCode, int httpCode, Throwable t) {
        if (callback != null) {
            callback.onFailure(request, errorCode, httpCode, t);
        }
    }
}
