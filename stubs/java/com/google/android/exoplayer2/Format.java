package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Format: l is the bitrate, m the height (-1 for audio).
 */
public class Format {

    public final int l;
    public final int m;

    public Format(int bitrate, int height) {
        this.l = bitrate;
        this.m = height;
    }
}
