package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultRenderersFactory. The stand-in player
 * has a video renderer and an audio renderer and decodes nothing.
 */
public class DefaultRenderersFactory {

    final int[] rendererTypes = {2, 1};

    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
    }
}
