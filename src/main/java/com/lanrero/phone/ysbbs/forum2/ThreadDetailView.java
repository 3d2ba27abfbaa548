/*
 * Shows one thread with its replies. The page is a bundled HTML file loaded into the base view's
 * WebView, and the thread data comes from ForumApi. loadData fetches the thread by tid, marks it
 * read, binds it and runs initData, which ends in afterLoad. Both the rlReply area and the sendTv
 * button call submit(null), which checks network and login before showing a reply drawer that is
 * built once and reused. A submission runs ForumApi.finishAfterDelay, and on success it shows
 * PostEventSender's notice keyed by whether the tap was a floor reply.
 */
package com.lanrero.phone.ysbbs.forum2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.lanrero.phone.ysbbs.posting.PostEventSender;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.ReadStateStore;
import com.mob.bbssdk.gui.forum.ForumThreadView;
import com.mob.bbssdk.gui.reply.NavigationDrawer;
import com.mob.bbssdk.gui.views.HtmlBaseView;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

import java.util.List;

/**
 * 帖子详情，回复列表
 */
public class ThreadDetailView extends HtmlBaseView {

    private View sendButton;
    /**
     * Set through setOnOperateListener; canSubmit stays false while it is null.
     */
    private ForumThreadView.OperateListener operateListener;
    // Whether the latest tap replies to a floor; read by the reused submit callback.
    private boolean reply;

    public ThreadDetailView(Context context) {
        super(context);
    }

    @Override
    protected View createView(final Context context, AttributeSet attrs, int resId) {
        View view = super.createView(context, attrs, resId);

        // The layout from the base createView must contain rlReply, since the listener is set
        // without a null check.
        View replyView = view.findViewById(ResourceLookup.getViewId(context, "rlReply"));
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submit((Post) null);
            }


        });
        return view;
    }

    @Override
    protected void loadPage() {
        // The asset path is fixed, so every thread loads the same page; thread content comes from
        // bindThread and initData after loadData succeeds.
        webView.loadUrl("file:///android_asset/bbssdk/htmlys/details/html/index.html");
    }

    @Override
    protected void initData() {
        super.initData();
        afterLoad();
    }

    // Extension point called at the end of initData()
    protected void afterLoad() {
    }


    @Override
    public void loadData() {
        // Without forumThread there is no tid to fetch. Both a null result and a failed request also
        // end in showError().
        if (forumThread == null) {
            showError();
        } else {
            setLoadingStatus(1);

            ForumApi.getThreadInfo(forumThread.tid + "", new ForumApi.ThreadInfoCallback() {
                @Override
                public void onResult(boolean success, ThreadDetail threadDetail) {
                    if (success) {
                        if (null == threadDetail) {
                            showError();
                        } else {
                            // forumThread is replaced before the calls below so they all use the
                            // fresh thread data.
                            forumThread = threadDetail;
                            ReadStateStore.getInstance().markRead(forumThread);
                            setLoadingStatus(4);
                            bindThread(forumThread);
                            initData();
                        }
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bbs_ys_forumthreadview"), this, false);

        sendButton = view.findViewById(com.lanrero.phone.R.id.sendTv);
        // Like rlReply, the send button opens the drawer with no floor, so a success counts as a
        // comment.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit((Post) null);
            }
        });

        return view;
    }

    @Override
    protected void bindPost(final int type, final Post replyingFloor) {
        super.bindPost(type, replyingFloor);
    }


    /**
     * @see com.mob.bbssdk.gui.views.HtmlBaseView#submit(Post)
     */
    @Override
    public void submit(Post replyingFloor) {

        // The checks run in order. With no network a toast is shown and nothing else happens. A
        // logged-out user is sent to WxLoginActivity instead. The drawer is built and shown only
        // when both checks pass.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("暂无网络，请稍后再试");
            return;
        }

        if (!LoginManager.getInstance().isLoggedIn()) {
            WxLoginActivity.start(getContext());
            return;
        }

        // submit(null) from either button sets reply false, so a success shows the notice under
        // key_comment; a non-null floor sets it true and uses key_reply.
        reply = replyingFloor != null;
        // The input window and its submit callback are created once and reused on later taps, so
        // the callback reads the reply flag of the latest tap from the field.
        if (null == replyPopup) {
            if (null == replyListener) {
                replyListener = new NavigationDrawer.DrawerMode() {

                    @Override
                    public void onSubmit(String s, List<String> list) {
                        // Nothing is sent while forumThread is null. The loading dialog opened
                        // here is closed in the status callback whether the request succeeds or
                        // fails.
                        if (null != ThreadDetailView.this.forumThread) {
                            LoadingDialog.showLoading(getContext());
                            ForumApi.finishAfterDelay(new ForumApi.StatusCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    LoadingDialog.closeLoading();
                                    if (isSuccess) {
                                        ToastUtil.show("评论成功");
                                        // getContext() must be an Activity here, or the cast
                                        // throws.
                                        PostEventSender.showPostSuccess((Activity) getContext(), reply ? "key_reply" : "key_comment");
                                    } else {
                                        ToastUtil.show("评论失败");
                                    }
                                }
                            });
                        }
                    }
                };
            }

            // An existing replyListener is kept, so only the drawer itself is created when
            // replyPopup is null.
            replyPopup = BbsUiFactory.getInstance().createNavigationDrawer(
                    getContext(), replyListener, new NavigationDrawer.DrawerListener() {
                        @Override
                        public void onAddImage() {
                            ToastUtil.show("暂不支持插入图片");
                        }
                    }
            );
            replyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    replyPopup.hideKeyboard();
                }
            });
        }
        // The drawer opens over contentView with the thread author, or with an empty string when
        // the thread or its author is null.
        String author = "";
        if (null != forumThread && forumThread.author != null) {
            author = forumThread.author;
        }
        // clear() runs on every show because the same drawer instance serves all later taps.
        replyPopup.clear();
        replyPopup.show(contentView, author);
    }

    @Override
    public boolean canSubmit() {
        // Both a registered listener and its canOperate() answer are needed.
        return operateListener != null && operateListener.canOperate();
    }

    @Override
    public void loadPosts(final PostsCallback onLoadCallback) {

        // Requires forumThread to be non-null, or this throws.
        ForumApi.getPostPage(forumThread.tid + "", onLoadCallback);
    }

    public void disableAutoLoad() {
        autoLoad = false;
    }

    public void setOnOperateListener(ForumThreadView.OperateListener operateListener) {
        this.operateListener = operateListener;
    }
}
