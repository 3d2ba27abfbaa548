/*
 * Keeps one shared loading dialog in static fields, tied by reference to the Context that last
 * opened it. loadDialog builds the dialog on first use, or after closeLoading has cleared it, and
 * otherwise shows the existing one again. With the default layout, it switches between a spinner
 * and a text line. closeLoading dismisses the dialog and nulls both the dialog and the context, so
 * the next call builds a fresh one. closeAfterDelay schedules that close through DelayedAction,
 * optionally followed by the caller's callback.
 */
package com.lanrero.phone.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanrero.phone.R;
import com.lanrero.phone.util.DelayedAction;

public class LoadingDialog {

    /**
     * Holds the Context the current dialog was built with, and loadDialog compares it by reference
     * to decide whether the dialog can be reused.
     */
    private static Context context;
    /**
     * 实例化Dialog
     */
    private static CustomDialog dialog;
    private static View progressView;
    private static TextView loadingText;

    /**
     * 加载提示层id
     */
    private static int defaultLayout = R.layout.common_loading_dialog;
    private static int currentLayout;

    /**
     * 层view
     */
    private static View rootView;

    /**
     * 加载层
     */
    private static View loadDialog(Context cxt, String txt, int layout) {

        /**
         * 避免不同的Activity调用，在这里关闭旧的dialog并置为空
         */
        if (cxt != context) {
            // A different Context closes the old dialog and nulls it, so the check below builds a
            // new dialog for the new caller.
            closeLoading();
        }
        context = cxt;
        try {
            // When the dialog already exists, the layout argument is not applied again and the
            // rootView from the first inflation is returned.
            if (dialog == null) {
                dialog = new CustomDialog(context);
                dialog.setCanceledOnTouchOutside(false); // 设置点击外围区域不消失
                rootView = dialog.inflateView(layout);
                currentLayout = layout;

                /**
                 * 取出进度条和文本设值控件
                 */
                if (layout == defaultLayout) {
                    loadingText = (TextView) rootView.findViewById(R.id.loading_txt);
                    progressView = rootView.findViewById(R.id.progress_loading);
                }
            } else {
                dialog.show();
            }
            if (layout == defaultLayout) {
                // Non-empty text hides the spinner and shows the text, but only sets the text if
                // the dialog is actually showing. Empty or null text shows the spinner and hides
                // the text.
                if (!TextUtils.isEmpty(txt)) {
                    if (dialog.isShowing()) {
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText(txt);
                    }
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and rootView is returned as it stands.
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * 加载页面（默认）
     */
    public static void showLoading(Context context) {
        // Passing empty text selects spinner mode in loadDialog.
        loadDialog(context, "", defaultLayout);
    }

    /**
     * 关闭页面
     */
    public static void closeLoading() {
        try {
            if (dialog != null) {
                dialog.closeDialog();
                // Nulling the dialog makes the next loadDialog call build and inflate a new dialog
                // instead of reusing this one.
                dialog = null;
            }
            if (context != null) {
                context = null;
            }
        } catch (Exception ex) {
            Log.d("LoadingDialog", "closeLoadingDialog: e" + ex);
        }
    }

    public static void closeAfterDelay(int delay) {
        DelayedAction.start(new DelayedAction.Callback() {
            @Override
            public void onDelayElapsed() {
                closeLoading();
            }
        }, delay);
    }

    /**
     * The caller's callback runs only after the dialog has been closed, and a null callback is
     * allowed.
     */
    public static void closeAfterDelay(int delay, final DelayedAction.Callback callback) {
        DelayedAction.start(new DelayedAction.Callback() {
            @Override
            public void onDelayElapsed() {
                closeLoading();
                if (callback != null) {
                    callback.onDelayElapsed();
                }
            }
        }, delay);
    }
}
