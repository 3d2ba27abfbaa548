package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for ExoPlayer's MediaSource: the media to play. It loads
 * nothing; it keeps the URI and offers the tracks a stream of its kind has: adaptive streams
 * (DASH, SmoothStreaming, HLS) two video qualities, progressive media one; each one audio track.
 */
public class MediaSource {

    private final Uri uri;
    private final boolean adaptive;

    protected MediaSource(Uri uri, boolean adaptive) {
        this.uri = uri;
        this.adaptive = adaptive;
    }

    public Uri getUri() {
        return uri;
    }

    /** The track groups per renderer: video first, then audio. */
    public TrackGroupArray[] getTrackGroups() {
        TrackGroup video = adaptive
                ? new TrackGroup(new Format(800000, 480), new Format(2000000, 720))
                : new TrackGroup(new Format(2000000, 720));
        return new TrackGroupArray[]{
                new TrackGroupArray(video),
                new TrackGroupArray(new TrackGroup(new Format(128000, -1)))};
    }
}
