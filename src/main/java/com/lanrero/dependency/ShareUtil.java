package com.lanrero.dependency;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享面板
 */
public class ShareUtil {

    public static void openShareBoard(Activity activity, SdkConfig.ShareParams params) {
        open(activity, params, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
    }

    /**
     * 带微信朋友圈的分享面板
     */
    public static void openShareBoardWithMoments(Activity activity, SdkConfig.ShareParams params) {
        open(activity, params, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
    }

    private static void open(final Activity activity, SdkConfig.ShareParams params, SHARE_MEDIA... platforms) {
        UMWeb web = new UMWeb(params.targetUrl);
        web.setTitle(params.title);
        web.setDescription(params.summary);
        new ShareAction(activity)
                .withText(params.content)
                .withMedia(web)
                .setDisplayList(platforms)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }
}
