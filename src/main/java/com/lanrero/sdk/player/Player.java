/*
 * Defines what PlaylistPlayer needs from a video backend: playback control, position and track
 * queries, and a view to embed. The backend pushes state changes, errors and end of playback back
 * through PlayerListener.
 */
package com.lanrero.sdk.player;

import android.view.View;

import java.util.List;

public interface Player {

    enum PlayerState {
        init, ready, playing, paused, loading, seeking, error
    }

    /**
     * ExoMediaPlayer calls these from its player event callbacks; PlaylistPlayer is the
     * implementation shown.
     */
    interface PlayerListener {
        void onStateChanged(PlayerState status);

        void onError(int errorCode, String errorMessage);

        void onPlaybackEnded();

        void onPlaybackResumed();
    }

    /**
     * Describes one rendition. selectTrack matches only on bitrate and height, so label is for
     * display.
     */
    class TrackInfo {
        private String label;
        private int bitrate;
        private int height;

        public void setHeight(int height) {
            this.height = height;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getHeight() {
            return height;
        }
    }

    void play();

    void setUrl(java.lang.String url);

    void selectTrack(TrackInfo trackInfo);

    void seekTo(long time);

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    List<TrackInfo> getTrackList();

    TrackInfo getCurrentTrack();

    void release();

    View getView();
}
