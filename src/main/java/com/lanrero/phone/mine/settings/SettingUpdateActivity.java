/*
 * Shows the installed version name and starts an update check when the check-update text is
 * tapped.
 */
package com.lanrero.phone.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanrero.framework.util.AppVersion;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.util.UpdateChecker;

/**
 * 更新系统提示
 */
public class SettingUpdateActivity extends BaseActivity {
    private TextView currentVersionView;
    private TextView checkUpdateView;


    /**
     * Plain explicit launch with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingUpdateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_setting_update);
        setupTopBar("当前版本");

        initViews();
        bindClicks();
    }

    private void initViews() {
        currentVersionView = (TextView) findViewById(R.id.tv_current_version);
        checkUpdateView = (TextView) findViewById(R.id.tv_check_update);
        // The version text is filled once, on creation.
        currentVersionView.setText("版本号：" + AppVersion.getVersionName());
    }

    private void bindClicks() {
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the check to UpdateChecker, with this activity as its context.
                UpdateChecker.checkUpdate(SettingUpdateActivity.this, false);
            }
        });
    }
}
