/*
 * Shows a web page in an in-app WebView, taking the page URL and the top-bar title from the
 * launching intent, and exposes a JavaScript bridge named webkit to the loaded pages. onCreate
 * builds the WebView through setup and initWebView, then loadPage turns on JavaScript, attaches
 * the bridge and loads url. A no-network panel repeats the load once connectivity returns. The
 * WebViewClient records each started page in pageUrl, and the bridge, which runs off the UI
 * thread, acts on a command only when that page has the start URL's origin. visible, kept by
 * onResume and onPause, stops JavaScript dialogs from opening while the screen is not in the
 * foreground.
 */
package com.lanrero.phone.mine.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.model.JsonModel;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import org.json.JSONObject;

public class ActivityOpenUrl extends BaseActivity {
    /**
     * Created in code by initWebView rather than inflated from the layout, so it is null until
     * setup has run.
     */
    protected WebView webView;
    protected String url;
    protected String title;
    /**
     * True only between onResume and onPause; the chrome client reads it to decline alerts and
     * confirms while the screen is hidden.
     */
    protected boolean visible = false;

    /**
     * When set, onStop finishes the activity so it does not stay in the back stack once another
     * screen covers it.
     */
    protected boolean closeOnStop = false;

    /**
     * URL of the page most recently started, written on the UI thread by onPageStarted and read by
     * the JavaScript bridge on a WebView background thread, hence volatile.
     */
    private volatile String pageUrl;

    /**
     * Launches the screen only when both strings are non-empty; an empty title or url returns
     * silently, and a null one throws NullPointerException from isEmpty.
     */
    public static void start(Context ctx, String title, String url) {
        if (title.isEmpty() || url.isEmpty()) {
            return;
        }

        Intent intent = new Intent(ctx, ActivityOpenUrl.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentContentView(R.layout.activity_share_we_chat);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // title and url must be read before setup, because setup ends in loadPage, which loads url
        // at once.
        setupTopBar(title);
        setup();
        loadPage();

        webView.reload();
        // Without connectivity the no-network panel covers the page; a tap retries only if the
        // network is now available, hiding the panel and loading url again, otherwise the panel
        // stays.
        if (!NetworkUtil.isNetworkAvailable()) {
            final View view = findViewById(R.id.rl_no_network);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        view.setVisibility(View.GONE);
                        loadPage();
                        webView.reload();
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeOnStop) {
            finish();
        }
    }

    private void setup() {
        initWebView();
        loadPage();
    }

    /**
     * Builds the WebView, wires its clients to the progress bar, the dialogs and pageUrl, and adds
     * it to the parent LinearLayout, filling it in both directions.
     */
    private void initWebView() {
        final ProgressBarDeterminate progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_wx_share);

        //Init
        webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every navigated URL in this same WebView and returns true, so a link is not
            // handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Records each page as it starts, so the bridge's origin check follows redirects and
            // in-page navigation, not only the first URL.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Returning false when finishing or hidden leaves the alert to the WebView's
                // default handling instead of attaching a dialog to an inactive window.
                if (isFinishing() || !visible) {
                    return false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOpenUrl.this);
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确认", null);

                //forbid back key
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming every key, not just back, keeps the dialog open until its
                        // button is pressed.
                        return true;
                    }
                });

                //forbid touch outside dialog
                builder.setCancelable(false);

                builder.create().show();
                // The script is released at once, before the user taps the button, so the page
                // keeps running while the dialog is still showing.
                result.confirm();

                return true;

            }

            // Unlike the alert, the JsResult here is settled only from the dialog: confirm for the
            // positive button, cancel for the negative one, so the script waits for a choice.
            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                if (isFinishing() || !visible) {
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOpenUrl.this);
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.cancel();
                            }
                        });

                // Makes sure the pending confirm gets an answer if the dialog is dismissed by
                // cancelling rather than by a button.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                    }
                });

                //forbid back key
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                builder.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is complete and the bar is hidden; any lower value, such as 45,
                // shows the bar and sets it to 45.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        // Mixed-content mode exists only from API 21; from there an HTTPS page may not load HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_wx_share_parent);
        linearLayout.addView(webView);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadPage() {
        //Config
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge to page scripts as the global object webkit. Its annotated methods can
        // be called from any page this WebView loads, so the bridge checks the origin itself.
        webView.addJavascriptInterface(new JsBridge(this), "webkit");

        //load page
        webView.loadUrl(url);
    }

    /**
     * Same origin means the same scheme and host, ignoring case, and the same port. A URL with no
     * explicit port reports -1, so a start URL without a port matches a page without one but not a
     * page on port 8443. Returns false when either URL is null or the start URL has no scheme or
     * host.
     */
    private boolean isStartPageOrigin(String current) {
        if (current == null || url == null) {
            return false;
        }
        Uri start = Uri.parse(url);
        Uri page = Uri.parse(current);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(page.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getPort() == page.getPort();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the screen only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from page JavaScript with a JSON string. It is ignored unless the current page
         * shares the start URL's origin; otherwise WalletCommand parses and runs it.
         */
        @JavascriptInterface
        public void shareToWeChat(String json) {
            if (!isStartPageOrigin(pageUrl)) {
                return;
            }
            WalletCommand command = new WalletCommand();
            command.execute(json);
            dispatch(command);
        }

        private void dispatch(WalletCommand command) {

        }

        private class WalletCommand extends JsonModel {
            private String cmd;

            /**
             * Expects an object whose cmd is a string and whose params is itself a JSON string,
             * for example {"cmd":"exchange_pay","params":"{\"id\":3,\"num\":2,\"appuid\":\"u\"}"}.
             * params is read as text and parsed as its own object. Only exchange_pay acts; any
             * other cmd falls through the switch.
             */
            public void execute(String json) {
                this.cmd = toJsonObject(json).optString("cmd");
                JSONObject params = toJsonObject(toJsonObject(json).optString("params"));

                switch (this.cmd) {

                    case "exchange_pay":
                        // optInt gives 0 for a missing or non-numeric id or num.
                        int id = params.optInt("id");
                        int num = params.optInt("num");
                        String appuid = params.optString("appuid");

                        // Explicit component in another application's package; the launch succeeds
                        // only if that activity is installed and exported.
                        ComponentName cn = new ComponentName(
                                "com.chainedbox.wallet",
                                "com.chainedbox.wallet.module.manage_account.ManageAccountExchangeActivity"
                        );
                        Intent intent = new Intent();
                        intent.setComponent(cn);

                        Bundle b = new Bundle();
                        b.putInt("id", id);
                        b.putInt("num", num);
                        b.putString("appuid", appuid);
                        intent.putExtras(b);

                        // The target opens in a new task, with request code 0.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        }
    }

}
