/*
 * Unlike ExoPlayer's PlayerView, this only stores the player without showing video, and it ignores
 * every controller setting.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer's PlayerView: the player's surface, which here
 * draws nothing; it has no controller.
 */
public class PlayerView extends FrameLayout {

    private final FrameLayout overlayFrameLayout;
    private SimpleExoPlayer player;

    public PlayerView(Context context) {
        super(context);
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUseController(boolean useController) {
    }

    public void setControllerVisibilityListener(Object listener) {
    }

    public void setErrorMessageProvider(Object errorMessageProvider) {
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }
}
