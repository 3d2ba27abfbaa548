package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's AdaptiveTrackSelection: only its Factory type. Without an override the
 * stand-in selector picks the highest bitrate of the first group, as adaptive selection does when
 * the bandwidth allows it.
 */
public class AdaptiveTrackSelection {

    public static class Factory {
    }
}
