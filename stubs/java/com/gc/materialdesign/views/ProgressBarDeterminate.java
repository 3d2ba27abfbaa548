/*
 * Stand-in for MaterialDesignLibrary's ProgressBarDeterminate (not served here): a thin bar that
 * draws progress/max over a light track.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarDeterminate extends View {

    private final Paint trackPaint = new Paint();
    private final Paint barPaint = new Paint();
    private int max = 100;
    private int progress = 0;

    /**
     * Unlike the library view, XML attributes such as max, progress and color are ignored, and
     * both colors are fixed.
     */
    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFD6E4FB);
        barPaint.setColor(0xFF3784F1);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        if (max > 0) {
            canvas.drawRect(0, 0, getWidth() * (float) progress / max, getHeight(), barPaint);
        }
    }
}
