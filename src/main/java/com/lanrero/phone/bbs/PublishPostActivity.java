/*
 * Customises the forum SDK's thread-writing page. It restyles the title bar and requires agreement
 * to the community terms before the publish button is enabled, and it listens for forum logout
 * while open. open() is the entry point: it requires a forum login, checks that the current user
 * may post, and makes sure storage permission is not denied before it shows the page.
 */
package com.lanrero.phone.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.lanrero.phone.R;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.forum.WriteThreadView;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.image.StoragePermission;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

public class PublishPostActivity extends WriteThreadView {
    /**
     * Starts true, and initViews also calls setAgreed(true), so the publish button begins enabled;
     * each checkbox tap flips the value.
     */
    private boolean agreed = true;
    private BroadcastReceiver logoutReceiver = null;
    @Override
    protected void initViews(View toptitleLayout) {
        super.initViews(toptitleLayout);
        titleBar.setBackgroundColor(hostActivity.getResources().getColor(R.color.common_style_color));
        setStatusBarColor(hostActivity.getResources().getColor(R.color.common_style_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));
        leftButton.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));
        rightButton.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));
        rightButton.setBackgroundResource(R.drawable.bg_publish_bt);
        titleView.setText("发布帖子");
        leftButton.setText("取消");
        rightButton.setText("发布");
        checkBox.setVisibility(View.VISIBLE);
        provisionsText.setVisibility(View.VISIBLE);
        provisionsText.setText("发布即同意《示例App社区条款》");
        // Runs after the colours above are applied, so the right button's colour set earlier is
        // replaced by the agreed-state colour.
        setAgreed(true);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreed(!agreed);
            }
        });

        provisionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the terms text opens the community terms URL in an in-app page.
                ActivityOpenUrl.start(hostActivity, "社区条款", UrlConstants.communityUrl);
            }
        });

        // Registered here and removed in onDestroy, the same pairing BBSForumPage uses.
        logoutReceiver = BBSUtil.createLogoutReceiver(hostActivity);
        BBSUtil.registerLogoutReceiver(logoutReceiver);
    }

    /**
     * Enables publishing only when agreed; when not agreed, the button text takes the title bar's
     * own colour and the checkbox shows the unchecked icon.
     */
    private void setAgreed(boolean b) {
        agreed = b;
        if (agreed) {
            this.rightButton.setEnabled(true);
            this.rightButton.setTextColor(Color.parseColor("#ffffff"));
            checkBox.setImageResource(R.mipmap.ic_provisions_checked);
        } else {
            this.rightButton.setEnabled(false);
            this.rightButton.setTextColor(hostActivity.getResources().getColor(R.color.common_style_color));
            checkBox.setImageResource(R.mipmap.ic_provisions_unchecked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews(View). The null check skips pages where that never ran.
        if (logoutReceiver != null) BBSUtil.unregisterLogoutReceiver(logoutReceiver);
    }

    public static void open(Activity activity, Forum forum) {
        // checkLoggedIn already opens a login screen when it returns false, so nothing more
        // happens here in that case.
        if (BBSUtil.checkLoggedIn(activity)) {
            UserProfile user;
            try {
                user = ServiceLocator.getService(PortalApi.class).getCurrentUser();
            } catch (Exception e) {
                e.printStackTrace();
                user = null;
            }
            // allowPost must be exactly 1; a null user from a failed lookup also gets the
            // not-allowed toast.
            if (user != null && user.allowPost == 1) {
                if (StoragePermission.getState(activity) == StoragePermission.DENIED) {
                    // When storage is DENIED the page is not shown, and open has to be called
                    // again after the permission is granted.
                    StoragePermission.request(activity);
                } else {
                    PublishPostActivity page = new PublishPostActivity();
                    page.setForum(forum);
                    page.show(activity);
                }
            } else {
                // The message is the string resource named bbs_dont_allowpost, found by name at
                // runtime.
                ToastUtils.show(activity, activity.getResources().getString(ResourceLookup.getStringId(activity, "bbs_dont_allowpost")));
            }
        }
    }
}
