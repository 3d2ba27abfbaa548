/*
 * Shows a web page in a WebView under the page's title bar, with a thin progress bar over its top
 * edge. setUrl() must be called before bindViews(), which loads the URL. bindViews() relies on
 * createBodyView() having already created webView. The title follows the loaded page, and both the
 * title bar back button and the hardware back key step back through WebView history before falling
 * back to the base class.
 */
package com.mob.bbssdk.gui.pages;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mob.bbssdk.gui.views.TitleBar;
import com.mob.bbssdk.gui.webview.BaseWebView;
import com.mob.tools.util.ResourceLookup;

public class WebActivity extends ArticleDetailBaseView {

    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected View createBodyView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);

        webView = new BaseWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so such pages are not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (view != null) {
                    // The title bar shows the page's own title after each load.
                    titleBar.setTitle(view.getTitle());
                }

                updateBackButton();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and reappears when a later load reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // -1 is MATCH_PARENT, so the WebView fills the layout in both directions.
        layout.addView(webView, -1, -1);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getHostContext().getResources().getDrawable(ResourceLookup.getDrawableId(context, "bbs_webview_progressbar_bg")));
        // The bar is full width and 2dp tall, and it is added after the WebView so it draws on top
        // at the top edge.
        layout.addView(progressBar, -1, ResourceLookup.dpToPx(context, 2));

        return layout;
    }

    @Override
    protected void bindViews(View view) {
        // The back button starts hidden and updateBackButton() shows it once the WebView has
        // history.
        titleBar.hideBackButton();
        titleBar.getTitleTextView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        webView.loadUrl(url);
    }

    private void updateBackButton() {
        if (webView.canGoBack()) {
            titleBar.showBackButton();
        } else {
            titleBar.hideBackButton();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key goes back in page history first and only reaches the base class when there
        // is none.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
            updateBackButton();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNavigateBack(TitleBar titleBar) {
        // The title bar back button follows the same rule as the hardware back key.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            updateBackButton();
        } else {
            super.onNavigateBack(titleBar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
