/*
 * Reply input shown in a PopupWindow: the constructor inflates bbs_reply_popup and routes the send
 * button to onClick. Sending empty text shows a tip dialog instead. Otherwise the text goes to the
 * ReplySubmitListener, then the keyboard is hidden and the popup dismissed. replyTarget is a
 * public Poi field that clearInput resets to null.
 */
package com.mob.bbssdk.gui.reply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.bbssdk.gui.views.ReplyInputEditText;
import com.mob.bbssdk.model.Poi;
import com.mob.tools.util.ResourceLookup;

public class ReplyPopup implements View.OnClickListener {

    protected Context context;
    private ReplySubmitListener replyListener;
    private PopupWindow popup;
    private ReplyInputEditText inputView;
    public TextView tipView;
    private TextView submitButton;


    public Poi replyTarget;
    private TipDialog tipDialog;
    private InputMethodManager inputMethodManager;

    /** Builds the popup from the bbs_reply_popup layout; its send button submits. */
    public ReplyPopup(Context context, ReplySubmitListener listener) {
        this.context = context;
        replyListener = listener;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bbs_reply_popup"), null);
        inputView = (ReplyInputEditText) view.findViewById(ResourceLookup.getViewId(context, "bbs_reply_input"));
        submitButton = (TextView) view.findViewById(ResourceLookup.getViewId(context, "bbs_reply_send"));
        submitButton.setOnClickListener(this);
        // The final true makes the window focusable so the edit text can receive keyboard input;
        // the window spans the full width and wraps its content height.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * The dialog is created on first use and then reused, with only its message replaced.
     */
    private void showTip(String tip) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
        }
        tipDialog.setMessage(tip);
        tipDialog.show();
    }

    private void hideKeyboard() {
        if (inputMethodManager != null) {
            // Closes the soft keyboard using the input view's window token, with no extra flags.
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    public void clearInput() {
        if (inputView != null) {
            inputView.setText("");
        }
        tipView.setText("");
        tipView.setVisibility(View.INVISIBLE);
        replyTarget = null;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String content = inputView.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showTip(context.getString(ResourceLookup.getStringId(context, "bbs_pagewritethread_tip_content_null")));
            }else{
                // A null listener skips the callback but still lets the keyboard hide and the
                // popup close.
                if (replyListener != null) {
                    replyListener.onSubmit(inputView.getText().toString());
                }
                hideKeyboard();
                dismiss();
            }
        }
    }

    public interface ReplySubmitListener {

        public void onSubmit(String content);
    }
}
