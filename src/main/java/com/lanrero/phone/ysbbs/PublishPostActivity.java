/*
 * Customizes the SDK's thread-writing screen into the app's post editor: initViews restyles and
 * relabels the title bar and shows a provisions checkbox whose state, kept in agreed, enables or
 * disables the publish button. onPublish checks network, login, title and content in turn, uploads
 * the editor's images, and only then calls ForumApi.finishAfterDelay under a loading indicator. On
 * success it posts the "msg_send_post_success" event and finishes. start() creates the view, hands
 * it the forum and shows it over the calling activity.
 */
package com.lanrero.phone.ysbbs;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.mob.bbssdk.gui.forum.WriteThreadView;
import com.mob.bbssdk.gui.views.RichEditor;
import com.mob.bbssdk.gui.views.TitleBar;
import com.mob.bbssdk.model.Forum;

public class PublishPostActivity extends WriteThreadView {

    /**
     * Mirrors the provisions checkbox; it changes only through setAgreed, so the button state and
     * the checkbox icon stay in step with it.
     */
    private boolean agreed = true;

    @Override
    protected void initViews(View activityContentView) {
        // The superclass runs first so the restyling and relabelling below are applied after
        // whatever setup that call does.
        super.initViews(activityContentView);
        titleBar.setBackgroundColor(hostActivity.getResources().getColor(R.color.common_style_color));
        setStatusBarColor(hostActivity.getResources().getColor(R.color.common_style_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));
        leftButton.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));
        rightButton.setTextColor(hostActivity.getResources().getColor(R.color.common_top_text_color));
        rightButton.setBackgroundResource(R.drawable.bg_publish_bt);

        titleView.setText("发布帖子");
        leftButton.setText("取消");
        rightButton.setText("发布");

        checkBox.setVisibility(View.VISIBLE);
        provisionsText.setVisibility(View.VISIBLE);
        provisionsText.setText(R.string.send_post_provisions_str);

        // The field already starts true, but only this call applies the enabled button, white text
        // and checked icon to the views.
        setAgreed(true);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the state. From true, a tap gives false, which disables publish
                // and swaps in the unchecked icon.
                setAgreed(!agreed);
            }
        });

        provisionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the provisions text opens the community terms URL in ActivityOpenUrl,
                // titled as the community terms.
                ActivityOpenUrl.start(hostActivity, "社区条款", UrlConstants.communityUrl);
            }
        });
    }

    /**
     * When false, the publish button is disabled and its text is painted in common_style_color,
     * the same color the title bar background uses. When true, the text is white.
     */
    private void setAgreed(boolean agreed) {
        this.agreed = agreed;
        if (this.agreed) {
            rightButton.setEnabled(true);
            rightButton.setTextColor(Color.parseColor("#ffffff"));
            checkBox.setImageResource(R.mipmap.ic_provisions_checked);
        } else {
            rightButton.setEnabled(false);
            rightButton.setTextColor(hostActivity.getResources().getColor(R.color.common_style_color));
            checkBox.setImageResource(R.mipmap.ic_provisions_unchecked);
        }
    }

    @Override
    protected void onPublish(TitleBar titleBar) {
        // The checks run in a fixed order, and the first one that fails returns before any upload
        // starts; a logged-out user is sent to WxLoginActivity without a toast.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("暂无网络，请稍后再试");
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn()) {
            WxLoginActivity.start(hostActivity);
            return;
        }
        String title = titleInput.getText().toString();
        // TextUtils.isEmpty also covers null; a one-character title such as "A" has length 1 and
        // is rejected.
        if (TextUtils.isEmpty(title) || title.length() < 2) {
            ToastUtil.show("请填写标题不少于2个字");
            return;
        }

        String content = contentInput.getHtml();
        // The minimum is checked on the string getHtml() returns; a result of length 4 is rejected
        // and one of length 5 passes.
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            ToastUtil.show("请填写内容不少于5个字");
            return;
        }

        // Images are uploaded before the publish call, and the loading indicator appears only once
        // the upload listener fires.
        contentInput.uploadImages(new RichEditor.ImageUploadListener() {
            @Override
            public void onUploaded(String[] url) {
                showLoading();
                ForumApi.finishAfterDelay(new ForumApi.CompletionCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        hideLoading();
                        // On failure nothing is shown and the editor stays open. On success the
                        // event lets YSBBSForumActivity show its notice, and then finish() runs.
                        if (isSuccess) {
                            ToastUtil.show("发送成功");
                            EventBus.getInstance().post("msg_send_post_success");
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * The forum is handed over through setForum() before show() is called with the calling
     * activity.
     */
    public static void start(Activity activity, Forum forum) {
        PublishPostActivity publishPostActivity = new PublishPostActivity();
        publishPostActivity.setForum(forum);
        publishPostActivity.show(activity);
    }

}
