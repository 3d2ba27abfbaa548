package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Stand-in for ExoPlayer's EventLogger: a debug aid; logs nothing here.
 */
public class EventLogger {

    public EventLogger(MappingTrackSelector trackSelector) {
    }
}
