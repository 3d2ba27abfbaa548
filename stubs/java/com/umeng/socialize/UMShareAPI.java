/*
 * Stand-in for the Umeng share SDK's API (not served here).
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Share apps' answers come back here; the stand-in's share board has already answered. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
