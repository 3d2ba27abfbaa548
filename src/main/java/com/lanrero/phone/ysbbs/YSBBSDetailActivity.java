/*
 * Shows one thread's detail in an activity. It reads the ThreadDetail passed by start() under
 * "key_forum", builds a ThreadDetailView that fills the container, and loads it explicitly instead
 * of relying on auto-loading. The top bar's right view opens a popup menu. Choosing any of its
 * items opens ReportActivity for that thread's tid and fid.
 */
package com.lanrero.phone.ysbbs;

import android.app.Activity;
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
import com.lanrero.phone.ysbbs.forum2.ThreadDetailView;
import com.mob.bbssdk.gui.forum.ForumThreadView;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

public class YSBBSDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_bbs_detail);
        setupTopBar("帖子详情");

        Intent intent = getIntent();
        // The extra key must match the one start() writes. The variable is final so the menu
        // listener can read tid and fid when the menu is used later.
        final ThreadDetail thread = (ThreadDetail) intent.getSerializableExtra("key_forum");

        ThreadDetailView detailView = new ThreadDetailView(this);
        detailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailView.setForumThread(thread);
        // Auto-loading is switched off and loadData() is called once the thread and listener are
        // set, so the first load already has both.
        detailView.disableAutoLoad();
        detailView.setOnOperateListener(new ForumThreadView.OperateListener() {
            @Override
            public boolean canOperate() {
                // Always answers true, so operations in the detail view are never blocked by this
                // listener.
                return true;
            }
        });
        detailView.loadData();
        ViewGroup container = (ViewGroup) findViewById(R.id.bbs_forum_container);
        container.addView(detailView);
        final View rightView = findViewById(R.id.top_bar_right_view);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup style is looked up by name on each click, and the ContextThemeWrapper
                // applies it to the PopupMenu.
                final int popupMenuStyle = ResourceLookup.getStyleId(YSBBSDetailActivity.this.getActivityContext(), "BBS_PopupMenu");
                ContextThemeWrapper ctw = new ContextThemeWrapper(getActivityContext(), popupMenuStyle);
                PopupMenu popup = new PopupMenu(ctw, rightView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.bbs_popup_threaddetail, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The clicked item is not inspected, so every entry in
                        // bbs_popup_threaddetail opens the report page.
                        ReportActivity.start(YSBBSDetailActivity.this, thread.tid, thread.fid);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    private Context getActivityContext() {
        // Returns the activity itself, giving the anonymous listener a Context without qualifying
        // this.
        return this;
    }

    public static void start(Activity activity, ThreadDetail thread) {
        Intent intent = new Intent(activity, YSBBSDetailActivity.class);
        intent.putExtra("key_forum", thread);
        activity.startActivity(intent);
    }

}
