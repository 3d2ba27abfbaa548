/*
 * Forum home tab: it inflates fragment_bbs, sets up a title bar without a back button, initialises
 * the forum SDK with the key and secret from AppFlavors, and shows a ForumGroupView whose items
 * open BBSForumActivity. If the signed-in app user carries complete forum credentials and the
 * forum session is not yet logged in, it starts a forum login through BBSUtil before the group
 * view is built.
 */
package com.lanrero.phone.bbs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.login.session.LoginManager;
import com.mob.bbssdk.gui.ForumInitializer;
import com.mob.bbssdk.gui.forum.ForumGroupView;
import com.mob.bbssdk.gui.views.ForumForumView;
import com.mob.bbssdk.model.Forum;

public class BBSFragment extends Fragment {
    private ViewGroup container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in the field first because setupTopBar and the final addView find views through
        // this container; getView() is still null while onCreateView runs.
        this.container = (ViewGroup) inflater.inflate(
                R.layout.fragment_bbs, container, false);
        setupTopBar(getResources().getString(R.string.main_bbs_str));

        // Runs on each onCreateView, before any forum view is created; a missing meta-data entry
        // reaches the SDK as null.
        ForumInitializer.init(getActivity(),
                AppFlavors.getBbsKey(), AppFlavors.getBbsSecret());

        // Needs LoginManager to hold a UserInfo; the forum login runs only when the user's forum
        // name, password and email are all non-empty.
        if (LoginManager.getInstance().getUserInfo().isBbsAccountComplete() &&
                !BBSUtil.isLoggedIn()) {
            BBSUtil.loginBbs();
        }

        ForumGroupView forums = new ForumGroupView(getActivity());
        forums.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        forums.setOnItemClickListener(new ForumForumView.OnItemClickListener() {
            @Override
            public void onItemClick(Forum forum) {
                BBSForumActivity.start(getActivity(), forum);
            }
        });
        forums.refresh(true);

        this.container.addView(forums);

        return this.container;
    }

    /**
     * Same status-bar spacer as BaseActivity.createStatusBarView, built here because a Fragment
     * does not inherit it.
     */
    private View createStatusBarView() {
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundResource(android.R.color.transparent);
        return statusBarView;
    }

    private void setupTopBar(String titleStr) {
        LinearLayout topBar = (LinearLayout) container.findViewById(R.id.top_bar);
        View statusBarView = createStatusBarView();
        topBar.addView(statusBarView, 0);

        View backBtn = container.findViewById(R.id.top_bar_left_view);
        TextView title = (TextView) container.findViewById(R.id.top_bar_title_view);
        title.setText(titleStr);
        // The back button is hidden instead of being given the finish listener that
        // BaseActivity.setupTopBar attaches.
        backBtn.setVisibility(View.GONE);
    }
}
