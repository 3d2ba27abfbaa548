/*
 * Shows an image fetched by URL through ImageLoader, with an optional placeholder and an optional
 * circular clip applied in onDraw. setImageUrl records the requested URL, shows the placeholder or
 * nothing, and starts a load whose bitmap is applied only if that URL is still the latest one.
 * clear forgets the URL, so a load still pending is then ignored.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mob.bbssdk.gui.image.ImageLoader;

/**
 * 显示网络图片的ImageView：先显示默认图，图片加载后替换；可以显示为圆形。
 */
public class GlideImageView extends ImageView {

    private boolean circle;
    private String url;
    private final Path clip = new Path();

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle() {
        circle = true;
        invalidate();
    }

    /** defaultRes 为 null 或 0 时没有默认图 */
    public void setImageUrl(final String url, Integer defaultRes) {
        this.url = url;
        // Null and 0 both mean no placeholder; the null check runs first so a null Integer is
        // never unboxed.
        if (defaultRes != null && defaultRes != 0) {
            setImageResource(defaultRes);
        } else {
            setImageDrawable(null);
        }
        // A null or empty URL starts no load and leaves the placeholder showing.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(getContext(), 0, url, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(boolean success, int type, String loaded, String file, Bitmap bmp) {
                    // the view may show another url by now
                    if (success && TextUtils.equals(loaded, GlideImageView.this.url)) {
                        setImageBitmap(bmp);
                    }
                }
            });
        }
    }

    public void clear() {
        url = null;
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            clip.reset();
            // The circle is centered with the shorter side as diameter; e.g. a 100x60 view clips
            // to radius 30 at (50, 30).
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
