/*
 * Fixes ExoPlayer buffering thresholds, in milliseconds, through DefaultLoadControl; holds no
 * state.
 */
package com.lanrero.sdk.player;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * 播放缓冲策略：起播只等 1 秒缓冲，拖动或切换清晰度后等 2 秒，最多预先缓冲 30 秒
 */
public class PlayerLoadControl extends DefaultLoadControl {

    public PlayerLoadControl() {
        super(10000, 30000, 1000, 2000);
    }
}
