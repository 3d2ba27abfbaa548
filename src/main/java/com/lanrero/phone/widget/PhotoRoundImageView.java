/*
 * Draws the image clipped to a rounded rectangle, then strokes an optional border inside the
 * view's edge. Each setter stores its value and calls invalidate so onDraw runs again with it; the
 * path, rectangle and paint are reused on every draw.
 */
package com.lanrero.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角（半径不小于宽高一半时为圆形）图片，可带边框
 */
public class PhotoRoundImageView extends ImageView {

    private int radius;
    private int borderWidth;
    private int borderColor = Color.WHITE;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rect is reset on every draw because the border step insets it in place.
        rect.set(0, 0, getWidth(), getHeight());
        // The radius is capped at half the shorter side: a 100x60 view with radius 50 uses 30,
        // giving fully round ends.
        float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);

        // 图片裁成圆角
        clipPath.reset();
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        // save and restore limit the clip to the image, so the border below is drawn without it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        // 边框画在内侧
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside; a 4 px border shrinks the rect by 2 px per side.
            rect.inset(half, half);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The corner radius shrinks by the same half width so the border follows the clipped
            // curve, floored at 0.
            canvas.drawRoundRect(rect, Math.max(0, r - half), Math.max(0, r - half), borderPaint);
        }
    }
}
