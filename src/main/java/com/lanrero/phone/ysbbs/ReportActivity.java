/*
 * Customizes the SDK's report page: it restyles the title bar and back icon, then installs its own
 * submit handler. The handler requires network and a non-empty reason, shows loading, calls
 * ForumApi.finishAfterDelay and reports the outcome by toast. The page stays open after either
 * outcome. start() sets the thread and forum ids as the report target before showing the page over
 * the calling activity.
 */
package com.lanrero.phone.ysbbs;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.mob.bbssdk.gui.pages.forum.ReportPage;
import com.mob.bbssdk.util.StringUtils;

/**
 * 举报内容界面
 */
public class ReportActivity extends ReportPage {

    @Override
    protected void initViews(View activityContentView) {
        // The superclass sets up the page first, so the title bar, back icon and submit listener
        // set below replace its versions.
        super.initViews(activityContentView);
        titleBar.setBackgroundColor(hostActivity.getResources().getColor(R.color.common_style_color));
        setStatusBarColor(hostActivity.getResources().getColor(R.color.common_style_color));
        titleBar.getLeftImageView().setImageResource(R.mipmap.ic_top_back);
        TextView titleTextView = titleBar.getTitleTextView();
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));

        // A View keeps a single OnClickListener, so this replaces any listener the superclass put
        // on submitButton.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.show("暂无网络，请稍后再试");
                    return;
                }
                // A true result from this check on getReason() stops the submit without any
                // message.
                if (StringUtils.isEmpty(getReason())) {
                    return;
                }

                // showLoading() here is matched by hideLoading() in the callback for both outcomes.
                showLoading();
                ForumApi.finishAfterDelay(new ForumApi.SimpleCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        hideLoading();
                        // Neither branch closes the page; the user only sees a success or failure
                        // toast.
                        if (isSuccess) {
                            ToastUtil.show("举报成功");
                        } else {
                            ToastUtil.show("举报失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * tid and fid are handed over through setTarget() before show() is called with the calling
     * activity.
     */
    public static void start(Activity activity, Long tid, Long fid) {
        ReportActivity reportActivity = new ReportActivity();
        reportActivity.setTarget(tid, fid);
        reportActivity.show(activity);
    }

}
