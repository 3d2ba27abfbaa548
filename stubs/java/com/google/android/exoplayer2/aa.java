package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's helper that holds the default bodies of Player.EventListener (name as
 * the app uses it). The defaults do nothing.
 */
public final class aa {

    public static void a(z.a_2 listener, aj timeline, Object manifest, int reason) {
    }

    public static void a(z.a_2 listener, x playbackParameters) {
    }

    public static void b(z.a_2 listener, boolean shuffleModeEnabled) {
    }

    public static void b(z.a_2 listener, int reason) {
    }
}
