/*
 * Opens ActivityOpenUrl with a title and UrlConstants.declareUrl, then inspects its WebView
 * through Robolectric's shadow. It checks the loaded URL, the mixed-content mode, the progress bar
 * driven by the chrome client, and the "webkit" JavaScript bridge. The bridge's shareToWeChat
 * starts the wallet app only after the web client has reported a page start on the start URL's
 * site. A second test removes the active network to show the retry panel, then restores it before
 * clicking retry. Both tests open the page through open.
 */
package com.lanrero.phone.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrero.phone.R;
import com.lanrero.phone.config.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The in-app web page: URL, progress, the webkit bridge (own origin only), no-network retry. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOpenUrlTest {

    @Test
    public void loadsThePageAndTakesTheBridgeOnlyFromItsOwnOrigin() throws Exception {
        ActivityOpenUrl page = open();
        assertEquals("免责声明", ((TextView) page.findViewById(R.id.top_bar_title_view)).getText().toString());
        // The WebView has no id of its own, so it is reached as the first child of
        // ll_wx_share_parent; adding it elsewhere breaks this lookup.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ll_wx_share_parent)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(UrlConstants.declareUrl, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.rl_no_network).getVisibility());
        // a secure page runs no scripts or frames fetched over plain HTTP
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Any value below 100 keeps the bar visible and 100 hides it; 40 is simply a partial
        // value.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_wx_share).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.progress_wx_share).getVisibility());

        Object bridge = shadow.getJavascriptInterface("webkit");
        // The bridge's type is not visible to the test, so it is reached by reflection;
        // setAccessible lets invoke work even if that class is not public.
        Method share = bridge.getClass().getMethod("shareToWeChat", String.class);
        share.setAccessible(true);
        // params is itself a JSON string nested inside the outer JSON, hence the double escaping;
        // its id 7, num 2 and appuid u1 reappear as extras on the wallet intent.
        String pay = "{\"cmd\":\"exchange_pay\",\"params\":\"{\\\"id\\\":7,\\\"num\\\":2,\\\"appuid\\\":\\\"u1\\\"}\"}";
        // a page of another site gets nothing
        shadow.getWebViewClient().onPageStarted(web, "https://other.example/pay", null);
        share.invoke(bridge, pay);
        assertNull(shadowOf(page).getNextStartedActivity());
        // the start page's site hands the payment to the wallet app
        shadow.getWebViewClient().onPageStarted(web, UrlConstants.declareUrl + "&step=2", null);
        share.invoke(bridge, pay);
        Intent wallet = shadowOf(page).getNextStartedActivity();
        assertEquals("com.chainedbox.wallet", wallet.getComponent().getPackageName());
        assertEquals(7, wallet.getIntExtra("id", 0));
        assertEquals(2, wallet.getIntExtra("num", 0));
        assertEquals("u1", wallet.getStringExtra("appuid"));
    }

    @Test
    public void withoutNetworkShowsRetryThatReloadsOnceBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so that it can be restored before the retry click.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityOpenUrl page = open();
        View retry = page.findViewById(R.id.rl_no_network);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With a network active again, the click hides the retry panel.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
    }

    private static ActivityOpenUrl open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOpenUrl.class)
                .putExtra("title", "免责声明").putExtra("url", UrlConstants.declareUrl);
        return Robolectric.buildActivity(ActivityOpenUrl.class, intent).setup().get();
    }
}
