/*
 * Wraps an Android Dialog so a caller can inflate or pass in a content view and show it in one
 * step. The constructor reads the window and its layout params once, and showView applies the
 * optional animation, width and height to them each time it runs. closeDialog hides and then
 * dismisses the dialog, and failures in either step are swallowed.
 */
package com.lanrero.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrero.phone.R;

public class CustomDialog extends Dialog {

    private Context context;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    private View contentView;
    /**
     * 动画
     */
    private int windowAnimations = -1;
    private int width;
    private int height;

    public CustomDialog(Context context, int res) {
        super(context, res);
        this.context = context;
        // The window is fetched here so that showView keeps changing the same layoutParams object
        // and writing it back with setAttributes.
        window = this.getWindow();
        layoutParams = window.getAttributes();
    }

    public CustomDialog(Context context) {
        this(context, R.style.Dialog);
    }

    /**
     * 填充页面
     */
    public View inflateView(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent and is sized only through the layoutParams that
        // showView sets on the window.
        View v = inflater.inflate(layoutId, null); // 得到加载view
        showView(v);
        return v;
    }

    /**
     * 显示页面
     */
    public void showView(View v) {
        contentView = v;
        this.setContentView(contentView);
        // A value of -1 means no animation has been chosen, so the window keeps its default
        // animation.
        if (windowAnimations != -1) {
            window.setWindowAnimations(windowAnimations);// 设置窗口弹出动画
        }
        // A width of 0 leaves the window's existing width untouched, while a height of 0 or less
        // always falls back to WRAP_CONTENT.
        if (width != 0) {
            layoutParams.width = width; // 设置dialog宽度
        }
        if (height > 0) {
            layoutParams.height = height;// 设置dialog高度
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(layoutParams);
        // If showing fails, the exception is dropped and the caller still gets its view back, even
        // though the dialog may not be on screen.
        try {
            this.show();
        } catch (Exception ex) {
            // 忽略显示失败
        }
    }

    /**
     * 关闭对话框
     */
    public void closeDialog() {
        try {
            hide();
            dismiss();
        } catch (Exception ex) {
        }

    }

}
