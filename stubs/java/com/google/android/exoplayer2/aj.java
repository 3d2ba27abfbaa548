package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Timeline (name as the app uses it); only passed through.
 */
public class aj {
}
