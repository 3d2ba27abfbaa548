package com.mob.bbssdk.api;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.Article;
import com.mob.bbssdk.model.ClickStats;
import com.mob.bbssdk.model.PrivateMessage;

import java.util.ArrayList;

public interface NewsApi extends Request {
    /**
     * 获取评论列表
     * @param aid   文章ID
     *
     */
    public void getCommentList(long aid, int pageSize, int pageIndex, boolean sync, Callback<ArrayList<PrivateMessage>> callback);

    /**
     * 点赞
     * @param aid 文章ID
     * @param clickId 点赞类型ID
     */
    public void likeArticle(long aid, int clickId, boolean sync, Callback<ClickStats> callback);

    /**
     * 获取文章内容
     * @param aid 文章ID
     */
    public void getArticleDetail(long aid, boolean sync, Callback<Article> callback);

}
