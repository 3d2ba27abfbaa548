/*
 * Collects a forum posting nickname and registers a forum account with it through the BBS SDK's
 * PortalApi. The stored forum password and email come from LoginManager's user info. If that
 * account already exists (error 604), the screen logs in instead and adopts the server's user
 * name. Every success path ends in LoginApi.updateNickname, and the screen finishes only when that
 * backend call succeeds. A user whose forum account is already complete skips registration, is
 * logged into the forum directly, and the screen closes.
 */
package com.lanrero.phone.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.bbs.BBSUtil;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ResponseCallback;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.model.UserInfo;
import com.lanrero.sdk.base.BaseTextWatcher;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.model.UserProfile;
import com.mob.bbssdk.gui.other.locator.LocationHelper;
import com.mob.bbssdk.gui.utils.ErrorUtils;
import com.mob.bbssdk.model.Poi;

import java.util.regex.Pattern;

public class SetBBSNicknameActivity extends BaseActivity {

    private EditText nicknameInput;
    private Button confirmButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_set_bbs_nickname);
        setupTopBar("设置发帖昵称");
        nicknameInput = (EditText) findViewById(R.id.set_bbs_name_input);
        confirmButton = (Button) findViewById(R.id.set_bbs_ok_bt);

        // The caller's default name comes in through the intent extra that start() writes. A
        // missing extra leaves the field empty.
        String defaultNickname = getIntent().getStringExtra("key_def_name");
        nicknameInput.setText(defaultNickname);

        // The confirm button stays disabled while the field is empty, so submitNickname never runs
        // on an empty nickname from a click.
        nicknameInput.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });

        // The text set above was applied before the watcher was attached, so the watcher never saw
        // it. This check gives the button its initial state by hand.
        if (TextUtils.isEmpty(nicknameInput.getText())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An account that is already complete keeps its old nickname: the typed text is
                // ignored, the forum login runs, and the screen closes at once.
                if (LoginManager.getInstance().getUserInfo().isBbsAccountComplete()) {
                    BBSUtil.loginBbs();
                    ToastUtil.show("已设置过昵称，将使用旧昵称");
                    SetBBSNicknameActivity.this.finish();
                } else {
                    submitNickname();
                }
            }
        });
    }

    private void submitNickname() {
        final String nickname = nicknameInput.getText().toString();
        if (!isValidNickname(nickname)) {
            ToastUtil.show("昵称不可用");
            return;
        }
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        String password = userInfo.getBbsPassword();
        String email = userInfo.getBbsEmail();

        // Registration needs both stored credentials. If either one is empty, the request is never
        // sent.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email)) {
            ToastUtil.show("当前用户无法设置发帖昵称");
            return;
        }
        // Location is optional. When no position is known, lat and lon stay null and are passed as
        // null to the SDK.
        Poi poi = LocationHelper.getInstance(this).getLocation();
        Double lat = null;
        Double lon = null;
        if (poi != null) {
            lat = poi.latitude;
            lon = poi.longitude;
        }
        ServiceLocator.getService(PortalApi.class).register(nickname, password, email, lat, lon, false, new com.mob.bbssdk.Callback<UserProfile>() {
            @Override
            public void onSuccess(com.mob.bbssdk.Request request, int status, UserProfile userProfile) {
                // The nickname the user typed is saved to the backend. The avatar update starts
                // right away and does not wait for that save.
                saveBbsNickname(nickname);
                BBSUtil.updateAvatar();
            }

            @Override
            public void onFailure(com.mob.bbssdk.Request request, int status, int errCode, Throwable throwable) {
                // 604: the BBS account already exists, so log in with it instead
                if (errCode == 604) {
                    loginBbs();
                } else {
                    ErrorUtils.handleError(SetBBSNicknameActivity.this.getContext(), errCode, throwable);
                }
            }
        });
    }

    private void loginBbs() {
        Log.d("SetBBSNicknameActivity", "tryLoginBBSByEmailAndPwd: ");
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        String password = userInfo.getBbsPassword();
        String email = userInfo.getBbsEmail();

        // Location is gathered the same way as in submitNickname, including null coordinates when
        // no position is available.
        Poi poi = LocationHelper.getInstance(getContext()).getLocation();
        Double lat = null;
        Double lon = null;
        if (poi != null) {
            lat = poi.latitude;
            lon = poi.longitude;
        }
        ServiceLocator.getService(PortalApi.class).login(email, password, 0, "", lat, lon, false, new com.mob.bbssdk.Callback<UserProfile>() {
            @Override
            public void onSuccess(com.mob.bbssdk.Request request, int status, UserProfile userProfile) {
                // A successful call alone is not enough: the profile's errorCode must be 200. The
                // profile's own userName is then saved, not the nickname just typed, so the
                // backend matches the existing forum account.
                if (userProfile.errorCode == 200) {
                    ToastUtil.show("已设置过论坛昵称，该昵称未生效");
                    saveBbsNickname(userProfile.userName);
                } else {
                    ToastUtil.show("账号状态异常，code = " + userProfile.errorCode);
                    Log.d("SetBBSNicknameActivity", "onSuccess: 登陆成功，但是账号状态异常，code = " + userProfile.errorCode);
                }

            }

            @Override
            public void onFailure(com.mob.bbssdk.Request request, int status, int errCode, Throwable throwable) {
                // Every login failure is reported as the nickname being taken, whatever the error
                // code.
                ToastUtil.show("该昵称已被占用");
            }
        });
    }

    private void saveBbsNickname(String nickname) {
        LoginApi.updateNickname(nickname, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // Only a backend success closes the screen. A failure leaves it open so the user
                // can submit again.
                if (response.isSuccess()) {
                    ToastUtil.show("设置发帖昵称成功");
                    finish();
                } else {
                    ToastUtil.show("设置发帖昵称失败");
                }
            }
        });
    }

    // Latin-1 characters count 1, others 2; the total must be 3..15
    private boolean isValidNickname(String nickname) {
        // Worked cases: "ab" weighs 2 and fails, while "abc" weighs 3 and passes. One CJK
        // ideograph weighs 2 and fails, seven weigh 14 and pass, eight weigh 16 and fail. Text
        // that passes the weight check must also match the pattern of ASCII letters, digits and
        // the CJK ideograph range, so spaces and punctuation are always rejected.
        boolean result = false;
        if (!TextUtils.isEmpty(nickname)) {
            int weight = 0;
            for (int i = 0; i < nickname.length(); i++) {
                int codePoint = Character.codePointAt(nickname, i);
                if (codePoint >= 0 && codePoint <= 255) {
                    weight = weight + 1;
                } else {
                    weight = weight + 2;
                }
            }
            if (weight >= 3 && weight <= 15) {
                Pattern p = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
                if (p.matcher(nickname).matches()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the activity itself, so the anonymous SDK callbacks can pass a Context without an
     * outer-class reference.
     */
    private Context getContext(){
        return this;
    }

    /**
     * Passes the default nickname through the extra that onCreate reads.
     */
    public static void start(Activity activity, String defaultNickname) {
        Intent intent = new Intent(activity, SetBBSNicknameActivity.class);
        intent.putExtra("key_def_name", defaultNickname);
        activity.startActivity(intent);
    }
}
