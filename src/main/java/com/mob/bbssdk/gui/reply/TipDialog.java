/*
 * An AlertDialog that is canceled when the user touches outside it.
 */
package com.mob.bbssdk.gui.reply;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框：显示一条消息，点外面关闭。
 */
public class TipDialog extends AlertDialog {

    public TipDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }
}
