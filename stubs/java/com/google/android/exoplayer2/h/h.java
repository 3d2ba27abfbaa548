package com.google.android.exoplayer2.h;

/**
 * Stand-in for ExoPlayer's DataSource (name as the app uses it): only its Factory type.
 */
public interface h {

    /** DataSource.Factory */
    interface a_2 {
    }
}
