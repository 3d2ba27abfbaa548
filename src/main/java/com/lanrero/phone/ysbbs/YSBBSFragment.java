/*
 * A tab fragment that shows the list of forums. onCreateView inflates the layout, sets the top
 * bar, initializes the forum SDK and adds a ForumListView that refreshes at once. Tapping a forum
 * opens YSBBSForumActivity. setupTopBar inserts a transparent view as tall as the status bar at
 * the top of the bar, sets the title and hides the left view.
 */
package com.lanrero.phone.ysbbs;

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
import com.lanrero.phone.ysbbs.forum2.ForumListView;
import com.mob.bbssdk.gui.ForumInitializer;
import com.mob.bbssdk.gui.views.ForumForumView;
import com.mob.bbssdk.model.Forum;

/**
 * Forum list tab. It hands the flavor's BBS key and secret to ForumInitializer.init before any
 * forum view is built.
 */
public class YSBBSFragment extends Fragment {

    /**
     * Root of the inflated layout; setupTopBar searches it, so it must be assigned before
     * setupTopBar runs.
     */
    private ViewGroup layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = (ViewGroup) inflater.inflate(R.layout.fragment_bbs, container, false);
        // Called only after layout is inflated, because setupTopBar looks up its views through it.
        setupTopBar(getResources().getString(R.string.main_bbs_str));

        ForumInitializer.init(getActivity(), AppFlavors.getBbsKey(), AppFlavors.getBbsSecret());

        ForumListView forumListView = new ForumListView(getActivity());
        forumListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        forumListView.setOnItemClickListener(new ForumForumView.OnItemClickListener() {
            @Override
            public void onItemClick(Forum forum) {
                YSBBSForumActivity.start(getActivity(), forum);
            }
        });
        // The list loads once the initialization above has run in the same call.
        forumListView.refresh(true);
        layout.addView(forumListView);
        return layout;
    }

    private View createStatusBarPlaceholder() {
        // Looks up the platform's status_bar_height dimension by name and reads its size in
        // pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View placeHolderView = new View(getActivity());
        // Full width, status-bar height and a transparent background, so the top bar's content
        // starts below the status bar.
        placeHolderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        placeHolderView.setBackgroundResource(android.R.color.transparent);
        return placeHolderView;
    }

    private void setupTopBar(String title) {
        LinearLayout topBar = (LinearLayout) layout.findViewById(R.id.top_bar);
        // Index 0 places the placeholder before the bar's existing children.
        topBar.addView(createStatusBarPlaceholder(), 0);
        View leftView = layout.findViewById(R.id.top_bar_left_view);
        TextView titleView = (TextView) layout.findViewById(R.id.top_bar_title_view);
        titleView.setText(title);
        leftView.setVisibility(View.GONE);
    }

}
