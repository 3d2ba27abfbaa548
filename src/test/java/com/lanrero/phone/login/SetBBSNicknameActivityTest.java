package com.lanrero.phone.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.lanrero.phone.R;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.model.UserInfo;
import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.model.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AppUserApi;
import standin.StandInServer;

import static com.lanrero.phone.login.LoginTest.loginByPhone;
import static com.lanrero.phone.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum nickname screen on the stand-in servers: name rules, a new forum account, an existing
 * one (604), and the forum login with avatar upload after a later app login.
 */
@RunWith(RobolectricTestRunner.class)
public class SetBBSNicknameActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppUserApi.reset();
        LoginManager.getInstance().clearLogin();
        LoginManager.getInstance().setUserInfo(null);
        // the forum SDK's session lives on between tests
        forum().logout(false, null);
        waitFor(forumUser(false));
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static PortalApi forum() {
        return ServiceLocator.getService(PortalApi.class);
    }

    private static UserProfile forumUser() {
        try {
            return forum().getCurrentUser();
        } catch (Exception e) {
            return null;
        }
    }

    private static Callable<Boolean> forumUser(final boolean present) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (forumUser() != null) == present;
            }
        };
    }

    private static SetBBSNicknameActivity submit(String name) {
        SetBBSNicknameActivity activity = Robolectric.buildActivity(SetBBSNicknameActivity.class,
                new Intent().putExtra("key_def_name", "")).setup().get();
        Button ok = (Button) activity.findViewById(R.id.set_bbs_ok_bt);
        assertFalse(ok.isEnabled());
        ((EditText) activity.findViewById(R.id.set_bbs_name_input)).setText(name);
        ok.performClick();
        return activity;
    }

    private static Callable<Boolean> finishing(final SetBBSNicknameActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void registersNewForumAccountAndLogsInToItAfterLaterLogin() throws Exception {
        loginByPhone("13600136000");

        // weight 2 (two ASCII characters) is under the minimum of 3
        SetBBSNicknameActivity refused = submit("ab");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertNull(forumUser());

        final SetBBSNicknameActivity activity = submit("泰剧迷abc");
        waitFor(finishing(activity));
        assertEquals("设置发帖昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("泰剧迷abc", forumUser().userName);
        // the name is saved on the app server and the refreshed user info has a complete account
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserInfo info = LoginManager.getInstance().getUserInfo();
                return info.isBbsAccountComplete() && "泰剧迷abc".equals(info.getBbsUserName());
            }
        });
        // the default avatar is uploaded for a user without a WeChat picture
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserProfile user = forumUser();
                return user != null && user.avatar != null && !user.avatar.isEmpty();
            }
        });

        // a later app login with the complete account signs in to the forum from the login screen,
        // then uploads the avatar again as that user
        final String avatar = forumUser().avatar;
        forum().logout(false, null);
        waitFor(forumUser(false));
        final WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        loginByPhone("13600136000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserProfile user = forumUser();
                return login.isFinishing() && user != null && "泰剧迷abc".equals(user.userName)
                        && user.avatar != null && !user.avatar.equals(avatar);
            }
        });
    }

    @Test
    public void existingForumNameLogsInInstead() throws Exception {
        loginByPhone("13500135000");
        UserInfo info = LoginManager.getInstance().getUserInfo();
        // a forum account made earlier with this user's credentials, its name never saved on the app server
        forum().register("老会员", info.getBbsPassword(), info.getBbsEmail(), null, null, false, null);
        waitFor(forumUser(true));
        forum().logout(false, null);
        waitFor(forumUser(false));
        // another user's name: the forum login with this user's credentials fails
        loginByPhone("13500135001");
        SetBBSNicknameActivity taken = submit("老会员");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该昵称已被占用".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(taken.isFinishing());

        loginByPhone("13500135000");
        final SetBBSNicknameActivity activity = submit("老会员");
        waitFor(finishing(activity));
        assertTrue(ShadowToast.showedToast("已设置过论坛昵称，该昵称未生效"));
        assertEquals("老会员", forumUser().userName);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "老会员".equals(LoginManager.getInstance().getUserInfo().getBbsUserName());
            }
        });
        assertTrue(LoginManager.getInstance().getUserInfo().isBbsAccountComplete());
    }
}
