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
import com.mob.bbssdk.model.h;
import com.mob.bbssdk.model.i;
import com.mob.bbssdk.gui.f_2;
import com.mob.bbssdk.gui.views.g;
import com.mob.tools.d.k;

import java.util.List;

/**
 * 帖子详情，回复列表
 */
public class ThreadDetailView extends g {

    private View sendButton;
    private com.mob.bbssdk.gui.b.b_2.a_2 operateListener;

    public ThreadDetailView(Context context) {
        super(context);
    }

    @Override
    protected View a(final Context context, AttributeSet attrs, int resId) {
        View view = super.a(context, attrs, resId);

        View replyView = view.findViewById(k.f(context, "rlReply"));
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null floor means a comment on the thread itself, not a reply to a floor.
                a((h) null);
            }


        });
        return view;
    }

    @Override
    protected void a() {
        // The thread detail page is rendered from a bundled asset, not from a remote URL.
        b.loadUrl("file:///android_asset/bbssdk/htmlys/details/html/index.html");
    }

    @Override
    protected void b() {
        super.b();
        afterLoad();
    }

    // Extension point called at the end of b()
    protected void afterLoad() {
    }


    @Override
    public void d() {
        // Without c there is no tid to fetch. Both a null result and a failed request also end in
        // g().
        if (c == null) {
            g();
        } else {
            setLoadingStatus(1);

            ForumApi.getThreadInfo(c.tid + "", new ForumApi.ThreadInfoCallback() {
                @Override
                public void onThreadInfoResult(boolean success, i threadDetail) {
                    if (success) {
                        if (null == threadDetail) {
                            g();
                        } else {
                            // c is replaced before the calls below so they all use the fresh
                            // thread data.
                            c = threadDetail;
                            f_2.b().c(c);
                            setLoadingStatus(4);
                            a(c);
                            b();
                        }
                    } else {
                        g();
                    }
                }
            });
        }
    }

    @Override
    protected View a(Context context) {
        View view = LayoutInflater.from(context).inflate(k.d(context, "bbs_ys_forumthreadview"), this, false);

        sendButton = view.findViewById(com.lanrero.phone.R.id.sendTv);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a((h) null);
            }
        });

        return view;
    }

    @Override
    protected void a(final int type, final h replyingFloor) {
        super.a(type, replyingFloor);
    }


    /**
     * @see com.mob.bbssdk.gui.views.g#a(h)
     */
    @Override
    public void a(h replyingFloor) {

        // Network is checked before login, so an offline user sees the toast and never gets sent
        // to the login screen.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("暂无网络，请稍后再试");
            return;
        }

        if (!LoginManager.getInstance().isLoggedIn()) {
            // Opens login and returns. The user has to tap reply again after signing in.
            WxLoginActivity.start(getContext());
            return;
        }

        final boolean reply = replyingFloor != null;
        // The input window and its submit callback are created once and reused on later taps.
        if (null == f_3) {
            if (null == g_3) {
                g_3 = new com.mob.bbssdk.gui.d.d.a_2() {

                    @Override
                    public void a(String s, List<String> list) {
                        if (null != ThreadDetailView.this.c) {
                            // The loading dialog is closed in the callback on both success and
                            // failure.
                            LoadingDialog.showLoading(getContext());
                            ForumApi.finishAfterDelay(new ForumApi.StatusCallback() {
                                @Override
                                public void onStatusResult(boolean isSuccess) {
                                    LoadingDialog.closeLoading();
                                    if (isSuccess) {
                                        ToastUtil.show("评论成功");
                                        // The cast requires this view's context to be an Activity.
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

            f_3 = com.mob.bbssdk.gui.a_2.a().a(
                    getContext(), g_3, new com.mob.bbssdk.gui.d.d.b_2() {
                        @Override
                        public void a() {
                            ToastUtil.show("暂不支持插入图片");
                        }
                    }
            );
            f_3.a(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    f_3.h();
                }
            });
        }
        // Falls back to "" when the thread or its author is missing.
        String author = "";
        if (null != c && c.author != null) {
            author = c.author;
        }
        f_3.k();
        f_3.a(e, author);
    }

    @Override
    public boolean e() {
        // Returns false when no listener has been set.
        return operateListener != null && operateListener.a();
    }

    @Override
    public void a(final b_2 onLoadCallback) {

        // Requires c to be non-null, or this throws.
        ForumApi.getPostPage(c.tid + "", onLoadCallback);
    }

    public void disableAutoLoad() {
        j = false;
    }

    public void setOnOperateListener(com.mob.bbssdk.gui.b.b_2.a_2 operateListener) {
        this.operateListener = operateListener;
    }
}
