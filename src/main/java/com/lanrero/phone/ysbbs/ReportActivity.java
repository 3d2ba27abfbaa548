package com.lanrero.phone.ysbbs;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.mob.bbssdk.gui.f.b.e;

/**
 * 举报内容界面
 */
public class ReportActivity extends e {

    /**
     * Calls super first, then recolours the title bar and title text to the app's style.
     */
    @Override
    protected void a(View activityContentView) {
        super.a(activityContentView);
        g_3.setBackgroundColor(r.getResources().getColor(R.color.common_style_color));
        a(r.getResources().getColor(R.color.common_style_color));
        g_3.getLeftImageView().setImageResource(R.mipmap.ic_top_back);
        TextView titleTextView = g_3.getTitleTextView();
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setTextColor(r.getResources().getColor(R.color.common_top_text_color));

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a notice is shown and nothing is sent.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show("暂无网络，请稍后再试");
                    return;
                }
                // A true result from this check on k() stops the submit without any message.
                if (com.mob.bbssdk.d.b_2.a(k())) {
                    return;
                }

                // h() here is matched by i() in the callback for both outcomes.
                h();
                ForumApi.finishAfterDelay(new ForumApi.SimpleCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        i();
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
    public void a() {
        super.a();
    }

    /**
     * tid and fid are handed over through a() before c() is called with the calling activity.
     */
    public static void start(Activity activity, Long tid, Long fid) {
        ReportActivity reportActivity = new ReportActivity();
        reportActivity.a(tid, fid);
        reportActivity.c(activity);
    }

}
