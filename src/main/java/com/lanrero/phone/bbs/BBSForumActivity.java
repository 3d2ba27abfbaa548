/*
 * Lists the threads of one forum, received through the forum_key extra, sending a tapped thread to
 * BBSDetailActivity and the create button to PublishPostActivity. After a post is sent, the SDK's
 * SEND_THREAD broadcast reaches sendThreadReceiver, which may show a dialog saying new posts wait
 * for moderator approval. Whether that dialog appears is stored through SpUtils under
 * bbs_prompt_send_success and can be switched off from the dialog itself. The send receiver and
 * the BBSUtil logout receiver are both registered in onCreate and released in onDestroy.
 */
package com.lanrero.phone.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.framework.dialog.CloudDialog;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.util.SpUtils;
import com.mob.bbssdk.gui.views.ForumThreadListView;
import com.mob.bbssdk.gui.views.ThreadListType;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.ThreadDetail;

public class BBSForumActivity extends BaseActivity {
    private BroadcastReceiver receiver = null;
    /**
     * State of the dialog's don't-show-again toggle, where true means keep prompting; reset to
     * true each time the dialog is built and written to preferences when it is dismissed.
     */
    private boolean promptAgain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentContentView(R.layout.activity_bbs_forum);
        ViewGroup container = (ViewGroup) findViewById(R.id.bbs_forum_container);

        // The extra must be present: forum.name is read on the next line, so a missing extra
        // throws NullPointerException. start supplies it.
        final Forum forum = (Forum) getIntent().getSerializableExtra("forum_key");
        setupTopBar(forum.name);

        ForumThreadListView threadListView = new ForumThreadListView(this);
        threadListView.enableSummary();
        threadListView.setOnItemClickListener(new ForumThreadListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ThreadDetail thread) {
                if (thread != null) {
                    BBSDetailActivity.start(BBSForumActivity.this, thread);
                }
            }
        });
        threadListView.setType(ThreadListType.FORUM_MAIN);
        // Queries the threads of this forum id, newest first.
        threadListView.setQuery(forum.fid, com.mob.bbssdk.gui.sort.SelectType.LATEST, null, 10);
        threadListView.refresh();

        container.addView(threadListView);

        View createView = findViewById(R.id.bbs_create_bt);
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishPostActivity.open(BBSForumActivity.this, forum);
            }
        });

        // Registered here and unregistered without a check in onDestroy; the two must stay paired,
        // since unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerSendReceiver();

        receiver = BBSUtil.createLogoutReceiver(BBSForumActivity.this);
        BBSUtil.registerLogoutReceiver(receiver);
    }

    private void registerSendReceiver() {
        registerReceiver(sendThreadReceiver, new IntentFilter("com.mob.bbssdk.broadcast.SEND_THREAD"));
    }

    private void unregisterSendReceiver() {
        unregisterReceiver(sendThreadReceiver);
    }

    private BroadcastReceiver sendThreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing status extra reads as 0; only 1 shows the dialog and any other value is
            // ignored.
            int status = intent.getIntExtra("status", 0);
            if (status == 1) {
                showSendSuccessDialog();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterSendReceiver();

        if (receiver != null) {
            BBSUtil.unregisterLogoutReceiver(receiver);
        }
    }

    private void showSendSuccessDialog() {
        // Defaults to true, so the dialog appears until the user ticks the option and dismisses
        // it; from then on SEND_THREAD broadcasts show nothing.
        boolean prompt = SpUtils.getBoolean("prefer_common_name",
                "bbs_prompt_send_success", true);
        if (prompt) {
            final CloudDialog dialog = new CloudDialog(this);
            View view = View.inflate(this, R.layout.view_send_post_success, null);
            TextView titleView = (TextView) view.findViewById(R.id.view_title);
            Button button = (Button) view.findViewById(R.id.view_button);
            View checkedLayout = view.findViewById(R.id.view_checked_layout);
            final ImageView checkedIcon = (ImageView) view.findViewById(R.id.view_checked);
            TextView checkedInfo = (TextView) view.findViewById(R.id.view_checked_info);
            titleView.setText("发帖需要管理员审核后显示");
            button.setText("确定");
            checkedInfo.setText("不再提示");
            promptAgain = true;
            checkedIcon.setImageResource(R.mipmap.ic_delete_unchecked);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            checkedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and its icon together: the first tap gives false with the
                    // checked icon, a second tap returns to true with the unchecked one.
                    if (promptAgain) {
                        promptAgain = false;
                        checkedIcon.setImageResource(R.mipmap.ic_deleted_checked);
                    } else {
                        promptAgain = true;
                        checkedIcon.setImageResource(R.mipmap.ic_delete_unchecked);
                    }
                }
            });

            dialog.setCustomView(view);
            dialog.hideBottomLayout();
            dialog.show();

            // Set after show(). It saves promptAgain on every dismissal, whether from the button
            // or any other path.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SpUtils.putBoolean(
                            "prefer_common_name", "bbs_prompt_send_success", promptAgain);
                }
            });
        }
    }

    /**
     * Puts the forum as a Serializable extra under forum_key, the key onCreate reads.
     */
    public static void start(Activity activity, final Forum forum) {
        Intent intent = new Intent(activity, BBSForumActivity.class);
        intent.putExtra("forum_key", forum);
        activity.startActivity(intent);
    }
}
