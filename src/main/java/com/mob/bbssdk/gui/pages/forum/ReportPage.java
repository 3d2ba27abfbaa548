/*
 * Shows a screen where the user writes a reason and reports one thread. createContentView stacks a
 * title bar over the inflated bbs_page_report form, and bindViews hands that view to initViews,
 * which wires the back arrow to finish and the submit button to submit. submit checks the trimmed
 * reason, shows loading and calls the portal service. setTarget must run before the user submits,
 * since tid and fid are only read when the request is built. A success toasts and closes the page;
 * a failure hides loading and passes the error code to ErrorUtils without finishing the page here.
 */
package com.mob.bbssdk.gui.pages.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.pages.BaseActivity;
import com.mob.bbssdk.gui.utils.ErrorUtils;
import com.mob.bbssdk.gui.views.TitleBar;
import com.mob.tools.util.ResourceLookup;

/**
 * 举报帖子的页面：填写理由后提交，理由不能为空；举报成功后关闭。
 */
public class ReportPage extends BaseActivity {

    protected TitleBar titleBar;
    protected EditText reasonInput;
    protected View submitButton;
    /**
     * Thread and forum ids sent with the report; both stay null until setTarget is called.
     */
    private Long tid;
    private Long fid;

    /** 举报的帖子 */
    public void setTarget(Long tid, Long fid) {
        this.tid = tid;
        this.fid = fid;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // attachToRoot is false, so root only supplies layout params and the form is added once,
        // by addView.
        root.addView(LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bbs_page_report"), root, false));
        return root;
    }

    @Override
    protected void bindViews(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
        titleBar.reset();
        titleBar.setTitle(getStringByName("bbs_report"));
        titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Ids are looked up by name at runtime, so the inflated layout must contain views named
        // bbs_report_reason and bbs_report_submit.
        reasonInput = (EditText) view.findViewById(ResourceLookup.getViewId(getHostContext(), "bbs_report_reason"));
        submitButton = view.findViewById(ResourceLookup.getViewId(getHostContext(), "bbs_report_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 填写的理由 */
    public String getReason() {
        // Trimmed, so a reason of only spaces reads as empty in submit.
        return reasonInput.getText().toString().trim();
    }

    private void submit() {
        String reason = getReason();
        // An empty or whitespace-only reason stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.show(getHostContext(), ResourceLookup.getStringId(getHostContext(), "bbs_report_reason_empty"));
            return;
        }
        showLoading();
        // tid and fid go out as they are, still null if setTarget was never called.
        ServiceLocator.getService(PortalApi.class).reportContent("thread", tid, fid, reason, false,
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Request request, int code, Boolean result) {
                        // Loading is hidden on both result paths so the indicator from showLoading
                        // does not stay up.
                        hideLoading();
                        ToastUtils.show(getHostContext(), ResourceLookup.getStringId(getHostContext(), "bbs_report_success"));
                        finish();
                    }

                    @Override
                    public void onFailure(Request request, int code, int errorCode, Throwable t) {
                        hideLoading();
                        ErrorUtils.handleError(getHostContext(), errorCode, t);
                    }
                });
    }
}
