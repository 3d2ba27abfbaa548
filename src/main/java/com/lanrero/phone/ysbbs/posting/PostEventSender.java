/*
 * Shows a notice after a post succeeds, unless the user turned it off for that key. The stored
 * flag is read through SpUtils under the "prefer_common_name" name with a default of true. The
 * dialog's checkbox toggles the static showAgain, and dismissal writes it back under the same key.
 */
package com.lanrero.phone.ysbbs.posting;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.framework.dialog.CloudDialog;
import com.lanrero.phone.R;
import com.lanrero.phone.util.SpUtils;

public class PostEventSender {

    /**
     * Static and shared by all calls; it is reset to true whenever a dialog opens, so an earlier
     * dialog's choice does not carry over.
     */
    private static boolean showAgain = true;

    public static void showPostSuccess(Activity context, final String key) {
        // A key that was never stored counts as true, so the first success for it always shows the
        // dialog.
        boolean show = SpUtils.getBoolean("prefer_common_name", key, true);
        if (show) {
            final CloudDialog dialog = new CloudDialog(context);
            View view = View.inflate(context, R.layout.view_send_post_success, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.view_title);

            Button btConfirm = (Button) view.findViewById(R.id.view_button);

            View viewCheckedLayout = view.findViewById(R.id.view_checked_layout);
            final ImageView ivChecked = (ImageView) view.findViewById(R.id.view_checked);
            TextView tvCheckedInfo = (TextView) view.findViewById(R.id.view_checked_info);

            tvTitle.setText("发布成功，需要管理员审核后显示");
            btConfirm.setText("确定");
            tvCheckedInfo.setText("不再提示");

            showAgain = true;
            ivChecked.setImageResource(R.mipmap.ic_delete_unchecked);


            btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            viewCheckedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag and its icon: one tap means do not show again, and a
                    // second tap restores it.
                    if(showAgain){
                        showAgain = false;
                        ivChecked.setImageResource(R.mipmap.ic_deleted_checked);
                    }else{
                        showAgain = true;
                        ivChecked.setImageResource(R.mipmap.ic_delete_unchecked);
                    }
                }
            });

            dialog.setCustomView(view);
            dialog.hideBottomLayout();
            dialog.show();
            // Registered after show(), yet it runs on the later dismissal. The current showAgain
            // is saved then, so after a single tap the next call with the same key shows nothing.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SpUtils.putBoolean("prefer_common_name",
                            key, showAgain);
                }
            });

        }
    }
}
