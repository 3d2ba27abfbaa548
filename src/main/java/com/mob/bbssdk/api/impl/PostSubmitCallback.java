/*
 * Builds the ThreadDetail for a newly created thread from the "res" map in the response. It fills
 * in fid, subject, device name and message from the request arguments. When the logged-in user can
 * be read, it also sets the author name, id and avatar, then passes the thread to the listener.
 * Errors go through the base adapter.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;

import java.util.Map;

//发表帖子
class PostSubmitCallback extends BaseApi.CallbackAdapter {
    final ThreadApiImpl api;
    final long fid;
    final String subject;
    final String deviceName;
    final String message;
    final Callback listener;

    PostSubmitCallback(ThreadApiImpl api, Callback<ThreadDetail> callBack, long fid, String subject, String deviceName, String message, Callback<ThreadDetail> listener) {
        super(callBack);
        this.api = api;
        this.fid = fid;
        this.subject = subject;
        this.deviceName = deviceName;
        this.message = message;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, int errorCode, Map<String, Object> postDetail) {
        // Expects "res" to hold a map; any other type throws ClassCastException here.
        Map<String, Object> resP = (Map<String, Object>) postDetail.get("res");
        ThreadDetail thread = ForumParser.parseThread(resP);
        thread.fid = fid;
        thread.subject = subject;
        thread.deviceName = deviceName;
        thread.message = message;
        // 将当前登录用户的用户名、ID和头像写入ThreadDetail
        UserProfile user = null;
        // If reading the current user throws, the thread is still reported as a success, just
        // without the author fields.
        try {
            // 获取当前用户失败时直接回调
            user = SessionHolder.getSession().getUserInfo();
        } catch (Exception e) {
            if (listener != null) {
                listener.onSuccess(request, errorCode, thread);
            }
            return;
        }
        // A null user also leaves the author fields as they were parsed.
        if (user != null) {
            thread.author = user.userName;
            thread.authorId = user.uid;
            thread.avatar = user.avatar;
        }

        if (listener != null)
            listener.onSuccess(request, errorCode, thread);

    }

}
