package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's PlaybackParameters (name as the app uses it); only passed through.
 */
public class x {
}
