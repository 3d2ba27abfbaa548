package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's PlaybackParameters; only passed through.
 */
public class PlaybackParameters {
}
