/*
 * Lists the threads of one forum passed by start() under "forum_key", using the forum's name as
 * the title and its fid in the list query. Tapping a thread opens YSBBSDetailActivity. The create
 * button opens PublishPostActivity, or WxLoginActivity for a logged-out user. The activity listens
 * for the "msg_send_post_success" event that PublishPostActivity posts on success, and then shows
 * a success notice through PostEventSender.
 */
package com.lanrero.phone.ysbbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.ysbbs.forum2.ThreadListView;
import com.lanrero.phone.ysbbs.posting.PostEventSender;
import com.mob.bbssdk.gui.views.ForumThreadListView;
import com.mob.bbssdk.gui.views.ThreadListType;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.ThreadDetail;

public class YSBBSForumActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_bbs_forum);
        ViewGroup container = (ViewGroup) findViewById(R.id.bbs_forum_container);
        Intent intent = getIntent();
        // The key must match the one start() writes; forum is final because the create-button
        // listener reuses it.
        final Forum forum = (Forum) intent.getSerializableExtra("forum_key");
        setupTopBar(forum.name);

        ThreadListView threadListView = new ThreadListView(this);
        threadListView.enableSummary();
        threadListView.setOnItemClickListener(new ForumThreadListView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, ThreadDetail thread) {
                // A null thread from the list is ignored, so no detail screen opens for it.
                if (thread != null) {
                    YSBBSDetailActivity.start(YSBBSForumActivity.this, thread);
                }
            }
        });
        threadListView.setType(ThreadListType.FORUM_MAIN);
        // The query is set before refresh() so the first load already asks for this forum's fid,
        // sorted by SelectType.LATEST.
        threadListView.setQuery(forum.fid, com.mob.bbssdk.gui.sort.SelectType.LATEST, null, 10);
        threadListView.refresh();
        container.addView(threadListView);

        findViewById(R.id.bbs_create_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the editor opens; PublishPostActivity also checks login
                // again when publishing.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    WxLoginActivity.start(YSBBSForumActivity.this);
                } else {
                    PublishPostActivity.start(YSBBSForumActivity.this, forum);
                }
            }
        });
        addMessageListener("msg_send_post_success", new EventBus.EventListener() {
            @Override
            public void onEvent(String s, EventMessage eventMessage) {
                // Runs for each "msg_send_post_success" event received through addMessageListener
                // and shows the notice under "key_write".
                PostEventSender.showPostSuccess(YSBBSForumActivity.this, "key_write");
            }
        });
    }

    public static void start(Activity activity, Forum forum) {
        Intent intent = new Intent(activity, YSBBSForumActivity.class);
        intent.putExtra("forum_key", forum);
        activity.startActivity(intent);
    }

}
