/*
 * Drives a bottom reply popup holding a text input, a send button and an optional add-image
 * button. The constructor inflates bbs_reply_popup, routes both buttons to this object's onClick
 * and creates one focusable PopupWindow that is reused for every show. show sets the hint and
 * places the popup at the bottom of the anchor's window; onClick either forwards to the image
 * listener or checks and submits the text, then hides the keyboard and dismisses. Text left in the
 * input stays across show calls unless clear is called, and a back key in the input dismisses the
 * popup.
 */
package com.mob.bbssdk.gui.reply;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.views.ReplyInputEditText;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复输入窗口：从底部弹出，空内容不提交，提交后收起键盘并关闭。
 */
public class NavigationDrawer implements View.OnClickListener {

    /** 提交回复 */
    public interface DrawerMode {
        void onSubmit(String content, List<String> images);
    }

    /** 点了插入图片 */
    public interface DrawerListener {
        void onAddImage();
    }

    private Context context;
    private DrawerMode submitListener;
    private DrawerListener imageListener;
    private PopupWindow popup;
    private ReplyInputEditText inputView;
    private View sendButton;
    private View imageButton;

    /** listener 为 null 时不显示插入图片按钮 */
    public NavigationDrawer(Context context, DrawerMode mode, DrawerListener listener) {
        this.context = context;
        submitListener = mode;
        imageListener = listener;
        View view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bbs_reply_popup"), null);
        inputView = (ReplyInputEditText) view.findViewById(ResourceLookup.getViewId(context, "bbs_reply_input"));
        sendButton = view.findViewById(ResourceLookup.getViewId(context, "bbs_reply_send"));
        imageButton = view.findViewById(ResourceLookup.getViewId(context, "bbs_reply_image"));
        sendButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        // Hidden when listener is null, since onClick calls imageListener directly.
        imageButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        inputView.setOnKeyPreImeListener(new ReplyInputEditText.OnKeyPreImeListener() {
            @Override
            public void onBackPressed() {
                // popup is assigned a few lines below; this callback runs only on a later key
                // press, so it sees the assigned field.
                popup.dismiss();
            }
        });
        // The final true makes the popup focusable, so the input can take the soft keyboard and
        // key events.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the outside-touch setting below can dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        // ADJUST_RESIZE resizes the popup's window when the keyboard opens so the input stays
        // above it.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    /** 清空输入 */
    public void clear() {
        inputView.setText("");
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /** 在 anchor 所在窗口的底部弹出，提示回复给谁 */
    public void show(View anchor, String replyTo) {
        // bbs_reply_hint is used as a format string with replyTo as its one argument.
        inputView.setHint(context.getString(ResourceLookup.getStringId(context, "bbs_reply_hint"), replyTo));
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Focus is requested after showAtLocation so the input in the now-shown popup takes it.
        inputView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v == imageButton) {
            imageListener.onAddImage();
        } else if (v == sendButton) {
            String content = inputView.getText().toString();
            // The blank check uses the trimmed text, but the untrimmed text is submitted; e.g. "
            // hi " is sent with its spaces.
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtils.show(context, ResourceLookup.getStringId(context, "bbs_pagewritethread_tip_content_null"));
            } else {
                // The image list passed on is always a new empty list; this class gathers no
                // picked images.
                submitListener.onSubmit(content, new ArrayList<String>());
                // The keyboard is hidden before dismiss, while the input still has a window token.
                hideKeyboard();
                popup.dismiss();
            }
        }
    }
}
