package com.google.android.exoplayer2.source.d.j;

import android.net.Uri;

import com.google.android.exoplayer2.h.h;
import com.google.android.exoplayer2.source.AdaptiveMediaSource;
import com.google.android.exoplayer2.source.m;

/**
 * Stand-in for ExoPlayer's HlsMediaSource.Factory (name as the app uses it).
 */
public class a_2 {

    public a_2(h.a_2 dataSourceFactory) {
    }

    /** createMediaSource */
    public m a(Uri uri) {
        return new AdaptiveMediaSource(uri);
    }
}
