/*
 * Text field with long-press and text selection turned off that tells a listener when the Back key
 * is released, before the input method handles the key.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ReplyInputEditText extends EditText {
    public ReplyInputEditText(Context context) {
        super(context);
        configureInput();
    }

    public ReplyInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureInput();
    }

    public ReplyInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureInput();
    }

    private void configureInput() {
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is reported; returning false leaves the key unconsumed so normal Back
        // handling still runs, and key down goes to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onBackPressed();
                }
                return false;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyPreImeListener {
        void onBackPressed();
    }

    /**
     * Null until set, in which case Back is simply passed on.
     */
    OnKeyPreImeListener listener;

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        this.listener = listener;
    }
}
