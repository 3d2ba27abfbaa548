package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.g;

/**
 * Stand-in for ExoPlayer's Player interface (name as the app uses it): only its EventListener.
 * Playback states: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface z {

    /** Player.EventListener */
    interface a_2 {
        /** onTimelineChanged */
        void a(aj timeline, Object manifest, int reason);

        /** onTracksChanged */
        void a(TrackGroupArray trackGroups, g trackSelections);

        /** onLoadingChanged */
        void a(boolean isLoading);

        /** onPlayerStateChanged */
        void a(boolean playWhenReady, int playbackState);

        /** onRepeatModeChanged */
        void a_(int repeatMode);

        /** onShuffleModeEnabledChanged */
        void b(boolean shuffleModeEnabled);

        /** onPlayerError */
        void a(h_2 error);

        /** onPositionDiscontinuity */
        void b(int reason);

        /** onPlaybackParametersChanged */
        void a(x playbackParameters);

        /** onSeekProcessed */
        void a();
    }
}
