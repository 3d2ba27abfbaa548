/*
 * Lists the current user's posts in a PostListView and deletes them on request. A tap on a delete
 * icon opens a confirm dialog. Confirming runs deletePost, which shows a loading dialog and sends
 * a GET request with mod=delete_forum and the thread's tid on a ThreadPool thread. It then parses
 * the JSON reply, removes the post from the list on the UI thread when errornum equals "E00000",
 * and shows a toast for each outcome. The loading dialog is closed on the UI thread after every
 * outcome.
 */
package com.lanrero.phone.ysbbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrero.framework.dialog.CloudDialog;
import com.lanrero.framework.thread.ThreadPool;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.bbs.BBSUtil;
import com.lanrero.phone.bbs.postlist.PostListView;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.HttpGetClient;
import com.mob.bbssdk.gui.views.pullrequestview.ManagePostsPullRequestView;
import com.mob.bbssdk.model.ThreadDetail;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class YSBBSMinePostActivity extends BaseActivity {

    /**
     * Holds the post list; it is cleared before the list is added, so the list is its only child.
     */
    private ViewGroup container;
    private View loadingView;
    /**
     * Kept as a field so the background delete can remove a post from it after a successful reply.
     */
    private PostListView postList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_bbs_mine_post_n);
        setupTopBar("我的帖子");
        container = (ViewGroup) findViewById(R.id.bbs_mine_post_container);
        loadingView = findViewById(R.id.bbs_mine_post_loading);
        container.removeAllViews();
        postList = new PostListView(this);
        container.addView(postList);
        postList.refresh(true);
        postList.setOnPostItemClickListener(new ManagePostsPullRequestView.OnPostItemClickListener() {
            @Override
            public void onItemClick(ThreadDetail item) {
            }
        });
        postList.setOnDelIconClickListener(new ManagePostsPullRequestView.OnDelIconClickListener() {
            @Override
            public void onDelIconClick(ThreadDetail thread) {
                confirmDelete(thread);
            }
        });
    }

    private void confirmDelete(final ThreadDetail thread) {
        // Uses an empty title; deletePost runs only when the confirm button is pressed.
        CloudDialog.showConfirm(this, "", "删除该帖子？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePost(thread);
            }
        });
    }

    private void deletePost(final ThreadDetail thread) {
        // Shown on the calling thread; the runnable at the end of the worker task closes it.
        LoadingDialog.showLoading(this);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so mod is sent before tid. tid is turned
                // into text by concatenation, e.g. 1234 becomes "1234".
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("mod", "delete_forum");
                params.put("tid", thread.tid + "");

                try {
                    // A blocking network call, which is why this runs on a pool thread and not on
                    // the UI thread.
                    String requestResult = HttpGetClient.getWithParams(BBSUtil.BASE_URL
                            + "/appapi/index.php", params, "");

                    Log.d("dev", "run: requestResult = " + requestResult);

                    JSONObject json = new JSONObject(requestResult);
                    // optString returns an empty string when the key is absent, so a reply without
                    // errornum is treated as a failure and its value is shown in the toast.
                    String errorNum = json.optString("errornum");
                    if (TextUtils.equals(errorNum, "E00000")) {
                        // View changes must happen on the UI thread, so the removal is posted
                        // there from the worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postList.removePost(thread);
                            }
                        });
                        ToastUtil.show("删除成功");
                    } else {
                        ToastUtil.show("删除失败，errornum = " + errorNum);
                    }
                } catch (Exception e) {
                    ToastUtil.show("删除失败，msg=" + e);
                }

                // Runs after the success branch, the failure branch and the catch, so the loading
                // dialog is closed on every outcome.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.closeLoading();
                    }
                });
            }
        });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, YSBBSMinePostActivity.class);
        activity.startActivity(intent);
    }

}
