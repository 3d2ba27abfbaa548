/*
 * Shows a thread in a WebView page with a reply bar below it, and sends replies through the thread
 * service. loadData, run once on first attach while autoLoad is set, fetches the thread, marks it
 * read, hides the status cover, calls bindThread to reload the page through the subclass's
 * loadPage, then initData to build the showThread and showPosts JavaScript calls. Those calls wait
 * in threadJs and postsJs and are only run by pushToPage once onPageFinished sets pageReady, so
 * data arriving before the page loads is kept. The page's bbs.replyPost opens the reply popup, and
 * a successful reply runs initData again.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.ReadStateStore;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.reply.NavigationDrawer;
import com.mob.bbssdk.gui.utils.ErrorUtils;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：一个加载本地HTML页面的WebView，下面是子类的回复栏。帖子加载后交给页面显示
 * （showThread），再加载回复交给页面（showPosts）。页面点“回复”时经 bindPost 回到这里。
 */
public abstract class HtmlBaseView extends FrameLayout {

    /** 回复列表加载完成的回调 */
    public interface PostsCallback {
        void onPostsLoaded(boolean success, ArrayList<Post> posts);
    }

    protected WebView webView;
    protected ThreadDetail forumThread;
    /** 子类的内容view（回复栏），也是回复窗口的锚点 */
    protected View contentView;
    protected NavigationDrawer replyPopup;
    protected NavigationDrawer.DrawerMode replyListener;
    /** 为 true 时，显示出来后自己加载；先设置好再调用 loadData() 的可以关掉它 */
    protected boolean autoLoad = true;
    private TextView statusView;
    /**
     * False from bindThread until the next onPageFinished; while false, pushToPage keeps the
     * pending scripts.
     */
    private boolean pageReady;
    /**
     * Pending script, set back to null once evaluated so each queued call runs once.
     */
    private String threadJs;
    private String postsJs;
    /**
     * Last loaded replies; replyPost indexes into this list, which matches the order sent in
     * showPosts.
     */
    private ArrayList<Post> posts;
    /**
     * Target of the open reply popup, read when the user submits; null means a comment on the
     * thread.
     */
    private Post replyingPost;

    public HtmlBaseView(Context context) {
        super(context);
        // createView runs from this constructor, so createContentView is called before subclass
        // constructors finish.
        addView(createView(context, null, 0));
    }

