/*
 * Title bar whose constructor inflates its layout, sets its background colour and finds its six
 * child views, all by resource name through ResourceLookup, then keeps those children in fields.
 * The setters, reset and the back-button methods change only the text, image and visibility of
 * those fields. The getters hand the children out so callers can set click listeners or text
 * themselves. setTitleView swaps the contents of the centre container for a caller's view.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.tools.util.ResourceLookup;

/**
 * 页面的标题栏：左边是返回图标和文字按钮，中间是标题，右边是文字按钮和图标。
 */
public class TitleBar extends FrameLayout {

    private ImageView leftImage;
    private TextView leftText;
    private ViewGroup titleLayout;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightImage;

    public TitleBar(Context context) {
        super(context);
        // The layout is attached to this bar as its root, which must happen before the
        // findViewById lookups below, or they would return null.
        LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bbs_view_titlebar"), this);
        setBackgroundColor(context.getResources().getColor(ResourceLookup.getColorId(context, "bbs_title_bg")));
        leftImage = (ImageView) findViewById(ResourceLookup.getViewId(context, "bbs_titlebar_left_image"));
        leftText = (TextView) findViewById(ResourceLookup.getViewId(context, "bbs_titlebar_left_text"));
        titleLayout = (ViewGroup) findViewById(ResourceLookup.getViewId(context, "bbs_titlebar_title_layout"));
        titleText = (TextView) findViewById(ResourceLookup.getViewId(context, "bbs_titlebar_title"));
        rightText = (TextView) findViewById(ResourceLookup.getViewId(context, "bbs_titlebar_right_text"));
        rightImage = (ImageView) findViewById(ResourceLookup.getViewId(context, "bbs_titlebar_right_image"));
    }

    /** 回到初始状态：只有返回图标和空标题 */
    public void reset() {
        // Only the left image is made visible again; the left text and both right views are
        // hidden, so any buttons set up earlier disappear.
        setTitle("");
        showBackButton();
        leftText.setVisibility(GONE);
        rightText.setVisibility(GONE);
        rightImage.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** 用自己的view代替中间的标题 */
    public void setTitleView(View view) {
        // Removing the old children first means repeated calls keep only the last view, which is
        // sized to fill the container.
        titleLayout.removeAllViews();
        titleLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hideBackButton() {
        leftImage.setVisibility(GONE);
    }

    public void showBackButton() {
        leftImage.setVisibility(VISIBLE);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        // Setting an image also makes the view visible again, undoing the GONE that reset applies.
        rightImage.setVisibility(VISIBLE);
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }
}
