/*
 * Stand-in for the forum SDK maker's scroll styles: LINEAR_DEC scrolls with a decelerating motion.
 */
package com.mob.tools.views;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public enum ScrollStyle {
    LINEAR_DEC;

    public Scroller getScroller(Context context) {
        return new Scroller(context, new DecelerateInterpolator());
    }
}
