/*
 * Implements Player on top of ExoPlayer. The constructor builds a PlayerView with its controls
 * hidden and one SimpleExoPlayer attached to it. setUrl releases that player and builds a new one
 * on the same view for each address, choosing a DASH, SmoothStreaming, HLS or progressive source
 * from the URL. eventListener turns ExoPlayer callbacks into PlayerState values on the
 * PlayerListener and refreshes trackList on each state change. selectTrack then uses the
 * trackGroups and videoTrackIndex that this refresh leaves behind to pin one rendition.
 */
package com.lanrero.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player.EventListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ExoMediaPlayer implements Player {

    /**
     * Rebuilt with each player and cleared by release, so selectTrack and updateTrackList depend
     * on initPlayer having run since.
     */
    private DefaultTrackSelector trackSelector;
    private com.google.android.exoplayer2.ui.PlayerView playerView;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private Context context;
    private PlayerListener listener;
    /**
     * The same list instance is handed out by getTrackList and refilled in place, so anyone
     * holding it sees later updates.
     */
    private List<TrackInfo> trackList;
    /**
     * Set by updateTrackList to the groups of the video renderer it finds; initPlayer resets it to
     * null for each new player.
     */
    private TrackGroupArray trackGroups;
    @Nullable
    private DefaultTrackSelector.SelectionOverride selectionOverride;
    /**
     * Stays -1 until updateTrackList finds a renderer whose type is video, and is then used as the
     * renderer index in selectTrack.
     */
    private int videoTrackIndex = -1;
    /**
     * Raised on a track change and consumed at the next ready state, which forces playback on and
     * sends onPlaybackResumed once.
     */
    private boolean pendingStart = false;
    /**
     * Never reassigned, so every setUrl seeks to 1000 ms after preparing.
     */
    private long startPositionMs = 1000;
    private DefaultTrackSelector.Parameters trackParameters;
    private DataSource.Factory dataSourceFactory;
    private String userAgent;

    @Override
    public View getView() {
        return getPlayerView();
    }

    /**
     * The view is created once here and reused by every player that setUrl builds later. Loading
     * is reported before any URL is set.
     */
    ExoMediaPlayer(Context context, PlayerListener listener) {

        this.listener = listener;
        this.context = context;
        trackList = new ArrayList<>();
        playerView = new com.google.android.exoplayer2.ui.PlayerView(context);
        playerView.setUseController(false); //不显示进度条
        playerView.setControllerVisibilityListener(null);
        playerView.setErrorMessageProvider(null);
        playerView.requestFocus();

        // Built once and reused by each data source factory that setUrl creates.
        userAgent = Util.getUserAgent(context, "sampleplayer");
        initPlayer();
        this.listener.onStateChanged(PlayerState.loading);
    }

    /**
     * Does nothing while a player exists, so release must run first to get a fresh one; setUrl
     * does exactly that.
     */
    private void initPlayer() {
        if (player == null) {
            trackParameters = new DefaultTrackSelector.ParametersBuilder().build();
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context,
                    2);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelector.setParameters(trackParameters);
            // Old groups belong to the previous player, so they are dropped until updateTrackList
            // runs again.
            trackGroups = null;
            player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, new PlayerLoadControl());
            player.addListener(eventListener);
            // EventLogger writes the player's analytics events to the log.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Attaching to the same view makes the new player render where the old one did.
            playerView.setPlayer(player);
        }
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Loading is reported only when the player is not already ready (state 3), so
            // buffering ahead while playing does not switch the UI back to loading.
            if (isLoading&&player.getPlaybackState()!=3) {
                listener.onStateChanged(PlayerState.loading);
            }
        }

        @Override
        public void onSeekProcessed() {
            // Each finished seek reports loading; the ready state that follows moves the state on
            // to playing or paused.
            listener.onStateChanged(PlayerState.loading);

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // The message depends on the exception's type field, with a general fallback for any
            // other type. The error code sent is always -1, and the message goes out before the
            // error state.
            String errorString = "播放出错，请重试。";
            if (error.type == 0) {
                errorString = "数据源有问题";
            } else if (error.type == 1) {
                errorString = "播放器出错";
            } else if (error.type == 2) {
                errorString = "未知错误";
            }
            listener.onError(-1, errorString);
            listener.onStateChanged(PlayerState.error);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("CTMediaConverter", "onPlayerStateChanged" + playbackState);
            // The track list is rebuilt on every state change, so it is filled once mapped track
            // info exists, which updateTrackList checks for.
            updateTrackList();
            switch (playbackState) {
                case 2: // buffering
                    listener.onStateChanged(PlayerState.loading);
                    break;
                case 4: // ended
                    Log.d("CTMediaConverter", "onPlayerStateChanged: STATE_ENDED");
                    listener.onPlaybackEnded();
                    break;
                case 3: // ready; a pause is reported with the same state
                    listener.onStateChanged(playWhenReady ? PlayerState.playing : PlayerState.paused);
                    // After a track change, playback is forced on even if it was paused. Changing
                    // play-when-ready brings a fresh state callback that reports playing, and
                    // clearing pendingStart keeps onPlaybackResumed to one call.
                    if (pendingStart) {
                        player.setPlayWhenReady(true);
                        pendingStart = false;
                        listener.onPlaybackResumed();
                    }
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            // Also fires when a newly prepared source exposes its tracks, so each new URL passes
            // through the pendingStart path.
            pendingStart = true;
            listener.onStateChanged(PlayerState.loading);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.d("CTMediaConverter", "onRepeatModeChanged" + repeatMode);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            EventListener.super.onPositionDiscontinuity(reason);
        }
    };

    /**
     * Scans renderers in order and stops at the first one with groups whose type is video, keeping
     * that renderer's groups in trackGroups. It then turns every format in every group into a
     * TrackInfo. Example: one group holding a 720-high and a 2160-high format yields the labels
     * 720P and 4K.
     */
    private void updateTrackList() {
        if (player != null) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    if (trackGroups.length != 0) {
                        int trackType = player.getRendererType(i);
                        // video renderer
                        if (trackType == 2) {
                            videoTrackIndex = i;
                            break;
                        }
                    }
                }

                // Cleared only when mapped info exists, so a call made before that keeps the
                // previous list.
                trackList.clear();
                //显示多个清晰度的track
                for (int i = 0; i < trackGroups.length; i++) {
                    TrackGroup trackGroup = trackGroups.get(i);
                    for (int j = 0; j < trackGroup.length; j++) {
                        TrackInfo track = new TrackInfo();
                        track.setBitrate(trackGroup.getFormat(j).bitrate);
                        track.setHeight(trackGroup.getFormat(j).height);
                        // Only a height of exactly 2160 gets a name; any other height becomes the
                        // number plus P, so 1080 gives 1080P.
                        if (trackGroup.getFormat(j).height == 2160) {
                            track.setLabel("4K");
                        } else {
                            track.setLabel(String.valueOf(trackGroup.getFormat(j).height) + "P");
                        }
                        trackList.add(track);
                    }
                }
            }
        }
    }

    /**
     * Order matters: release drops the old player, initPlayer builds a new one on the same view,
     * and then the new source is prepared, autoplay is requested and the start seek is applied.
     */
    @Override
    public void setUrl(String url) {
        // 释放资源
        release();
        // 初始化
        initPlayer();
        listener.onStateChanged(PlayerState.loading);

        if (player != null) {
            Uri uri = Uri.parse(url);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            dataSourceFactory = new DefaultDataSourceFactory(context, userAgent,
                    bandwidthMeter);
            int type = detectMediaType(uri);

            Log.d("CTMediaConverter", "setUrl: url = " + url);
            Log.d("CTMediaConverter", "setUrl: type = " + type);
            // Case values follow Util.inferContentType: 0 is DASH, 1 SmoothStreaming, 2 HLS and 3
            // any other type, which uses the extractor-based progressive source.
            switch (type) {
                case 0:
                    mediaSource =
                            new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(uri);
                    break;

                case 1:
                    mediaSource =
                            new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(uri);
                    break;

                case 2:
                    mediaSource =
                            new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(uri);
                    break;
                case 3:
                    mediaSource =
                            new ExtractorMediaSource.Factory(
                                    dataSourceFactory)
                                    .createMediaSource(uri);
                    break;
            }
            // Autoplay is requested right after prepare, so playback begins once the player is
            // ready without a play() call.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);

            if (startPositionMs > 0) {
                player.seekTo(startPositionMs);
            }
        }
    }

    /**
     * The whole URI string is lower-cased before the suffix test. Because the test uses endsWith,
     * a query after the suffix, as in a/b.m3u8?t=1, falls through to inferContentType instead of
     * being taken as HLS here.
     */
    public int detectMediaType(Uri uri) {
        String fileName = Util.toLowerInvariant(uri.toString());
        int type;
        // The four checks cover every case mix of the letters m and u. Other names go to Util.inferContentType, and
        // only results 0–3 build a source below.
        if(fileName.endsWith(".m3u8")
                || fileName.endsWith(".M3u8")
                || fileName.endsWith(".m3U8")
                || fileName.endsWith(".M3U8"))
        {
            // HLS
            type = 2;
        }
        else
        {
            type = Util.inferContentType(uri);
        }

        return type;
    }

    @Override
    public void play() {
        if (player != null) {
            // Only sets play-when-ready; if the player is not ready yet, it starts once it is.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it reads true while buffering as long as play was
        // last requested.
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
        // Seeking is reported at once; onSeekProcessed later moves the state to loading, and ready
        // then moves it to playing or paused.
        listener.onStateChanged(PlayerState.seeking);
    }

    /**
     * Needs trackGroups filled by updateTrackList. The last track matching both bitrate and height
     * wins, with the index of the group that holds it; with no match both stay -1.
     */
    @Override
    public void selectTrack(TrackInfo trackInfo) {
        int groupPos = -1;
        int trackPos = -1;
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                if (trackGroup.getFormat(j).bitrate == trackInfo.getBitrate() &&
                        trackGroup.getFormat(j).height == trackInfo.getHeight()) {
                    trackPos = j;
                    groupPos = i;
                }
            }
        }
        selectionOverride = new DefaultTrackSelector.SelectionOverride(groupPos, trackPos);

        // 更新播放视频
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        // The video renderer is re-enabled before the override is applied; setParameters makes the
        // selector choose tracks again.
        builder.setRendererDisabled(videoTrackIndex, false);
        if (selectionOverride != null) {
            builder.setSelectionOverride(videoTrackIndex, trackGroups, selectionOverride);
        }
        else {
            builder.clearSelectionOverrides(videoTrackIndex);
        }
        trackSelector.setParameters(builder);
    }

    @Override
    public long getCurrentPosition() {
        // Never returns a negative value; the result is 0 until a positive position is known.
        return player != null ? player.getCurrentPosition() > 0 ? player.getCurrentPosition() : 0 : 0;
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public long getDuration() {
        // 0 with no player; otherwise ExoPlayer's value, which is a negative constant while the
        // duration is unknown. PlaylistPlayer clamps that to 0.
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public List<TrackInfo> getTrackList() {
        return trackList;
    }

    @Override
    public TrackInfo getCurrentTrack() {
        TrackInfo track = new TrackInfo();
        if (player.getVideoFormat() != null) {
            track.setBitrate(player.getVideoFormat().bitrate);
            track.setHeight(player.getVideoFormat().height);
            if (player.getVideoFormat().height == 2160) {
                track.setLabel("4K");
            } else {
                track.setLabel(String.valueOf(player.getVideoFormat().height) + "P");
            }
        }
        return track;
    }

    public com.google.android.exoplayer2.ui.PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }
}
