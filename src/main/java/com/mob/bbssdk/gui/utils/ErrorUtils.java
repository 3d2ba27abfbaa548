/*
 * Turns numeric error codes into toast messages. A code's text comes from a string resource named
 * bbs_error_code_ followed by the code, and a code without such a resource falls back to the
 * exception's message. One code is routed to LoginManager instead of a toast.
 */
package com.mob.bbssdk.gui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mob.bbssdk.gui.LoginManager;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.tools.util.ResourceLookup;

public class ErrorUtils {
    public static String getErrorMessage(Context context, Integer code) {
        String message = "";
        if (context != null && code != null) {
            // For example, code 42 looks up "bbs_error_code_42"; an id of 0 means no resource
            // exists and gives "". A null context or code also gives "".
            int id = ResourceLookup.getStringId(context, "bbs_error_code_" + code);
            if (id == 0) {
                return "";
            }

            message = context.getString(id);
        }

        return message;
    }

    public static boolean showErrorToast(Context context, int code) {
        // Code 0 never shows a toast; otherwise the toast reads the code, a space, then the
        // message. Returns false when nothing was shown.
        if (context != null && code != 0) {
            String message = getErrorMessage(context, code);
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(context, code + " " + message);
                return true;
            }

        }
        return false;
    }

    public static void handleError(Context context, int code, Throwable error) {
        if (code == 111) {
            // opens the login page
            LoginManager.showLogin();
        } else {
            if (!showErrorToast(context, code)) {
                // error must be non-null on this path, since its message is read.
                ToastUtils.show(context, code + " " + error.getMessage());
            }
        }
    }
}
