package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for ExoPlayer's TrackSelectionArray (name as the app uses it): the format chosen for
 * each renderer, null where the renderer is off.
 */
public final class g {

    public final Format[] formats;

    public g(Format[] formats) {
        this.formats = formats;
    }
}
