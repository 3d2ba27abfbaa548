package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.trackselection.d;

/**
 * Stand-in for ExoPlayer's EventLogger (name as the app uses it): a debug aid; logs nothing here.
 */
public class j {

    public j(d trackSelector) {
    }
}
