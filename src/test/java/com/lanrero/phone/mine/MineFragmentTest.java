/*
 * Drives MineFragment inside a bare FragmentActivity against StandInServer. It checks the
 * logged-out layout, the share, feedback and settings entries, and then the logged-in phone
 * display and the nickname screen that the phone number opens. setUp starts the server and clears
 * both AppUserApi state and the stored login, so each test begins logged out, and tearDown stops
 * the server. loginByPhone and waitFor come from LoginTest, so login here follows the same path as
 * in that test.
 */
package com.lanrero.phone.mine;

import static com.lanrero.phone.login.LoginTest.loginByPhone;
import static com.lanrero.phone.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanrero.phone.R;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.lanrero.phone.mine.settings.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AppUserApi;
import standin.StandInServer;

/** The Mine tab: login state, its entries (share, feedback page, settings) and the nickname screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AppUserApi.reset();
        // Clearing the saved login here keeps a login left by an earlier test from hiding the
        // login button checked below.
        LoginManager.getInstance().clearLogin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void showsTheLoginStateAndOpensItsEntries() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns the built view instead of null.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View root = mine.getView();

        // logged out, not in review mode: login button, no "my posts"
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_phone_code).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.view_mine_bbs).getVisibility());

        // share the app: the share board (its stand-in has no share apps and answers cancelled)
        root.findViewById(R.id.view_share).performClick();
        // The share result is posted to the main looper, so idling it lets the toast exist before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.view_feedback).performClick();
        // getNextStartedActivity removes the intent it returns, so the settings check below sees
        // only the intent from its own click.
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ActivityOpenUrl.class.getName(), page.getComponent().getClassName());
        assertEquals("意见反馈", page.getStringExtra("title"));
        assertEquals(UrlConstants.adviceUrl, page.getStringExtra("url"));
        // The feedback URL must carry the app_id query followed by a model parameter, so a change
        // to how UrlConstants builds it shows up here.
        assertTrue(UrlConstants.adviceUrl.contains("app_id=ys_sawadee_key&model="));

        root.findViewById(R.id.view_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // logged in by phone, with a forum nickname saved: the phone is masked; its name opens the nickname screen
        loginByPhone("13812345678");
        TextView phone = root.findViewById(R.id.tv_phone_code);
        // Masking keeps the first three and the last four digits: 13812345678 becomes 138, then
        // ****, then 5678.
        assertEquals("138****5678", phone.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_login).getVisibility());
        // The nickname is saved asynchronously, so waitFor polls isBbsAccountComplete until it is
        // true before the phone is clicked.
        LoginApi.updateNickname("泰剧迷", null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().getUserInfo().isBbsAccountComplete();
            }
        });

        phone.performClick();
        Intent nickname = shadowOf(host.get()).getNextStartedActivity();
        // Building NicknameInfoActivity from the captured intent shows what the fragment handed
        // over: the full, unmasked phone and the saved forum nickname.
        NicknameInfoActivity screen = Robolectric.buildActivity(NicknameInfoActivity.class, nickname).setup().get();
        assertEquals("13812345678", ((TextView) screen.findViewById(R.id.ys_nickname_tv)).getText().toString());
        assertEquals("泰剧迷", ((TextView) screen.findViewById(R.id.bbs_nickname_tv)).getText().toString());
    }
}
