/*
 * Turns the reply to a posted reply into a Post for the listener. It combines the "res" map with
 * the thread id, forum id and device name captured at construction and with the session user. The
 * quoted earlier post ("prePost") is copied when present, otherwise filled with empty text and the
 * current time. If the session lookup throws, the listener gets the post built so far and the
 * later fields keep their defaults.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

import java.util.Map;

//发表回复
class PostReplyCallback extends BaseApi.CallbackAdapter {
    final ThreadApiImpl api;
    final long tid;
    final long fid;
    final String deviceName;
    final Callback listener;

    PostReplyCallback(ThreadApiImpl api, Callback<Post> callback, long tid, long fid, String deviceName, Callback<Post> listener) {
        super(callback);
        this.api = api;
        this.tid = tid;
        this.fid = fid;
        this.deviceName = deviceName;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, int errorCode, Map<String, Object> response) {
        // A missing "res" skips all filling, so the listener gets a bare Post.
        Map<String, Object> resP = (Map<String, Object>) response.get("res");
        Post post = new Post();
        if (resP != null) {
            post.tid = tid;
            post.fid = fid;
            Map<String, Object> prePostM = (Map<String, Object>) resP.get("prePost");
            // prePost is always set when res exists, either from prePostM or from the fallback
            // below.
            Post prePost = new Post();
            if (prePostM != null) {
                prePost.message = (String) prePostM.get("message");
                prePost.createdOn = ResourceLookup.cast(prePostM.get("createOn"), 0);
                prePost.author = ResourceLookup.cast(prePostM.get("author"));
                prePost.strPOITitle = ResourceLookup.cast(prePostM.get("POITitle"));
                prePost.address = ResourceLookup.cast(prePostM.get("address"));
                prePost.lat = ResourceLookup.cast(prePostM.get("lat"), 0.0);
                prePost.lon = ResourceLookup.cast(prePostM.get("lon"), 0.0);
            } else {//如果prePost为空，给它赋一个初始值。
                prePost.message = "";
                // The fallback createdOn is the device clock in milliseconds.
                prePost.createdOn = System.currentTimeMillis();
                prePost.author = "";
            }
            post.prePost = prePost;
            post.message = ResourceLookup.cast(resP.get("message"));
            post.deviceName = deviceName;
            UserProfile user = null;
            try {
                // 获取当前用户失败时直接回调
                user = SessionHolder.getSession().getUserInfo();
            } catch (Exception e) {
                // Returning here leaves pid, createdOn, position, POI title, address and
                // coordinates of post unset.
                if (listener != null) {
                    listener.onSuccess(request, errorCode, post);
                }
                return;
            }
            // A null session user leaves avatar, author and authorId unset, but the server fields
            // below are still read.
            if (user != null) {
                post.avatar = user.avatar;
                post.author = user.userName;
                post.authorId = user.uid;
            }
            // These fields come from res whether or not a session user was found.
            post.pid = ResourceLookup.cast(resP.get("pid"), 0L);
            post.createdOn = ResourceLookup.cast(resP.get("createdOn"), 0L);
            post.position = ResourceLookup.cast(resP.get("position"), 0);
            post.strPOITitle = ResourceLookup.cast(resP.get("POITitle"));
            post.address = ResourceLookup.cast(resP.get("address"));
            post.lat = ResourceLookup.cast(resP.get("lat"), 0.0);
            post.lon = ResourceLookup.cast(resP.get("lon"), 0.0);
        }
        // Reached with an empty Post when res was null, or with the filled one otherwise.
        if (listener != null) {
           listener.onSuccess(request, errorCode, post);
        }
    }

}
