package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's ExoPlaybackException (name as the app uses it).
 * type: 0 source, 1 renderer, 2 unexpected.
 */
public class h_2 extends Exception {

    public final int type;

    public h_2(int type, String message) {
        super(message);
        this.type = type;
    }
}
