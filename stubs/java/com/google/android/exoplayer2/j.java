package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Stand-in for ExoPlayer's ExoPlayerFactory (name as the app uses it).
 */
public final class j {

    /** newSimpleInstance */
    public static ai a(Context context, g_2 renderersFactory, DefaultTrackSelector trackSelector,
                       DefaultLoadControl loadControl) {
        return new ai(renderersFactory, trackSelector, loadControl);
    }
}
