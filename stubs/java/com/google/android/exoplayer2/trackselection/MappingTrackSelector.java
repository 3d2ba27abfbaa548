package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Stand-in for ExoPlayer's MappingTrackSelector: maps the media's track
 * groups to the renderers, chooses one track per renderer, and tells the player when its choice
 * may have changed.
 */
public abstract class MappingTrackSelector {

    private MappedTrackInfo currentMappedTrackInfo;
    private Runnable invalidationListener;

    /** Called by the player that uses this selector. */
    public final void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    protected final void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    /** null until the player knows the media's tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** Maps the groups (one array per renderer) and returns the chosen format per renderer. */
    public final TrackSelectionArray selectTracks(TrackGroupArray[] rendererTrackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererTrackGroups);
        Format[] formats = new Format[rendererTrackGroups.length];
        for (int i = 0; i < rendererTrackGroups.length; i++) {
            formats[i] = selectTrack(i, rendererTrackGroups[i]);
        }
        return new TrackSelectionArray(formats);
    }

    protected abstract Format selectTrack(int rendererIndex, TrackGroupArray groups);

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
