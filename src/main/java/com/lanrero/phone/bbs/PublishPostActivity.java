package com.lanrero.phone.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.lanrero.phone.R;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.mob.bbssdk.api.d;
import com.mob.bbssdk.model.g;
import com.mob.bbssdk.model.r;
import com.mob.bbssdk.c_2;
import com.mob.bbssdk.gui.forum.c;
import com.mob.bbssdk.gui.image.j;
import com.mob.bbssdk.gui.image.n;
import com.mob.tools.d.k;

/**
 * The publish button is enabled only while the terms box is ticked. The page listens for BBS
 * logout while open.
 */
public class PublishPostActivity extends c {
    private boolean agreed = true;
    private BroadcastReceiver logoutReceiver = null;
    @Override
    protected void a(View toptitleLayout) {
        super.a(toptitleLayout);
        g_3.setBackgroundColor(r.getResources().getColor(R.color.common_style_color));
        a(r.getResources().getColor(R.color.common_style_color));
        c_7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        c_7.setTextColor(r.getResources().getColor(R.color.common_top_text_color));
        a.setTextColor(r.getResources().getColor(R.color.common_top_text_color));
        b.setTextColor(r.getResources().getColor(R.color.common_top_text_color));
        b.setBackgroundResource(R.drawable.bg_publish_bt);
        c_7.setText("发布帖子");
        a.setText("取消");
        b.setText("发布");
        d_7.setVisibility(View.VISIBLE);
        e.setVisibility(View.VISIBLE);
        e.setText("发布即同意《示例App社区条款》");
        // Applies the initial state so the button and checkbox match agreed from the start.
        setAgreed(true);

        // Unticking disables publish until the box is ticked again.
        d_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreed(!agreed);
            }
        });

        e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUrl.start(r, "社区条款", UrlConstants.communityUrl);
            }
        });

        logoutReceiver = BBSUtil.createLogoutReceiver(r);
        BBSUtil.registerLogoutReceiver(logoutReceiver);
    }

    private void setAgreed(boolean b) {
        agreed = b;
        if (agreed) {
            this.b.setEnabled(true);
            this.b.setTextColor(Color.parseColor("#ffffff"));
            d_7.setImageResource(R.mipmap.ic_provisions_checked);
        } else {
            this.b.setEnabled(false);
            this.b.setTextColor(r.getResources().getColor(R.color.common_style_color));
            d_7.setImageResource(R.mipmap.ic_provisions_unchecked);
        }
    }

    @Override
    public void a() {
        super.a();
        // Pairs with the registration in a(View). The null check skips pages where that never ran.
        if (logoutReceiver != null) BBSUtil.unregisterLogoutReceiver(logoutReceiver);
    }

    public static void open(Activity activity, g mForum) {
        // When not logged in, checkLoggedIn has already opened a login screen and nothing else
        // happens here.
        if (BBSUtil.checkLoggedIn(activity)) {
            r mUser;
            try {
                mUser = c_2.a(d.class).a();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure reading the user is handled like having no user, so the not-allowed
                // message is shown.
                mUser = null;
            }
            // Posting needs allowPost to be exactly 1. Any other value shows the not-allowed
            // message.
            if (mUser != null && mUser.allowPost == 1) {
                if (j.a(activity) == 3) {
                    j.d(activity);
                } else {
                    PublishPostActivity page = new PublishPostActivity();
                    page.a(mForum);
                    page.c(activity);
                }
            } else {
                n.a(activity, activity.getResources().getString(k.b(activity, "bbs_dont_allowpost")));
            }
        }
    }
}
