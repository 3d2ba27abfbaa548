/*
 * WebView whose constructor turns JavaScript on, so the pages it loads can run scripts.
 */
package com.mob.bbssdk.gui.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 打开了 JavaScript 的 WebView。
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
