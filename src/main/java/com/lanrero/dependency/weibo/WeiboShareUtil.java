package com.lanrero.dependency.weibo;

import android.content.Intent;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享结果
 */
public class WeiboShareUtil {

    /**
     * An intent that carries no Weibo share answer calls nothing.
     */
    public static void handleShareResult(Intent intent, WbShareCallback callback) {
        new WbShareHandler().doResultIntent(intent, callback);
    }
}
