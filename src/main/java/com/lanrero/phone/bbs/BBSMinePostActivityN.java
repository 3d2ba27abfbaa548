/*
 * Shows the signed-in user's own forum posts and lets them delete one. On create it shows a
 * loading view and logs in to the forum with the credentials stored in the app's user info. Only
 * when that login succeeds does it build a PostListView with the returned token and uid and attach
 * the click and delete listeners; on failure it toasts and finishes. The token kept from that
 * login is reused by the delete request, so deletion is only reachable after the login callback
 * has run. A delete goes confirm dialog, then a background GET, then removal from the list on the
 * UI thread.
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
import com.lanrero.phone.bbs.login.LoginHelper;
import com.lanrero.phone.bbs.postlist.PostListView;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.HttpGetClient;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.model.UserInfo;
import com.mob.bbssdk.gui.views.pullrequestview.ManagePostsPullRequestView;
import com.mob.bbssdk.model.ThreadDetail;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BBSMinePostActivityN extends BaseActivity {
    private PostListView postList;
    private ViewGroup postContainer;
    private View loadingView;
    /**
     * Set by the login callback and read later on the worker thread in deletePost; it stays null
     * until a login succeeds.
     */
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_bbs_mine_post_n);
        setupTopBar("我的帖子");
        postContainer = (ViewGroup) findViewById(R.id.bbs_mine_post_container);
        loadingView = findViewById(R.id.bbs_mine_post_loading);
        // Stays visible until the login callback hides it on success; on failure the activity
        // finishes instead.
        loadingView.setVisibility(View.VISIBLE);

        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        LoginHelper.login(
                userInfo.getBbsUserName(),
                userInfo.getBbsPassword(),
                new LoginHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean success, String token, String uid) {
                        if (success) {
                            BBSMinePostActivityN.this.token = token;
                            loadingView.setVisibility(View.GONE);
                            // Emptying the container first leaves the new list as its only child.
                            postContainer.removeAllViews();
                            postList = new PostListView(BBSMinePostActivityN.this);
                            postList.setUserInfo(token, uid);
                            postContainer.addView(postList);
                            // Starts the first load; the item and delete listeners are attached
                            // right after this call.
                            postList.refresh(true);
                            postList.setOnPostItemClickListener(new ManagePostsPullRequestView.OnPostItemClickListener() {
                                @Override
                                public void onItemClick(final ThreadDetail thread) {
                                    // A displayOrder of -2 shows a toast instead of opening the
                                    // detail page; any other value opens BBSDetailActivity with
                                    // the thread.
                                    if (thread.displayOrder == -2) {
                                        ToastUtil.show("审核中的帖子不支持查看");
                                    } else {
                                        BBSDetailActivity.start(BBSMinePostActivityN.this, thread);
                                    }
                                }
                            });
                            postList.setOnDelIconClickListener(new ManagePostsPullRequestView.OnDelIconClickListener() {
                                @Override
                                public void onDelIconClick(ThreadDetail thread) {
                                    confirmDelete(thread);
                                }
                            });
                        } else {
                            ToastUtil.show("获取帖子失败，请重试");
                            finish();
                        }
                    }
                });
    }

    private void confirmDelete(final ThreadDetail thread) {
        CloudDialog.showConfirm(BBSMinePostActivityN.this, "", "删除该帖子？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePost(thread);
            }
        });
    }

    private void deletePost(final ThreadDetail thread) {
        LoadingDialog.showLoading(BBSMinePostActivityN.this);
        // The request runs on ThreadPool, off the UI thread. The loading dialog shown above is
        // closed at the end of this runnable after the try/catch, so it closes on success, on an
        // error code and on an exception alike.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                paramsMap.put("mod", "delete_forum");
                paramsMap.put("tid", thread.tid + "");
                // This is the token saved by the login callback in onCreate.
                paramsMap.put("token", token);
                try {
                    String requestResult = HttpGetClient.getWithParams(BBSUtil.BASE_URL + "/appapi/index.php", paramsMap, "");
                    Log.d("BBSMinePost", "run: requestResult = " + requestResult);
                    JSONObject responseJson = new JSONObject(requestResult);
                    String errornum = responseJson.optString("errornum");
                    // Only "E00000" counts as success. Any other value is reported with its code,
                    // including the empty string that optString returns when the key is missing. A
                    // network failure or unparsable JSON lands in the catch instead.
                    if (TextUtils.equals(errornum, "E00000")) {  // 删除成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Changes the list view, so it is posted to the UI thread.
                                postList.removePost(thread);
                            }
                        });
                        ToastUtil.show("删除成功");
                    } else {
                        ToastUtil.show("删除失败，errornum = " + errornum);
                    }
                } catch (Exception e) {
                    ToastUtil.show("删除失败，msg=" + e);
                }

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
