/*
 * Turns an article reply into an Article through ForumParser and hands it to the second callback;
 * the first goes only to the CallbackAdapter base.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.Article;

import java.util.Map;

// 文章详情："res" 即文章本身
class ArticleDetailCallback extends BaseApi.CallbackAdapter {
    final NewsApiImpl api;
    final Callback callback;

    ArticleDetailCallback(NewsApiImpl api, Callback<Article> callback, Callback<Article> baseCallback) {
        super(callback);
        this.api = api;
        this.callback = baseCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Request request, int errorCode, Map<String, Object> resM) {
        // A missing "res" reaches parseArticle as null, and parsing runs even when no callback is
        // set.
        Article article = ForumParser.parseArticle((Map<String, Object>) resM.get("res"));
        if (callback != null) {
            callback.onSuccess(request, errorCode, article);
        }
    }
}
