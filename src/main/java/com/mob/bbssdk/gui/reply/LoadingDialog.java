/*
 * Builds a title-less dialog from the bbs_dialog_loading layout that back and outside touches
 * cannot dismiss.
 */
package com.mob.bbssdk.gui.reply;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.mob.tools.util.ResourceLookup;

/**
 * 加载中的对话框：一个转圈和“加载中...”，不能取消。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceLookup.getLayoutId(context, "bbs_dialog_loading"));
        // Transparent window background so only the inflated layout shows, without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
