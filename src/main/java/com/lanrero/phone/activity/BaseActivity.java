/*
 * Base for the app's activities, giving them two services: EventBus subscriptions that are
 * released in onDestroy, and a full-screen layout whose top bar is pushed below the system status
 * bar. Subclasses call setTransparentContentView and then setupTopBar, since the second looks up
 * views that only exist once the first has set the layout.
 */
package com.lanrero.phone.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.MessageSubscriber;
import com.lanrero.phone.R;

public abstract class BaseActivity extends Activity {
    private MessageSubscriber messageSubscriber = null;

    /**
     * The subscriber is created on the first addMessageListener call, so activities that never
     * subscribe allocate none.
     */
    protected void addMessageListener(String msgId, EventBus.EventListener listener) {
        if (messageSubscriber == null) {
            messageSubscriber = new MessageSubscriber();
        }
        messageSubscriber.subscribe(msgId, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when addMessageListener was never called. Otherwise it releases every subscription
        // made through addMessageListener.
        if (messageSubscriber != null) {
            messageSubscriber.release();
        }
    }

    public void setTransparentContentView(int layoutResID) {
        // requestFeature must run before any content is set, so it comes ahead of setContentView;
        // calling it afterwards makes the framework throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On KitKat and later the content is laid out beneath a translucent status bar; the spacer
        // that setupTopBar inserts keeps the top bar from being drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.setContentView(layoutResID);
    }

    protected View createStatusBarView() {
        // Reads the platform's status_bar_height dimension by name; if the identifier comes back
        // as 0, getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundResource(android.R.color.transparent);
        return statusBarView;
    }

    protected void setupTopBar(String titleStr) {
        LinearLayout topBar = (LinearLayout) findViewById(R.id.top_bar);
        View statusBarView = createStatusBarView();
        // Index 0 puts the spacer above the bar's existing children, so the title and back button
        // sit just below the status bar. The layout must contain top_bar, top_bar_left_view and
        // top_bar_title_view, or a null view is dereferenced here.
        topBar.addView(statusBarView, 0);

        View backBtn = findViewById(R.id.top_bar_left_view);
        TextView title = (TextView) findViewById(R.id.top_bar_title_view);
        title.setText(titleStr);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
