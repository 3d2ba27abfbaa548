/*
 * Unlike ExoPlayer, there is no indexOf or value equality.
 */
package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's TrackGroupArray.
 */
public final class TrackGroupArray {

    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
