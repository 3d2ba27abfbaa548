/*
 * Renders one Article's HTML in a web view. setNewsArticle stores the article, loadContent renders
 * it only if one is set, and reset forgets it without changing what is already on screen.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;

import com.mob.bbssdk.gui.webview.ArticleWebViewClient;
import com.mob.bbssdk.gui.webview.BaseWebView;
import com.mob.bbssdk.model.Article;
import com.mob.bbssdk.model.ForumCategory;

/**
 * 显示文章的 WebView。
 */
public class ArticleDetailView extends BaseWebView {

    protected Article article;

    public ArticleDetailView(Context context) {
        super(context);
    }

    /**
     * The client gets a reference to this view before it is installed.
     */
    public void setJsViewClient(ArticleWebViewClient client) {
        client.setWebView(this);
        setWebViewClient(client);
    }

    public void setCategory(ForumCategory category) {
    }

    public void setNewsArticle(Article article) {
        this.article = article;
    }

    public void showEmpty() {
        loadUrl("about:blank");
    }

    public void reset() {
        article = null;
    }

    /** 显示文章的内容 */
    public void loadContent() {
        if (article != null) {
            // A null base URL means relative links in the article resolve against no site.
            loadDataWithBaseURL(null, article.content, "text/html", "utf-8", null);
        }
    }

    public void release() {
        destroy();
    }
}
