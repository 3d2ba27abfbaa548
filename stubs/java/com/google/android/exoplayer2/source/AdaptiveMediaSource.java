package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer's DASH, SmoothStreaming and HLS media sources: adaptive media.
 */
public class AdaptiveMediaSource extends MediaSource {

    public AdaptiveMediaSource(Uri uri) {
        super(uri, true);
    }
}
