/*
 * Plays an Album's episodes one after another through one Player, an ExoMediaPlayer it creates. It
 * forwards controls to that player, relays the player's states to a PlaylistListener, and when an
 * episode ends it loads the next one by its real URL. setPlaylist must be called before any list
 * method runs or an episode ends, because playlist starts null.
 */
package com.lanrero.sdk.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;

import java.util.List;

public class PlaylistPlayer implements Player.PlayerListener {
    private Player.PlayerState state;
    private int errorCode;
    /**
     * Returned by getErrorMessage until onError replaces it.
     */
    private String errorMessage = "播放出现问题";
    private Album playlist;
    private PlaylistListener listener;
    /**
     * The last seek target; it is reset to 0 when an episode ends.
     */
    private long lastPosition = 0;
    private Player player;

    public PlaylistPlayer(Activity activity, PlaylistListener listener) {
        this.listener = listener;
        player = new ExoMediaPlayer(activity, this);
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        player.release();
    }

    public void playUrl(String url) {
        player.setUrl(url);
    }

    public void setPlaylist(Album playlist) {
        this.playlist = playlist;
    }

    public List<Episode> getVideoList() {
        return playlist.getVideoList();
    }

    public Episode getCurrentVideo() {
        return playlist.getCurrentVideo();
    }

    public Album getPlaylist() {
        return playlist;
    }

    public void selectVideo(Episode video) {
        playlist.setEpisode(video.getEpisode());
    }

    public void seekTo(long time) {
        // Loading is sent to the listener directly, before the player reports seeking, so the UI
        // changes at once.
        lastPosition = time;
        listener.onStateChanged(Player.PlayerState.loading);
        player.seekTo(time);
    }

    public void selectTrack(Player.TrackInfo trackInfo) {
        player.selectTrack(trackInfo);
    }

    public void setKeepScreenOn(boolean b) {
        player.getView().setKeepScreenOn(b);
    }

    public Player getPlayer() {
        return player;
    }

    public long getCurrentPosition() {
        // ExoMediaPlayer never returns a negative position, so lastPosition is used here only with
        // other Player implementations.
        return player.getCurrentPosition() > -1 ? player.getCurrentPosition() : lastPosition;
    }

    public long getDuration() {
        // Clamps the player's negative unknown-duration value to 0.
        return player.getDuration() > 0 ? player.getDuration() : 0;
    }

    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public List<Player.TrackInfo> getTrackList() {
        return player.getTrackList();
    }

    public Player.TrackInfo getCurrentTrack() {
        return player.getCurrentTrack();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public View getView() {
        return player.getView();
    }


    @Override
    public void onStateChanged(Player.PlayerState status) {
        this.state = status;
        listener.onStateChanged(status);
        Log.d("CTMediaConverter", "statusChanged status : " + status);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Code and message are stored first, so a listener reading getErrorMessage on the error
        // state sees the new text.
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        listener.onStateChanged(Player.PlayerState.error);
    }

    @Override
    public void onPlaybackEnded() {
        lastPosition = 0;
        int currentIndex = getVideoList().indexOf(getCurrentVideo());
        if (getVideoList().size() > (currentIndex + 1)) {
            Episode v = getVideoList().get(currentIndex + 1);
            // The new URL is loaded before selectVideo updates the album's current episode, and
            // the listener hears onVideoChanged last.
            player.setUrl(v.getRealVideoUrl());
            selectVideo(v);
            listener.onVideoChanged(v);
        } else {
            listener.onPlaylistEnded();
        }
    }

    @Override
    public void onPlaybackResumed() {
        listener.onPlaybackResumed();
    }

    public interface PlaylistListener {
        void onVideoChanged(Episode video);

        void onStateChanged(Player.PlayerState playerState);

        void onPlaylistEnded();

        void onPlaybackResumed();
    }
}
