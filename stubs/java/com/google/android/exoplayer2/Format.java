package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Format: the bitrate and the height (-1 for audio).
 */
public class Format {

    public final int bitrate;
    public final int height;

    public Format(int bitrate, int height) {
        this.bitrate = bitrate;
        this.height = height;
    }
}
