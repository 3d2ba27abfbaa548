package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultRenderersFactory (name as the app uses it). The stand-in player
 * has a video renderer and an audio renderer and decodes nothing.
 */
public class g_2 {

    final int[] rendererTypes = {2, 1};

    public g_2(Context context, int extensionRendererMode) {
    }
}
