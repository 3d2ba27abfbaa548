/*
 * WebViewClient for article pages. It opens images in a DialogView made by BbsUiFactory and runs
 * script in the WebView passed to setWebView. The attachment, long-press and image-index methods
 * are empty or return a fixed value, so subclasses can override them.
 */
package com.mob.bbssdk.gui.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.pages.forum.DialogView;
import com.mob.bbssdk.model.ArticleAttachment;
import com.mob.bbssdk.model.ThreadAttachment;

/**
 * 文章页面的 WebViewClient：看图、附件和执行脚本。
 */
public class ArticleWebViewClient extends WebViewClient {

    private Context context;
    private WebView webView;

    public ArticleWebViewClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** 执行脚本的 WebView */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void showImages(String[] images, int index) {
        // Each call makes a new dialog, and index chooses which entry of images it shows first.
        DialogView dialogView = BbsUiFactory.getInstance().createDialogView();
        dialogView.setImages(images, index);
        dialogView.show(context);
    }

    public int getImageIndex() {
        return 0;
    }

    public void onImageLongPressed(String url) {
    }

    public void onDownloadAttachment(ThreadAttachment attachment) {
    }

    public void openAttachment(ArticleAttachment attachment) {
    }

    public void runJavascript(String script) {
        // Until setWebView is called, scripts are dropped without error. Any result is ignored
        // because no callback is given.
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
