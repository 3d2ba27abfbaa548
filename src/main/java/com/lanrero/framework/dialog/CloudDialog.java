/*
 * Wraps an AlertDialog around an inflated two-button layout. The constructor inflates the view,
 * looks up its parts and hands the view to a builder, but the dialog itself is only created in
 * show(). Title and content are kept in fields and copied into their views at show time, so
 * setTitle and setContent take effect only if called before show. Both buttons dismiss by default,
 * and the setters replace that behaviour outright, so a custom listener must dismiss the dialog
 * itself if it should close. dismiss and setOnDismissListener act on the dialog that show created,
 * so show must have run first.
 */
package com.lanrero.framework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrero.framework.R;

public class CloudDialog {

    /**
     * Read only in show(), so disableBack must be called before show to take effect.
     */
    private boolean backBlocked = false;

    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private View contentView;

    private RelativeLayout titleLayout;
    private RelativeLayout contentLayout;
    private TextView titleText;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;

    private String title;
    private String content;


    public CloudDialog(Context context, String title, String content) {
        builder = new AlertDialog.Builder(context);
        contentView = View.inflate(context, R.layout.dialog_cloud_common, null);
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_title_layout);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_content_layout);
        titleText = (TextView) contentView.findViewById(R.id.dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.dialog_content);
        leftButton = (TextView) contentView.findViewById(R.id.left_button);
        rightButton = (TextView) contentView.findViewById(R.id.right_button);

        this.title = title;
        this.content = content;

        // Default labels; setLeftButton, setRightButton and showConfirm can replace them.
        leftButton.setText("取消");
        rightButton.setText("确定");

        // The default action only closes the dialog, and a non-null listener passed to
        // setLeftButton or setLeftClickListener replaces it.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(contentView);
    }

    public CloudDialog(Context context) {
        this(context, "", "");
    }

    public void disableBack() {
        this.backBlocked = true;
    }

    /**
     * A null listener changes only the label and keeps whatever listener is already set, such as
     * the default dismiss.
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        if (listener != null) {
            leftButton.setOnClickListener(listener);
        }
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        if (listener != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        if (listener != null) {
            leftButton.setOnClickListener(listener);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (listener != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    /**
     * Hides the right button and the divider between the buttons, then recolours the left button,
     * which keeps its own listener.
     */
    public void useSingleButton() {
        rightButton.setVisibility(View.GONE);
        contentView.findViewById(R.id.center_line).setVisibility(View.GONE);
        leftButton.setTextColor(Color.parseColor("#3784f1"));
    }

    /**
     * Removes the whole button bar together with its separator line.
     */
    public void hideBottomLayout() {
        contentView.findViewById(R.id.dialog_bottom_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The left padding of 30 is in pixels and replaces any padding the content text had on all
     * four sides.
     */
    public void setContentGravity(int gravity) {
        contentText.setGravity(gravity);
        contentText.setPadding(30,0,0,0);
    }

    public void setContentMaxLines(int maxLines){
        contentText.setMaxLines(maxLines);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void show() {
        // TextUtils.isEmpty treats both null and "" as empty, so a dialog from the no-argument
        // constructor shows no title bar unless setTitle is called first.
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        contentText.setText(content);
        // Each call builds a new dialog from the same builder, and the button handlers read this
        // field when clicked, so they close the most recently created one.
        dialog = builder.create();
        if (backBlocked) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes only the back key, so the dialog cannot be cancelled
                    // with it, while other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            // With back blocked, a touch outside the dialog no longer cancels it either.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCustomView(View customView) {
        // Removes everything in the content area before adding customView, which spans its width.
        contentLayout.removeAllViews();
        contentLayout.addView(customView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Builds and shows a confirm dialog in one call. The left button keeps its default dismiss,
     * and a null or empty positive text falls back to the default right-button label.
     */
    public static void showConfirm(Context context,
                                   String title,
                                   String content,
                                   String positiveButtonText,
                                   final View.OnClickListener listener) {
        final CloudDialog cloudDialog = new CloudDialog(context, title, content);
        cloudDialog.setRightButton(TextUtils.isEmpty(positiveButtonText) ? "确定" : positiveButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before running the caller's listener, so the listener runs with the
                // dialog already closed, and the listener may be null.
                cloudDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        cloudDialog.show();
    }
}