    protected View createView(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes PageBridge to the page as the global bbs; only methods marked
        // @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(new PageBridge(), "bbs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before pushToPage so scripts queued while the page loaded run now.
                pageReady = true;
                pushToPage();
            }
        });
        page.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        // Opaque so the status text covers the page while shown.
        statusView.setBackgroundColor(Color.WHITE);
        statusView.setVisibility(GONE);
        page.addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the page fill whatever the reply bar leaves.
        root.addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        contentView = createContentView(context);
        root.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** 把页面加载到 webView */
    protected abstract void loadPage();

    /** 回复栏 */
    protected abstract View createContentView(Context context);

    /** 是否允许回复 */
    public abstract boolean canSubmit();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared before loading so reattaching the view does not load again.
        if (autoLoad) {
            autoLoad = false;
            loadData();
        }
    }

    public void setForumThread(ThreadDetail thread) {
        forumThread = thread;
    }

    /** 1：加载中；其他值：加载完成 */
    public void setLoadingStatus(int status) {
        // Any retry listener from showError is removed on every status change.
        statusView.setOnClickListener(null);
        statusView.setClickable(false);
        // Only 1 shows the loading cover; loadData passes 4 on success, which hides it like any
        // other value.
        if (status == 1) {
            statusView.setText(ResourceLookup.getStringId(getContext(), "bbs_loading"));
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    /** 加载失败，点击重新加载 */
    public void showError() {
        statusView.setText(ResourceLookup.getStringId(getContext(), "bbs_error_view_str"));
        statusView.setVisibility(VISIBLE);
        // The whole cover becomes the retry button; setting a listener makes it clickable again.
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /** 加载帖子，成功后交给页面 */
    public void loadData() {
        // Without a thread there is no fid or tid to request, so the error cover is shown.
        if (forumThread == null) {
            showError();
            return;
        }
        setLoadingStatus(1);
        ServiceLocator.getService(ThreadApi.class).getThread(forumThread.fid, forumThread.tid, false,
                new Callback<ThreadDetail>() {
                    @Override
                    public void onSuccess(Request request, int code, ThreadDetail thread) {
                        // A success with a null body is handled like a failure.
                        if (thread == null) {
                            showError();
                        } else {
                            // The fetched thread replaces the one passed in, so later replies use
                            // its fid and tid.
                            forumThread = thread;
                            ReadStateStore.getInstance().markRead(thread);
                            setLoadingStatus(4);
                            bindThread(thread);
                            // Runs after bindThread cleared pageReady, so its scripts wait for the
                            // new page to finish.
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(Request request, int code, int errorCode, Throwable t) {
                        showError();
                    }
                });
    }

    /** 显示这个帖子：重新加载页面 */
    protected void bindThread(ThreadDetail thread) {
        forumThread = thread;
        pageReady = false;
        loadPage();
    }

    /** 把帖子交给页面，再加载回复交给页面 */
    protected void initData() {
        // JSONObject's string form is a JavaScript literal, so it can be spliced in as the call's
        // argument.
        threadJs = "showThread(" + toJson(forumThread) + ")";
        pushToPage();
        loadPosts(new PostsCallback() {
            @Override
            public void onPostsLoaded(boolean success, ArrayList<Post> list) {
                // On failure the previous replies stay in posts and on the page.
                if (success) {
                    // A null list counts as no replies, so showPosts always gets an array.
                    posts = list == null ? new ArrayList<Post>() : list;
                    JSONArray array = new JSONArray();
                    for (Post post : posts) {
                        array.put(toJson(post));
                    }
                    postsJs = "showPosts(" + array + ")";
                    pushToPage();
                }
            }
        });
    }

    /** 加载回复；论坛接口没有回复列表，默认没有回复 */
    public void loadPosts(PostsCallback callback) {
        // Calls back at once with an empty list; an override can supply real replies.
        callback.onPostsLoaded(true, new ArrayList<Post>());
    }

    /** 页面上点了回复：position 是回复的位置，回复帖子本身时为 -1，post 为 null */
    protected void bindPost(int position, Post post) {
        // When canSubmit is false, reply clicks from the page are ignored.
        if (canSubmit()) {
            submit(post);
        }
    }

    /** 打开回复窗口；replyTo 为 null 时评论帖子本身 */
    public void submit(Post replyTo) {
        replyingPost = replyTo;
        // The popup and listener are made once and reused; the listener reads replyingPost at
        // submit time, so each submit call retargets it.
        if (replyPopup == null) {
            replyListener = new NavigationDrawer.DrawerMode() {
                @Override
                public void onSubmit(String content, List<String> images) {
                    postReply(replyingPost, content);
                }
            };
            replyPopup = BbsUiFactory.getInstance().createNavigationDrawer(getContext(), replyListener, null);
        }
        // The hint name falls back from the reply's author to the thread's author to an empty
        // string.
        String author = replyTo != null ? replyTo.author : forumThread != null ? forumThread.author : null;
        // Cleared on each open so text from an earlier reply does not carry over.
        replyPopup.clear();
        replyPopup.show(contentView, author == null ? "" : author);
    }

    private void postReply(Post replyTo, String content) {
        if (forumThread == null) {
            return;
        }
        ServiceLocator.getService(ThreadApi.class).postReply(forumThread.fid, forumThread.tid, replyTo, content,
                null, null, null, null, false, new Callback<Post>() {
                    @Override
                    public void onSuccess(Request request, int code, Post post) {
                        ToastUtils.show(getContext(), ResourceLookup.getStringId(getContext(), "bbs_reply_success"));
                        // Resends the thread and reloads replies without reloading the page
                        // itself.
                        initData();
                    }

                    @Override
                    public void onFailure(Request request, int code, int errorCode, Throwable t) {
                        ErrorUtils.handleError(getContext(), errorCode, t);
                    }
                });
    }

    private void pushToPage() {
        if (!pageReady) {
            return;
        }
        // The thread runs before the posts so the page has it when replies arrive.
        if (threadJs != null) {
            webView.evaluateJavascript(threadJs, null);
            threadJs = null;
        }
        if (postsJs != null) {
            webView.evaluateJavascript(postsJs, null);
            postsJs = null;
        }
    }

    private static JSONObject toJson(ThreadDetail thread) {
        JSONObject json = new JSONObject();
        try {
            json.put("subject", thread.subject);
            json.put("author", thread.author);
            json.put("avatar", thread.avatar);
            json.put("createdOn", thread.createdOn);
            json.put("message", thread.message);
        } catch (JSONException e) {
            // only a NaN number can make put fail, and none is put here
        }
        return json;
    }

    private static JSONObject toJson(Post post) {
        JSONObject json = new JSONObject();
        try {
            json.put("position", post.position);
            json.put("author", post.author);
            json.put("avatar", post.avatar);
            json.put("createdOn", post.createdOn);
            json.put("message", post.message);
            // Quoted posts nest recursively, e.g. a reply to a reply gives prePost inside prePost.
            if (post.prePost != null) {
                json.put("prePost", toJson(post.prePost));
            }
        } catch (JSONException e) {
            // as above
        }
        return json;
    }

    /** 页面调用的接口，名字是 bbs */
    private class PageBridge {
        @JavascriptInterface
        public void replyPost(final int index) {
            // Bridge calls arrive on a WebView thread, so the work is posted to this view's UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // No loaded posts or an out-of-range index becomes a reply to the thread:
                    // position -1 and post null.
                    Post post = posts != null && index >= 0 && index < posts.size() ? posts.get(index) : null;
                    bindPost(post == null ? -1 : index, post);
                }
            });
        }
    }
}
