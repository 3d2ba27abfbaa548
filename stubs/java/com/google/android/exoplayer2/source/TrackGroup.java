package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for ExoPlayer's TrackGroup: a is the length, a(int) the format of one track.
 */
public final class TrackGroup {

    public final int a;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.a = formats.length;
    }

    public Format a(int index) {
        return formats[index];
    }
}
