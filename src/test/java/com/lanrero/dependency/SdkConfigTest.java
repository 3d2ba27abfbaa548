/*
 * Robolectric test that installs a LoginCallback recording each result as a string. It checks that
 * the three login utilities report errors when their apps are absent, and that the share board
 * reports cancellation with a toast.
 */
package com.lanrero.dependency;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrero.dependency.qq.QqLoginUtil;
import com.lanrero.dependency.wechat.WeChatLoginUtil;
import com.lanrero.dependency.weibo.WeiboLoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    /**
     * Each callback appends one entry, so the list's toString shows both the order and the kind of
     * every result.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed before each test so that every login call below reports into results.
        SdkConfig.setLoginCallback(new SdkConfig.LoginCallback() {
            @Override
            public void onLoginSuccess(int type, String openId, String token) {
                results.add("success " + type);
            }

            @Override
            public void onLoginError(String msg) {
                results.add("error " + msg);
            }

            @Override
            public void onLoginCancel() {
                results.add("cancel");
            }
        });
    }

    @Test
    public void loginsWithoutTheirAppsReportFailureAndShareBoardReportsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeChatLoginUtil.login();
        QqLoginUtil.login(activity);
        WeiboLoginUtil.login(activity);
        // All three results must be errors, in call order, and already delivered, because this
        // assertion runs without idling the main looper.
        assertEquals("[error 未安装微信客户端, error 未安装QQ客户端, error 未安装微博客户端]", results.toString());

        SdkConfig.ShareParams params = new SdkConfig.ShareParams();
        params.title = "萨瓦滴-最新泰剧等你来看";
        ShareUtil.openShareBoardWithMoments(activity, params);
        // The share path reports through a toast rather than through the login callback.
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }
}
