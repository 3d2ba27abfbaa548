/*
 * A full-screen image viewer. createContentView stacks a ViewPager and a counter label in a black
 * FrameLayout; bindViews finds them by child index, feeds the pager from the images array, and
 * keeps the counter in "n/total" form as pages change. setImages must run before bindViews,
 * because bindViews reads the starting index only once.
 */
package com.mob.bbssdk.gui.pages.forum;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.bbssdk.gui.pages.BaseActivity;
import com.mob.bbssdk.gui.views.GlideImageView;

import java.util.Locale;

/**
 * 看图页面：左右翻看 setImages 给出的图片，从给出的那张开始；点图片关闭。
 */
public class DialogView extends BaseActivity {

    /**
     * Starts empty so the adapter reports zero pages if setImages is never called.
     */
    private String[] images = new String[0];
    private int index;

    public void setImages(String[] images, int index) {
        // A null array is stored as an empty one, so getCount never dereferences null.
        this.images = images == null ? new String[0] : images;
        // Stored unchecked; bindViews clamps it into range.
        this.index = index;
    }

    @Override
    protected boolean isTranslucentStatus() {
        // Lets the black viewer reach under the status bar.
        return true;
    }

    @Override
    protected View createContentView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        // -1 is MATCH_PARENT and -2 below is WRAP_CONTENT.
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        // The pager is child 0 and the counter child 1; bindViews depends on this order.
        root.addView(counter, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    protected void bindViews(View view) {
        FrameLayout root = (FrameLayout) view;
        ViewPager pager = (ViewPager) root.getChildAt(0);
        final TextView counter = (TextView) root.getChildAt(1);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read from the field on each call, so it reflects the current images array.
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GlideImageView image = new GlideImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // No placeholder drawable is passed.
                image.setImageUrl(images[position], null);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any image closes the viewer.
                        finish();
                    }
                });
                container.addView(image, -1, -1);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager keeps few pages alive; pages removed here are rebuilt by
                // instantiateItem when needed.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the first page shows "1/total".
                counter.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, images.length));
            }
        });
        // Clamps into range: with 3 images an index of 5 gives 2 and -1 gives 0; an empty array
        // gives 0.
        int start = Math.max(0, Math.min(index, images.length - 1));
        // Set directly because when start is 0, setCurrentItem does not move the pager and no
        // page-selected event arrives.
        counter.setText(String.format(Locale.getDefault(), "%d/%d", start + 1, images.length));
        pager.setCurrentItem(start);
    }
}
