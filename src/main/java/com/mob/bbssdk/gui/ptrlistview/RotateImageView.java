/*
 * ImageView whose rotation also works below API 11, by rotating the canvas itself during drawing.
 */
package com.mob.bbssdk.gui.ptrlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 用来制作旋转箭头的ImageView，兼容2.3 */
public class RotateImageView extends ImageView {
	private float rotation;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setRotation(float rotation) {
		// From API 11 the platform rotation is used; below it the angle is stored and
		// postInvalidate, callable off the UI thread, schedules a redraw.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.setRotation(rotation);
		} else {
			this.rotation = rotation;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.onDraw(canvas);
		} else {
			// Rotates around the view's center; save and restore keep the rotation from carrying
			// into later drawing on this canvas.
			canvas.save();
			canvas.rotate(this.rotation, this.getWidth() / 2, this.getHeight()
					/ 2);
			super.onDraw(canvas);
			canvas.restore();
		}
	}
}
