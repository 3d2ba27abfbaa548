package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's DefaultLoadControl: the buffering policy. The stand-in player waits
 * bufferForPlaybackMs (after a seek or track change bufferForPlaybackAfterRebufferMs) before it
 * reports ready, and keeps up to maxBufferMs buffered ahead of the playhead.
 */
public class DefaultLoadControl {

    private final int maxBufferMs;
    private final int bufferForPlaybackMs;
    private final int bufferForPlaybackAfterRebufferMs;

    public DefaultLoadControl() {
        this(15000, 50000, 2500, 5000);
    }

    protected DefaultLoadControl(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                 int bufferForPlaybackAfterRebufferMs) {
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    public int getBufferForPlaybackMs() {
        return bufferForPlaybackMs;
    }

    public int getBufferForPlaybackAfterRebufferMs() {
        return bufferForPlaybackAfterRebufferMs;
    }
}
