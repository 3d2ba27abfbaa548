/*
 * The thread-writing page. createContentView inflates bbs_page_forum_writethread_ys; bindViews
 * wraps it under a new TitleBar and makes that wrapper the activity content; initViews wires
 * cancel and send and finds the title and rich-text inputs. Publishing checks both inputs, shows
 * loading, uploads the editor's images and only in that callback calls ThreadApi.createThread for
 * the forum given by setForum. On success it toasts, broadcasts SEND_THREAD and closes; on failure
 * it hides loading and passes the error to ErrorUtils.
 */
package com.mob.bbssdk.gui.pages.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.pages.BaseActivity;
import com.mob.bbssdk.gui.utils.ErrorUtils;
import com.mob.bbssdk.gui.views.RichEditor;
import com.mob.bbssdk.gui.views.TitleBar;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

/**
 * 发帖页面：标题栏（取消、标题、发布）在上，内容view在下。发布时标题和正文都不能为空，发到
 * setForum 给出的版块，成功后发出 SEND_THREAD 广播（status 为 1 表示等待审核）并关闭。
 */
public class ButtonView extends BaseActivity {

    protected TitleBar titleBar;
    protected View rootView;
    protected EditText titleInput;
    protected RichEditor contentInput;
    /**
     * Must be set through setForum before publishing, since onPublish reads forum.fid without a
     * null check.
     */
    protected Forum forum;

    public void setForum(Forum forum) {
        this.forum = forum;
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated with no parent; bindViews gives the view its layout params when adding it.
        return LayoutInflater.from(context).inflate(getLayoutId("bbs_page_forum_writethread_ys").intValue(), null);
    }

    /** 把内容view放到标题栏下面 */
    @Override
    protected void bindViews(View content) {
        // The root is built on hostActivity, which has to be available by the time bindViews runs.
        LinearLayout root = new LinearLayout(hostActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Lets the root pad itself for the system bars.
        root.setFitsSystemWindows(true);
        rootView = root;
        titleBar = new TitleBar(hostActivity);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The root becomes the activity content before the inflated view joins it below the title
        // bar.
        hostActivity.setContentView(root);
        // Height 0 with weight 1 gives the content all space under the bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Called with the root, so the input lookups in initViews search both the bar and the
        // content.
        initViews(root);
    }

    /** 标题栏中间的view */
    protected View createTitleView() {
        TextView title = new TextView(hostActivity);
        title.setText(getStringByName("bbs_pagewritethread_title"));
        return title;
    }

    protected void initViews(View view) {
        titleBar.setTitleView(createTitleView());
        // The back icon is hidden; the left text acts as cancel and closes without saving.
        titleBar.hideBackButton();
        TextView cancel = titleBar.getLeftTextView();
        cancel.setText(getStringByName("bbs_pagewritethread_cancel"));
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView send = titleBar.getRightTextView();
        send.setText(getStringByName("bbs_pagewritethread_send"));
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublish(titleBar);
            }
        });
        // These ids must be in the inflated layout, as onPublish uses both fields directly.
        titleInput = (EditText) view.findViewById(getViewId("bbs_writepost_title"));
        contentInput = (RichEditor) view.findViewById(getViewId("bbs_writepost_content"));
    }

    /** 点了发布 */
    protected void onPublish(TitleBar titleBar) {
        // Trimmed, so a title of only spaces counts as empty and stops the publish.
        final String subject = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(subject)) {
            ToastUtils.show(getHostContext(), ResourceLookup.getStringId(getHostContext(), "bbs_pagewritethread_tip_title_null"));
            return;
        }
        // The message is the editor's HTML and is not trimmed.
        final String message = contentInput.getHtml();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(getHostContext(), ResourceLookup.getStringId(getHostContext(), "bbs_pagewritethread_tip_content_null"));
            return;
        }
        // The loading state is hidden in both createThread callbacks.
        showLoading();
        // createThread is called only once uploadImages reports back.
        contentInput.uploadImages(new RichEditor.ImageUploadListener() {
            @Override
            public void onUploaded(String[] urls) {
                // Sends the thread as not anonymous and with replies visible (both 0), with no POI
                // title or address; lat and lon are null, so no coordinates are sent, and sync is
                // false.
                ServiceLocator.getService(ThreadApi.class).createThread(forum.fid, subject, message, 0, 0, null, null,
                        null, null, false, new Callback<ThreadDetail>() {
                            @Override
                            public void onSuccess(Request request, int code, ThreadDetail thread) {
                                hideLoading();
                                ToastUtils.show(getHostContext(), ResourceLookup.getStringId(getHostContext(), "bbs_pagewritethread_send_success"));
                                Intent intent = new Intent("com.mob.bbssdk.broadcast.SEND_THREAD");
                                // A returned displayOrder of -2 sets status 1; any other value, or
                                // a null thread, sets 0.
                                intent.putExtra("status", thread != null && thread.displayOrder == -2 ? 1 : 0);
                                // Sent through the host context, so open pages and the app's
                                // receivers can refresh.
                                getHostContext().sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(Request request, int code, int errorCode, Throwable t) {
                                hideLoading();
                                // No toast here; ErrorUtils handles the error code and throwable.
                                ErrorUtils.handleError(getHostContext(), errorCode, t);
                            }
                        });
            }
        });
    }

    public Integer getLayoutId(String name) {
        return ResourceLookup.getLayoutId(getHostContext(), name);
    }

    public int getViewId(String name) {
        return ResourceLookup.getViewId(getHostContext(), name);
    }

    public Context getContext() {
        return getHostContext();
    }
}
