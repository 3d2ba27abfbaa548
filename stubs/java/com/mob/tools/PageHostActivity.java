/*
 * Stand-in for the forum SDK maker's host Activity of its pages (com.mob.tools.HostedPage): it takes the
 * page named in its intent and passes its lifecycle, results and keys on to it.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class PageHostActivity extends Activity {

    static final String EXTRA_PAGE = "com.mob.tools.page";

    private HostedPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = HostedPage.take(getIntent().getStringExtra(EXTRA_PAGE));
        if (page == null) {
            // recreated after the process was gone: the page went with it
            finish();
            return;
        }
        page.hostActivity = this;
        page.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page != null) {
            page.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (page != null && page.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
