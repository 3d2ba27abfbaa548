package com.google.android.exoplayer2.i;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * Stand-in for ExoPlayer's Util (name as the app uses it): the helpers the app calls.
 */
public final class ah {

    /** getUserAgent */
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
    }

    /** toLowerInvariant */
    public static String d(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }

    /** inferContentType: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other, by the path's ending. */
    public static int b(Uri uri) {
        String path = uri.getPath() == null ? "" : d(uri.getPath());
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
