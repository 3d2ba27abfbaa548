/*
 * Shows the app user name and, when the BBS account is complete, the BBS user name, both read once
 * in onCreate from LoginManager's cached UserInfo; MineFragment opens it through start.
 */
package com.lanrero.phone.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.model.UserInfo;

/**
 * 展示用户昵称和BBS昵称
 */
public class NicknameInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTransparentContentView(R.layout.activity_nickname_info);
        setupTopBar("昵称");

        TextView ysNicknameTv = findViewById(R.id.ys_nickname_tv);
        TextView bbsNicknameTv = findViewById(R.id.bbs_nickname_tv);

        // Read once, with no subscription to updates: if nothing is cached, getUserInfo starts a
        // fetch and returns an empty object, and this screen keeps the blank values.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        ysNicknameTv.setText(userInfo.getUserName());

        // An incomplete BBS account hides both the divider and the row, leaving only the app
        // nickname.
        if (userInfo.isBbsAccountComplete()) {
            bbsNicknameTv.setText(userInfo.getBbsUserName());
        } else {
            findViewById(R.id.bbs_nickname_top_line).setVisibility(View.GONE);
            findViewById(R.id.bbs_nickname_layout).setVisibility(View.GONE);
        }
    }

    public static void start(Activity activity) {
        // Launched with a plain explicit intent that carries no extras.
        activity.startActivity(new Intent(activity, NicknameInfoActivity.class));
    }
}
