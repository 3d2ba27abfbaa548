/*
 * Runs a timer-driven state machine: prepare, seeks and reselection post readyRunnable after the
 * load control's delay, which selects tracks and enters ready, and scheduleEnd posts endRunnable.
 * Unlike ExoPlayer, onTimelineChanged and onPositionDiscontinuity are never sent.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer: a plain player that reads and draws nothing. It keeps
 * the state (1 idle, 2 buffering, 3 ready, 4 ended), play-when-ready, the duration, the position
 * (which runs on the system clock while ready and playing) and the buffered position, and tells
 * the registered listeners on the main looper, as ExoPlayer does. Buffering lasts as long as the
 * load control asks; as no media is read, every media gets the same length.
 */
public class SimpleExoPlayer {

    public static final long MEDIA_DURATION_MS = 45 * 60 * 1000L;
    /** C.TIME_UNSET: the duration before the media is known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final int[] rendererTypes;
    private final DefaultTrackSelector trackSelector;
    private final DefaultLoadControl loadControl;

    private MediaSource mediaSource;
    private TrackGroupArray[] rendererTrackGroups;
    private Format videoFormat;
    private boolean selectionPending;
    private boolean seekPending;
    private int playbackState = 1;
    private boolean playWhenReady;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private long positionRealtime;

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectionPending) {
                selectionPending = false;
                final TrackSelectionArray selections = trackSelector.selectTracks(rendererTrackGroups);
                videoFormat = selections.formats[0];
                final TrackGroupArray groups = rendererTrackGroups[0];
                notifyListeners(new Event() {
                    @Override
                    void send(Player.EventListener listener) {
                        listener.onTracksChanged(groups, selections);
                    }
                });
            }
            if (seekPending) {
                seekPending = false;
                notifyListeners(new Event() {
                    @Override
                    void send(Player.EventListener listener) {
                        listener.onSeekProcessed();
                    }
                });
            }
            durationMs = MEDIA_DURATION_MS;
            positionRealtime = SystemClock.elapsedRealtime();
            setLoading(false);
            setState(3);
        }
    };

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(4);
        }
    };

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        this.rendererTypes = renderersFactory.rendererTypes;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        trackSelector.init(new Runnable() {
            @Override
            public void run() {
                // the choice may have changed: select again after buffering the new track
                if (rendererTrackGroups != null) {
                    selectionPending = true;
                    if (playbackState == 3 || playbackState == 2) {
                        startBuffering(SimpleExoPlayer.this.loadControl.getBufferForPlaybackAfterRebufferMs());
                    }
                }
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike ExoPlayer, the logger is dropped and never receives events.
     */
    public void addAnalyticsListener(EventLogger eventLogger) {
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        durationMs = TIME_UNSET;
        positionMs = 0;
        videoFormat = null;
        Uri uri = source.getUri();
        // Malformed URIs fail here at once, before any buffering, with a source-type error.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())
                || (TextUtils.isEmpty(uri.getHost()) && TextUtils.isEmpty(uri.getPath()))) {
            final ExoPlaybackException error = new ExoPlaybackException(0, "Source error: " + uri);
            notifyListeners(new Event() {
                @Override
                void send(Player.EventListener listener) {
                    listener.onPlayerError(error);
                }
            });
            setState(1);
            return;
        }
        rendererTrackGroups = source.getTrackGroups();
        selectionPending = true;
        setLoading(true);
        startBuffering(loadControl.getBufferForPlaybackMs());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            positionRealtime = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            notifyState();
            scheduleEnd();
        }
    }

    public void seekTo(long positionMs) {
        if (durationMs > 0 && positionMs > durationMs) {
            positionMs = durationMs;
        }
        this.positionMs = Math.max(0, positionMs);
        positionRealtime = SystemClock.elapsedRealtime();
        if (playbackState != 1) {
            // Unlike ExoPlayer, no position discontinuity is reported before onSeekProcessed.
            seekPending = true;
            startBuffering(loadControl.getBufferForPlaybackAfterRebufferMs());
        }
    }

    /** 2 video, 1 audio */
    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** null until the tracks are chosen */
    public Format getVideoFormat() {
        return videoFormat;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = 1;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        if (playbackState == 3 && playWhenReady) {
            long position = positionMs + SystemClock.elapsedRealtime() - positionRealtime;
            return durationMs > 0 ? Math.min(position, durationMs) : position;
        }
        return positionMs;
    }

    public long getBufferedPosition() {
        if (durationMs <= 0) {
            return getCurrentPosition();
        }
        // Unlike ExoPlayer, nothing is loaded, so this is computed: at 10,000 ms with the default
        // 50,000 ms max buffer it reports 60,000.
        return Math.min(durationMs, getCurrentPosition() + loadControl.getMaxBufferMs());
    }

    /** The media being played (what the app handed to prepare). */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    private void startBuffering(long bufferMs) {
        positionMs = getCurrentPosition();
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        setState(2);
        handler.postDelayed(readyRunnable, bufferMs);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (playbackState == 3 && playWhenReady && durationMs > 0) {
            handler.postDelayed(endRunnable, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
        scheduleEnd();
    }

    private void setLoading(final boolean loading) {
        notifyListeners(new Event() {
            @Override
            void send(Player.EventListener listener) {
                listener.onLoadingChanged(loading);
            }
        });
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = playbackState;
        notifyListeners(new Event() {
            @Override
            void send(Player.EventListener listener) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    /** Events reach the listeners on the main looper, in order, and never after release. */
    private void notifyListeners(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    event.send(listener);
                }
            }
        });
    }

    private abstract static class Event {
        abstract void send(Player.EventListener listener);
    }
}
