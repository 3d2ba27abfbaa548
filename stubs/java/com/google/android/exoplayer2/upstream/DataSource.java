package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DataSource: only its Factory type.
 */
public interface DataSource {

    interface Factory {
    }
}
