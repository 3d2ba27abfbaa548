package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Stand-in for ExoPlayer's MappingTrackSelector (name as the app uses it): maps the media's track
 * groups to the renderers, chooses one track per renderer, and tells the player when its choice
 * may have changed.
 */
public abstract class d {

    private a_2 currentMappedTrackInfo;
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

    /** getCurrentMappedTrackInfo: null until the player knows the media's tracks. */
    public final a_2 c() {
        return currentMappedTrackInfo;
    }

    /** Maps the groups (one array per renderer) and returns the chosen format per renderer. */
    public final g selectTracks(TrackGroupArray[] rendererTrackGroups) {
        currentMappedTrackInfo = new a_2(rendererTrackGroups);
        Format[] formats = new Format[rendererTrackGroups.length];
        for (int i = 0; i < rendererTrackGroups.length; i++) {
            formats[i] = selectTrack(i, rendererTrackGroups[i]);
        }
        return new g(formats);
    }

    protected abstract Format selectTrack(int rendererIndex, TrackGroupArray groups);

    /** MappingTrackSelector.MappedTrackInfo */
    public static final class a_2 {
        private final TrackGroupArray[] rendererTrackGroups;

        a_2(TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        /** getRendererCount */
        public int a() {
            return rendererTrackGroups.length;
        }

        /** getTrackGroups */
        public TrackGroupArray b(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
