/*
 * Lists posts in a ManagePostsPullRequestView, opening a tapped post in BBSDetailActivity and
 * deleting one after confirmation when its delete icon is tapped. Deletion is an HTTP GET to the
 * forum server's appapi endpoint run on ThreadPool, with view changes posted back through
 * runOnUiThread. A loading dialog is shown for the duration of the request.
 */
package com.lanrero.phone.bbs;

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
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.HttpGetClient;
import com.mob.bbssdk.gui.views.pullrequestview.ManagePostsPullRequestView;
import com.mob.bbssdk.model.ThreadDetail;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BBSMinePostActivity extends BaseActivity {
    private ViewGroup postContainer;
    private ManagePostsPullRequestView postList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentContentView(R.layout.activity_bbs_mine_post);

        setupTopBar("我的帖子");

        postContainer = (ViewGroup) findViewById(R.id.bbs_mine_post_container);
        postList = new ManagePostsPullRequestView(this);
        postContainer.addView(postList);
        postList.refresh(true);

        postList.setOnPostItemClickListener(new ManagePostsPullRequestView.OnPostItemClickListener() {
            @Override
            public void onItemClick(ThreadDetail thread) {
                BBSDetailActivity.start(BBSMinePostActivity.this, thread);
            }
        });
        postList.setOnDelIconClickListener(new ManagePostsPullRequestView.OnDelIconClickListener() {
            @Override
            public void onDelIconClick(final ThreadDetail thread) {
                confirmDelete(thread);
            }
        });
    }

    private void confirmDelete(final ThreadDetail thread) {
        // deletePost runs only when the confirm button is pressed.
        CloudDialog.showConfirm(this, "", "删除该帖子？", "确定",
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(thread);
            }
        });
    }

    private void deletePost(final ThreadDetail thread) {
        LoadingDialog.showLoading(this);

        // The network call runs on a ThreadPool worker, off the UI thread; view changes are posted
        // back with runOnUiThread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, so the query is sent with mod before tid.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("mod", "delete_forum");
                params.put("tid", thread.tid + "");

                try {
                    String response = HttpGetClient.getWithParams(BBSUtil.BASE_URL + "/appapi/index.php",
                            params, "");
                    Log.d("BBSMinePost", "run: requestResult = " + response);
                    JSONObject responseJson = new JSONObject(response);

                    final String errorNum = responseJson.optString("errornum");
                    // Only the exact errornum E00000 counts as success; a missing field reads as
                    // an empty string and is reported as a failure with an empty errornum.
                    if (TextUtils.equals(errorNum, "E00000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postList.addItem(thread);
                            }
                        });
                        ToastUtil.show("删除成功");
                    } else {
                        ToastUtil.show("删除失败，errornum = " + errorNum);
                    }
                } catch (Exception e) {
                    // Network errors and a response that is not valid JSON both land here, and the
                    // toast shows the exception text.
                    ToastUtil.show("删除失败，msg=" + e);
                }

                // Runs after the try/catch, so the loading dialog opened at the start of
                // deletePost is closed whether the request succeeded, failed or threw.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.closeLoading();
                    }
                });
            }
        });
    }
}
