/*
 * Shows one forum thread, passed in through the key_forum extra by start, inside a ForumThreadView
 * placed in the layout's bbs_forum_container. Operations on the thread and the top-right popup
 * menu are both gated by BBSUtil.checkLoggedIn at the moment of use. A logout receiver from
 * BBSUtil is registered in onCreate, and onDestroy unregisters it whenever one was created.
 */
package com.lanrero.phone.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.forum.ForumThreadView;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

public class BBSDetailActivity extends BaseActivity {
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentContentView(R.layout.activity_bbs_detail);
        setupTopBar("帖子详情");

        // Null when the activity was started without the key_forum extra; the view then receives a
        // null thread and the menu handler does nothing.
        final ThreadDetail thread = (ThreadDetail)
                getIntent().getSerializableExtra("key_forum");

        ForumThreadView threadView = new ForumThreadView(this);
        threadView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        threadView.setForumThread(thread);
        // With auto loading off, the data loads only through the explicit loadData call, which
        // runs after the operate listener has been attached.
        threadView.disableAutoLoad();
        threadView.setOnOperateListener(new ForumThreadView.OperateListener() {
            @Override
            public boolean canOperate() {
                // Consulted by the view before it lets the user operate; the answer is whatever
                // BBSUtil.checkLoggedIn reports for this activity at that moment.
                return BBSUtil.checkLoggedIn(BBSDetailActivity.this);
            }
        });
        threadView.loadData();

        ViewGroup container = (ViewGroup) findViewById(R.id.bbs_forum_container);
        container.addView(threadView);

        final View rightView = findViewById(R.id.top_bar_right_view);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BBSUtil.checkLoggedIn(BBSDetailActivity.this)) {
                    // The popup style and menu are found by resource name at runtime through
                    // ResourceLookup, not through R constants.
                    int id = ResourceLookup.getStyleId(getContext(),
                            "BBS_PopupMenu");
                    ContextThemeWrapper ctw = new ContextThemeWrapper(
                            getContext(), id);
                    PopupMenu popupMenu = new PopupMenu(ctw, rightView);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(ResourceLookup.getResourceId(getContext(),
                            "menu", "bbs_popup_threaddetail"),
                            popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                // The clicked item is not inspected, so every entry of
                                // bbs_popup_threaddetail takes this same path, and returning true
                                // marks the click as handled.
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (thread != null) {
                                        UserProfile currentUser = null;
                                        // Exceptions from this lookup are swallowed. currentUser
                                        // stays null, and the click then opens BBSForumPage.
                                        try {
                                            currentUser = ServiceLocator
                                                    .getService(PortalApi.class)
                                                    .getCurrentUser();

                                        } catch (Exception e) {
                                        }
                                        // When currentUser.uid equals the thread's authorId, a
                                        // message is shown instead of opening BBSForumPage with
                                        // tid and fid.
                                        if (currentUser != null &&
                                                currentUser.uid == thread.authorId) {
                                            ToastUtils.show(getContext(),
                                                    ResourceLookup.getStringId(getContext(),
                                                            "bbs_cant_reportaccusation_self"));
                                        } else {
                                            BBSForumPage.open(
                                                    BBSDetailActivity.this,
                                                    thread.tid, thread.fid);
                                        }
                                    }
                                    return true;
                                }
                            });
                    popupMenu.show();
                }
            }
        });

        receiver = BBSUtil.createLogoutReceiver(BBSDetailActivity.this);
        BBSUtil.registerLogoutReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            BBSUtil.unregisterLogoutReceiver(receiver);
        }
    }

    /**
     * Lets the anonymous listeners call getContext() for the activity instead of spelling out
     * BBSDetailActivity.this.
     */
    private Context getContext() {
        return this;
    }

    /**
     * The thread travels as a Serializable extra under key_forum, the key onCreate reads back.
     */
    public static void start(Activity activity, ThreadDetail thread) {
        Intent intent = new Intent(activity, BBSDetailActivity.class);
        intent.putExtra("key_forum", thread);
        activity.startActivity(intent);
    }
}
