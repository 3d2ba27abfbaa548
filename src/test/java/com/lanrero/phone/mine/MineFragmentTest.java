package com.lanrero.phone.mine;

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
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.mine.settings.ActivityOpenUrl;
import com.lanrero.phone.mine.settings.SettingActivity;
import com.lanrero.phone.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: login state, its entries (share, feedback page, settings) and the nickname screen. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsTheLoginStateAndOpensItsEntries() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MineFragment mine = new MineFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View root = mine.getView();

        // logged out, not in review mode: login button, no "my posts"
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_phone_code).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.view_mine_bbs).getVisibility());

        // share the app: the share board (its stand-in has no share apps and answers cancelled)
        root.findViewById(R.id.view_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.view_feedback).performClick();
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ActivityOpenUrl.class.getName(), page.getComponent().getClassName());
        assertEquals("意见反馈", page.getStringExtra("title"));
        assertEquals(UrlConstants.adviceUrl, page.getStringExtra("url"));
        assertTrue(UrlConstants.adviceUrl.contains("app_id=ys_sawadee_key&model="));

        root.findViewById(R.id.view_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // logged in by phone, with a forum account: the phone is masked; its name opens the nickname screen
        LoginManager.getInstance().saveLogin("1001", "ys_sawadee_key", "sid-1");
        UserInfo info = new UserInfo();
        info.parseJson("{\"user_name\":\"13812345678\",\"bbs\":{\"user_name\":\"泰剧迷\",\"password\":\"pw\",\"email\":\"a@b.c\"}}");
        LoginManager.getInstance().setUserInfo(info);
        host.pause().resume();
        TextView phone = root.findViewById(R.id.tv_phone_code);
        assertEquals("138****5678", phone.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_login).getVisibility());

        phone.performClick();
        Intent nickname = shadowOf(host.get()).getNextStartedActivity();
        NicknameInfoActivity screen = Robolectric.buildActivity(NicknameInfoActivity.class, nickname).setup().get();
        assertEquals("13812345678", ((TextView) screen.findViewById(R.id.ys_nickname_tv)).getText().toString());
        assertEquals("泰剧迷", ((TextView) screen.findViewById(R.id.bbs_nickname_tv)).getText().toString());
    }
}
