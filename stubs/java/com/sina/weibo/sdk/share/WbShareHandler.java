/*
 * Stand-in for the Weibo SDK's share handler (not served here): reads a share answer that the
 * Weibo app hands back in the intent extra "weibo_share_result" (0 ok, 1 cancelled, 2 failed);
 * an intent without it is no share answer.
 */
package com.sina.weibo.sdk.share;

import android.content.Intent;

public class WbShareHandler {

    public static final String EXTRA_RESULT = "weibo_share_result";

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        int result = intent.getIntExtra(EXTRA_RESULT, 2);
        if (result == 0) {
            callback.onWbShareSuccess();
        } else if (result == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
