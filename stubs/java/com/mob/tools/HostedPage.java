/*
 * Stand-in for the forum SDK maker's page base: a page that is not an Activity itself but is shown
 * inside a host Activity (PageHostActivity, declared in the manifest), which hands the page its
 * lifecycle, its activity results and its key presses.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.HashMap;

public class HostedPage {

    /** Pages on their way to a host, by the key the host finds in its intent. */
    private static final HashMap<String, HostedPage> WAITING = new HashMap<String, HostedPage>();
    private static int lastKey;

    /** The host Activity; set before onCreate() runs. */
    public Activity hostActivity;

    /** Shows the page in a new host Activity. */
    public void show(Context context) {
        show(context, null);
    }

    /** Shows the page (its callers give no intent). */
    public void show(Context context, Intent extras) {
        show(context, extras, null);
    }

    /** As show(Context, Intent), started from the host of the given page when it has one. */
    public void show(Context context, Intent extras, HostedPage from) {
        if (from != null && from.hostActivity != null) {
            context = from.hostActivity;
        }
        Intent intent = new Intent(context, PageHostActivity.class);
        String key;
        synchronized (WAITING) {
            key = String.valueOf(++lastKey);
            WAITING.put(key, this);
        }
        intent.putExtra(PageHostActivity.EXTRA_PAGE, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static HostedPage take(String key) {
        synchronized (WAITING) {
            return key == null ? null : WAITING.remove(key);
        }
    }

    /** The page's context: its host. */
    public Context getHostContext() {
        return hostActivity;
    }

    /** The host was created. */
    public void onCreate() {
    }

    /** The host resumed. */
    public void onResume() {
    }

    /** The host paused. */
    public void onPause() {
    }

    /** The host is being destroyed. */
    public void onDestroy() {
    }

    /** A key press; true when the page handled it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        hostActivity.startActivityForResult(intent, requestCode);
    }

    /** The result of an activity started with startActivityForResult(Intent, int). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Closes the page with its host. */
    public void finish() {
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }
}
