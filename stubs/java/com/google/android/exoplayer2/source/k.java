package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.h.h;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource (name as the app uses it): progressive media.
 */
public class k extends m {

    k(Uri uri) {
        super(uri, false);
    }

    /** ExtractorMediaSource.Factory */
    public static class a_2 {
        public a_2(h.a_2 dataSourceFactory) {
        }

        /** createMediaSource */
        public m a(Uri uri) {
            return new k(uri);
        }
    }
}
