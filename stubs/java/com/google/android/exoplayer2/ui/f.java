package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ai;

/**
 * Stand-in for ExoPlayer's PlayerView (name as the app uses it): the player's surface, which here
 * draws nothing; it has no controller.
 */
public class f extends FrameLayout {

    private final FrameLayout overlayFrameLayout;
    private ai player;

    public f(Context context) {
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

    public void setPlayer(ai player) {
        this.player = player;
    }

    public ai getPlayer() {
        return player;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }
}
