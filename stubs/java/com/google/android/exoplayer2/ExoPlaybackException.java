package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's ExoPlaybackException.
 * type: 0 source, 1 renderer, 2 unexpected.
 */
public class ExoPlaybackException extends Exception {

    public final int type;

    public ExoPlaybackException(int type, String message) {
        super(message);
        this.type = type;
    }
}
