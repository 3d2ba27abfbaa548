package com.google.android.exoplayer2.h;

/**
 * Stand-in for ExoPlayer's DefaultBandwidthMeter (name as the app uses it); measures nothing.
 */
public class n {
}
