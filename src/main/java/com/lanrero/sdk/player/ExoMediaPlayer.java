package com.lanrero.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.aa;
import com.google.android.exoplayer2.ai;
import com.google.android.exoplayer2.aj;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.h;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.h.q;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i.ah;
import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.x;
import com.google.android.exoplayer2.z;

import java.util.ArrayList;
import java.util.List;

/**
 * A Player built on ExoPlayer, shown without a controller. Every setUrl releases the old player
 * and builds a new one, and the same playerView is reused each time.
 */
public class ExoMediaPlayer implements Player {

    private DefaultTrackSelector trackSelector;
    private com.google.android.exoplayer2.ui.f playerView;
    private ai player;
    private m mediaSource;
    private Context context;
    private PlayerListener listener;
    private List<TrackInfo> trackList;
    private TrackGroupArray trackGroups;
    @Nullable
    private DefaultTrackSelector.SelectionOverride selectionOverride;
    private int videoTrackIndex = -1;
    /**
     * Set when tracks change and consumed at the next "ready" state, so onPlaybackResumed fires
     * once for each track change.
     */
    private boolean pendingStart = false;
    /**
     * This is never changed in this class, so every setUrl seeks to 1000 ms and new media starts 1
     * s in.
     */
    private long startPositionMs = 1000;
    private DefaultTrackSelector.Parameters trackParameters;
    private h.a_2 dataSourceFactory;
    private String userAgent;

    @Override
    public View getView() {
        return getPlayerView();
    }

    ExoMediaPlayer(Context context, PlayerListener listener) {

        this.listener = listener;
        this.context = context;
        trackList = new ArrayList<>();
        playerView = new com.google.android.exoplayer2.ui.f(context);
        playerView.setUseController(false); //不显示进度条
        playerView.setControllerVisibilityListener(null);
        playerView.setErrorMessageProvider(null);
        playerView.requestFocus();

        userAgent = ah.a(context, "sampleplayer");
        initPlayer();
        // Listeners see loading before any URL is set.
        this.listener.onStateChanged(PlayerState.loading);
    }

    private void initPlayer() {
        // This is a no-op while a player exists. release() nulls player so that setUrl can rebuild
        // it.
        if (player == null) {
            trackParameters = new DefaultTrackSelector.c().a();
            com.google.android.exoplayer2.trackselection.a_2.a_3 trackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.a_2.a_3();
            g_2 renderersFactory = new g_2(context,
                    2);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelector.a(trackParameters);
            trackGroups = null;
            player = j.a(context, renderersFactory, trackSelector, new PlayerLoadControl());
            player.a(eventListener);
            player.a(new com.google.android.exoplayer2.i.j(trackSelector));
            playerView.setPlayer(player);
        }
    }

    private z.a_2 eventListener = new z.a_2() {
        @Override
        public void a(boolean isLoading) {
            // Skipped while the state is 3 ("ready" below), so a loading flag during playback does
            // not turn the UI back to loading.
            if (isLoading&&player.i()!=3) {
                listener.onStateChanged(PlayerState.loading);
            }
        }

        @Override
        public void a() {
            listener.onStateChanged(PlayerState.loading);

        }

        @Override
        public void a(aj timeline, Object manifest, int reason) {
            aa.a(this, timeline, manifest, reason);
        }

        @Override
        public void a(h_2 error) {

            String errorString = "播放出错，请重试。";
            if (error.type == 0) {
                errorString = "数据源有问题";
            } else if (error.type == 1) {
                errorString = "播放器出错";
            } else if (error.type == 2) {
                errorString = "未知错误";
            }
            // The code is always -1. Types 0, 1 and 2 get their own message, and any other type
            // keeps the default one.
            listener.onError(-1, errorString);
            listener.onStateChanged(PlayerState.error);
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            Log.d("CTMediaConverter", "onPlayerStateChanged" + playbackState);
            // The track list is rebuilt on every state change, including before any tracks are
            // known.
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
                    if (pendingStart) {
                        player.a(true);
                        pendingStart = false;
                        listener.onPlaybackResumed();
                    }
                    break;
            }
        }

