package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's TrackGroupArray: b is the length, a(int) one group.
 */
public final class TrackGroupArray {

    public final int b;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.b = groups.length;
    }

    public TrackGroup a(int index) {
        return groups[index];
    }
}
