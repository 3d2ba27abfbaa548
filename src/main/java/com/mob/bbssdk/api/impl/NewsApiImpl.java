/*
 * Runs the news article requests. Each method builds a parameter map, gets the endpoint by a
 * numeric request type, and passes the request to the shared client with a callback that parses
 * the result. The type given to getUrl matches the one given to request: 5 for the comment list, 6
 * for a like, 7 for article detail.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.NewsApi;
import com.mob.bbssdk.model.Article;
import com.mob.bbssdk.model.ClickStats;
import com.mob.bbssdk.model.PrivateMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsApiImpl extends BaseApi implements NewsApi {

    @Override
    public void getCommentList(long aid, int pageSize, int pageIndex, boolean sync, Callback<ArrayList<PrivateMessage>> callback) {
        // Caps the page size at 20: 50 becomes 20 and 10 stays 10. Values below 1 are passed on
        // unchanged.
        pageSize = pageSize > 20 ? 20 : pageSize;
        HashMap<String, Object> params = createParams();
        putParam(params, "aid", aid);
        putParam(params, "pageSize", pageSize);
        putParam(params, "pageIndex", pageIndex);
        String url = getUrl(5);
        // The tag joins the arguments with no separator; for example aid 12, size 20, page 1 and
        // sync true give "getCommentListByArticleId12201true".
        String tag = "getCommentListByArticleId" + aid + pageSize + pageIndex + sync;
        requestClient.request(this, 5, sync, tag, url, getBaseParams(), params, new CommentListCallback(this, callback, callback));
    }

    @Override
    public void likeArticle(long aid, int clickId, boolean sync, Callback<ClickStats> callback) {
        HashMap<String, Object> params = createParams();
        putParam(params, "aid", aid);
        putParam(params, "clickid", clickId);

        String url = getUrl(6);
        String tag = "likeNewsArticle" + aid + sync;
        requestClient.request(this, 6, sync, tag, url, getBaseParams(), params, new ArticleLikeCallback(this, callback, callback));
    }

    @Override
    public void getArticleDetail(long aid, boolean sync, Callback<Article> callback) {
        HashMap<String, Object> params = createParams();
        putParam(params, "aid", aid);
        String url = getUrl(7);
        String tag = "getNewsArticleDetail" + aid + sync;
        requestClient.request(this, 7, sync, tag, url, getBaseParams(), params, new ArticleDetailCallback(this, callback, callback));
    }

    @Override
    protected String getUrl(int type) {
        // The super call resets the client and returns the plain host URL, which stays the result
        // for any type not handled below.
        String url = super.getUrl(type);
        if (type == 3) {
            // With the proxy off, the URL is the BaseApi host plus a REST path. With it on, it is
            // the ApiConfig base URL plus a plugin query that names the action.
            url = (!ApiConfig.isProxyEnabled() ? getBaseUrl() + "/v2/portal/categories" : (ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=portal&action=categories"));
        } else if (type == 4) {
            url = (!ApiConfig.isProxyEnabled() ? getBaseUrl() + "/v2/portal/list" : ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=portal&action=list");
        }else if (type == 5) {//评论列表
            url = (!ApiConfig.isProxyEnabled() ? getBaseUrl() + "/v2/portal/comments" : ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=portal&action=commentslist");
        }else if (type == 6) {//点赞接口
            url = (!ApiConfig.isProxyEnabled() ? getBaseUrl() + "/v2/portal/like" : ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=portal&action=click");
        }else if (type == 7) {//获取文章详情
            url = (!ApiConfig.isProxyEnabled() ? getBaseUrl() + "/v2/portal/detail" : ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=portal&action=detail");
        }else if (type == 8) {//发表评论
            url = (!ApiConfig.isProxyEnabled() ? getBaseUrl() + "/v2/portal/comment/add" : ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=portal&action=addcomment");
        }

        return url;
    }

}
