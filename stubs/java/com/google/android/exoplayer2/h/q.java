package com.google.android.exoplayer2.h;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultDataSourceFactory (name as the app uses it); the stand-in
 * player reads no data.
 */
public class q implements h.a_2 {

    public q(Context context, String userAgent, n listener) {
    }
}
