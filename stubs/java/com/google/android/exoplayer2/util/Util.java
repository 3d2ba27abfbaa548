/*
 * Unlike ExoPlayer's Util, the user agent built here carries neither the app's version name nor
 * the ExoPlayer library version.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * Stand-in for ExoPlayer's Util: the helpers the app calls.
 */
public final class Util {

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
    }

    public static String toLowerInvariant(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }

    /** 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other, by the path's ending. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : toLowerInvariant(uri.getPath());
        if (path.endsWith(".mpd")) {
            return 0;
        } else if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith("/manifest")) {
            return 1;
        } else if (path.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }
}
