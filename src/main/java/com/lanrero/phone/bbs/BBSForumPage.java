package com.lanrero.phone.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanrero.phone.R;
import com.mob.bbssdk.gui.pages.forum.ReportPage;

public class BBSForumPage extends ReportPage {
    private BroadcastReceiver logoutReceiver = null;

    /**
     * Registers the logout receiver once the top bar is set up. onDestroy() removes it, so the two stay
     * paired.
     */
    @Override
    protected void initViews(View toptitleLayout) {
        super.initViews(toptitleLayout);
        titleBar.setBackgroundColor(hostActivity.getResources().getColor(R.color.common_style_color));
        setStatusBarColor(hostActivity.getResources().getColor(R.color.common_style_color));
        titleBar.getLeftImageView().setImageResource(R.mipmap.ic_top_back);
        TextView titleView = titleBar.getTitleTextView();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));

        logoutReceiver = BBSUtil.createLogoutReceiver(hostActivity);
        BBSUtil.registerLogoutReceiver(logoutReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is on the application context, so without this it would outlive the page.
        // It is null when initViews(View) never ran.
        if (logoutReceiver != null) BBSUtil.unregisterLogoutReceiver(logoutReceiver);
    }

    public static void open(Activity activity, Long tid, Long fid) {
        BBSForumPage page = new BBSForumPage();
        page.setTarget(tid, fid);
        page.show(activity);
    }
}
