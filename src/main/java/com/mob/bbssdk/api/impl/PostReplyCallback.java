package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.utils.ResHelper;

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
    public void onResponse(Request request, int errorCode, Map<String, Object> post) {
        Map<String, Object> resP = (Map<String, Object>) post.get("res");
        Post article = new Post();
        if (resP != null) {
            article.tid = tid;
            article.fid = fid;
            Map<String, Object> prePostM = (Map<String, Object>) resP.get("prePost");
            Post prePost = new Post();
            if (prePostM != null) {
                prePost.message = (String) prePostM.get("message");
                prePost.createdOn = ResHelper.cast(prePostM.get("createOn"), 0);
                prePost.author = (String) ResHelper.cast(prePostM.get("author"));
                prePost.strPOITitle = (String) ResHelper.cast(prePostM.get("POITitle"));
                prePost.address = (String) ResHelper.cast(prePostM.get("address"));
                prePost.lat = ResHelper.cast(prePostM.get("lat"), 0.0);
                prePost.lon = ResHelper.cast(prePostM.get("lon"), 0.0);
            } else {//如果prePost为空，给它赋一个初始值。
                prePost.message = "";
                prePost.createdOn = System.currentTimeMillis();
                prePost.author = "";
            }
            article.prePost = prePost;
            article.message = (String) ResHelper.cast(resP.get("message"));
            article.deviceName = deviceName;
            UserProfile user = null;
            try {
                // 获取当前用户失败时直接回调
                user = SessionHolder.getSession().getUserInfo();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onSuccess(request, errorCode, article);
                }
                return;
            }
            if (user != null) {
                article.avatar = user.avatar;
                article.author = user.userName;
                article.authorId = user.uid;
            }
            article.pid = ResHelper.cast(resP.get("pid"), 0L);
            article.createdOn = ResHelper.cast(resP.get("createdOn"), 0L);
            article.position = ResHelper.cast(resP.get("position"), 0);
            article.strPOITitle = (String) ResHelper.cast(resP.get("POITitle"));
            article.address = (String) ResHelper.cast(resP.get("address"));
            article.lat = ResHelper.cast(resP.get("lat"), 0.0);
            article.lon = ResHelper.cast(resP.get("lon"), 0.0);
        }
        if (listener != null) {
           listener.onSuccess(request, errorCode, article);
        }
    }

}
