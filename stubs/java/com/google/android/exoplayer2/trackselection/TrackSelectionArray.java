package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for ExoPlayer's TrackSelectionArray: the format chosen for each renderer, null where
 * the renderer is off.
 */
public final class TrackSelectionArray {

    public final Format[] formats;

    public TrackSelectionArray(Format[] formats) {
        this.formats = formats;
    }
}
