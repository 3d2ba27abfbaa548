/*
 * Shows a centered icon above gray text for either an empty list or a load error. The icon ids,
 * text ids and retry listener are set first; setEmpty then picks one pair and, only in the error
 * state, makes the whole view clickable with the retry listener.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表的空视图：没有数据时显示空图标和文字；出错时显示错误图标和文字，点击重试。
 */
public class EmptyView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    /**
     * Resource ids stay 0 until setImageRes and setTextRes run; setEmpty passes them straight to
     * the image and text views.
     */
    private int emptyIcon, errorIcon, emptyText, errorText;
    private OnClickListener retryListener;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff999999);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageRes(int emptyIcon, int errorIcon) {
        this.emptyIcon = emptyIcon;
        this.errorIcon = errorIcon;
    }

    public void setTextRes(int emptyText, int errorText) {
        this.emptyText = emptyText;
        this.errorText = errorText;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    /** noNet 为 true 时显示错误状态，点击重试 */
    public void setEmpty(boolean noNet) {
        int icon = noNet ? errorIcon : emptyIcon;
        int text = noNet ? errorText : emptyText;
        imageView.setImageResource(icon);
        textView.setText(text);
        // In the empty state the listener is removed and clickable turned off, so taps do nothing;
        // e.g. setEmpty(true) then setEmpty(false) drops the retry.
        setOnClickListener(noNet ? retryListener : null);
        setClickable(noNet);
    }
}