        @Override
        public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.g trackSelections) {
            // selectTrack changes tracks too, so choosing a quality also ends in onPlaybackResumed
            // once the player is ready.
            pendingStart = true;
            listener.onStateChanged(PlayerState.loading);
        }

        @Override
        public void a_(int repeatMode) {
            Log.d("CTMediaConverter", "onRepeatModeChanged" + repeatMode);
        }

        @Override
        public void a(x playbackParameters) {
            aa.a(this, playbackParameters);
        }

        @Override
        public void b(boolean shuffleModeEnabled) {
            aa.b(this, shuffleModeEnabled);
        }

        @Override
        public void b(int reason) {
            aa.b(this, reason);
        }
    };

    /**
     * Uses the first renderer with groups whose type is 2 ("video renderer"). If none matches,
     * trackGroups holds the last renderer examined and videoTrackIndex keeps its old value,
     * initially -1.
     */
    private void updateTrackList() {
        if (player != null) {
            com.google.android.exoplayer2.trackselection.d.a_2 mappedTrackInfo = trackSelector.c();
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.a(); i++) {
                    trackGroups = mappedTrackInfo.b(i);
                    if (trackGroups.b != 0) {
                        int trackType = player.b(i);
                        // video renderer
                        if (trackType == 2) {
                            videoTrackIndex = i;
                            break;
                        }
                    }
                }

                // getTrackList returns this same list, so callers see it cleared and refilled.
                trackList.clear();
                //显示多个清晰度的track
                for (int i = 0; i < trackGroups.b; i++) {
                    TrackGroup trackGroup = trackGroups.a(i);
                    for (int j = 0; j < trackGroup.a; j++) {
                        TrackInfo track = new TrackInfo();
                        track.setBitrate(trackGroup.a(j).l);
                        track.setHeight(trackGroup.a(j).m);
                        // 2160 is labelled "4K" and any other height gets a "P" suffix, e.g. 720
                        // becomes "720P".
                        if (trackGroup.a(j).m == 2160) {
                            track.setLabel("4K");
                        } else {
                            track.setLabel(String.valueOf(trackGroup.a(j).m) + "P");
                        }
                        trackList.add(track);
                    }
                }
            }
        }
    }

    @Override
    public void setUrl(String url) {
        // 释放资源
        release();
        // 初始化
        initPlayer();
        listener.onStateChanged(PlayerState.loading);

        if (player != null) {
            Uri uri = Uri.parse(url);
            n bandwidthMeter = new n();
            dataSourceFactory = new q(context, userAgent,
                    bandwidthMeter);
            int type = detectMediaType(uri);

            Log.d("CTMediaConverter", "setUrl: url = " + url);
            Log.d("CTMediaConverter", "setUrl: type = " + type);
            switch (type) {
                case 0:
                    mediaSource =
                            new com.google.android.exoplayer2.source.c.d.c(dataSourceFactory)
                                    .a(uri);
                    break;

                case 1:
                    mediaSource =
                            new com.google.android.exoplayer2.source.e.d.a_2(dataSourceFactory)
                                    .a(uri);
                    break;

                case 2:
                    mediaSource =
                            new com.google.android.exoplayer2.source.d.j.a_2(dataSourceFactory)
                                    .a(uri);
                    break;
                case 3:
                    mediaSource =
                            new k.a_2(
                                    dataSourceFactory)
                                    .a(uri);
                    break;
            }
            player.a(mediaSource);
            player.a(true);

            if (startPositionMs > 0) {
                player.a(startPositionMs);
            }
        }
    }

    public int detectMediaType(Uri uri) {
        String fileName = ah.d(uri.toString());
        int type;
        // The four checks cover every case mix of the letters m and u. Other names go to ah.b, and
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
            type = ah.b(uri);
        }

        return type;
    }

    @Override
    public void play() {
        if (player != null) {
            player.a(true);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.a(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.k() : false;
    }

    @Override
    public void seekTo(long time) {
        player.a(time);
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
        for (int i = 0; i < trackGroups.b; i++) {
            TrackGroup trackGroup = trackGroups.a(i);
            for (int j = 0; j < trackGroup.a; j++) {
                if (trackGroup.a(j).l == trackInfo.getBitrate() &&
                        trackGroup.a(j).m == trackInfo.getHeight()) {
                    trackPos = j;
                    groupPos = i;
                }
            }
        }
        selectionOverride = new DefaultTrackSelector.SelectionOverride(groupPos, trackPos);

        // 更新播放视频
        DefaultTrackSelector.c builder = trackSelector.b();
        builder.a(videoTrackIndex, false);
        if (selectionOverride != null) {
            builder.a(videoTrackIndex, trackGroups, selectionOverride);
        }
        else {
            builder.a(videoTrackIndex);
        }
        trackSelector.a(builder);
    }

    @Override
    public long getDuration() {
        // Never returns a negative value; the result is 0 until a positive duration is known.
        return player != null ? player.s() > 0 ? player.s() : 0 : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player.t();
    }

    @Override
    public long getBufferedPosition() {
        return player != null ? player.r() : 0;
    }

    @Override
    public List<TrackInfo> getTrackList() {
        return trackList;
    }

    /**
     * With no current format this returns a TrackInfo with a null label and zero bitrate and
     * height.
     */
    @Override
    public TrackInfo getCurrentTrack() {
        TrackInfo track = new TrackInfo();
        if (player.o() != null) {
            track.setBitrate(player.o().l);
            track.setHeight(player.o().m);
            if (player.o().m == 2160) {
                track.setLabel("4K");
            } else {
                track.setLabel(String.valueOf(player.o().m) + "P");
            }
        }
        return track;
    }

    public com.google.android.exoplayer2.ui.f getPlayerView() {
        return playerView;
    }

    @Override
    public void release() {
        if (player != null) {
            player.p();
            player = null;
            mediaSource = null;
            trackSelector = null;
            // The view itself is kept for the next initPlayer; only its overlay children are
            // dropped.
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }
}
