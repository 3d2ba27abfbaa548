/*
 * Base page for the SDK's screens, which runs inside a host activity. onCreate() adds the page to
 * the shared activities list, applies the theme and system bar styling, and builds the UI through
 * the subclass hooks createContentView() and then bindViews(). It then registers a receiver for
 * login and logout broadcasts, and onDestroy() undoes both the list entry and the receiver. The
 * resumed flag is set in onResume() and cleared in onPause(). It decides whether a login change
 * goes to onLoginStateChanged() at once or waits in pendingLogin until the next onResume().
 * Helpers look up resources by name and show toasts and a loading dialog.
 */
package com.mob.bbssdk.gui.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.reply.LoadingDialog;
import com.mob.tools.HostedPage;
import com.mob.tools.util.DeviceProperties;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;

public abstract class BaseActivity extends HostedPage {

    /**
     * Shared by all instances: each adds itself in onCreate() and removes itself in onDestroy().
     */
    public static ArrayList<BaseActivity> activities;
    /**
     * The most recent dialog created by showLoading(); hideLoading() dismisses this instance.
     */
    private LoadingDialog loadingDialog;
    private Integer statusBarColor = null;
    private boolean resumed = false;
    /**
     * A login state change that arrived while not resumed; null means nothing is pending. onResume()
     * delivers and clears it.
     */
    private Boolean pendingLogin = null;
    private BroadcastReceiver loginReceiver;

    protected abstract View createContentView(Context context);

    protected abstract void bindViews(View view);

    @Override
    public void onCreate() {
        // The list is created on the first onCreate() of any page and is static, so every page
        // instance shares it.
        if (activities == null) {
            activities = new ArrayList<BaseActivity>();
        }

        activities.add(this);

        // The theme is applied before any view is created, so createContentView() builds its views
        // with this style.
        hostActivity.setTheme(ResourceLookup.getStyleId(hostActivity, "BBS_AppTheme"));

        Window window = hostActivity.getWindow();
        // The translucent path hides the status and navigation bars entirely; the sticky immersive
        // flag lets a swipe show them briefly without leaving fullscreen.
        if (isTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The layout extends under the bars while they stay visible;
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint a status bar
            // color.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A non-null statusBarColor takes precedence over the theme color; a theme color of 0
            // leaves the window's default status bar color in place.
            if (statusBarColor != null) {
                setStatusBarColor(statusBarColor);
            } else {
                int color = getThemeStatusBarColor();
                if (color != 0) {
                    setStatusBarColor(color);
                }
            }
        }

        // A null content view skips both setContentView() and bindViews(), so subclasses that
        // return null get no binding call.
        View content = createContentView(hostActivity);
        if (content != null) {
            // Fitting system windows pads the content so it is not drawn under the bars that the
            // LAYOUT_FULLSCREEN flags above let it extend behind.
            if (shouldFitSystemWindows()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    content.setFitsSystemWindows(true);
                }
            }
            hostActivity.setContentView(content);
            bindViews(content);
        }

        // The receiver object is created once and reused; it is registered at the end of
        // onCreate(), after the views are bound.
        registerLoginReceiver();
    }

    /**
     * Has no effect below Lollipop.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = hostActivity.getWindow();
            //清除透明状态栏
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // -1 asks for a light status bar with dark icons; before Android M a grey color is used instead
            if (-1 == color) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    color = Color.parseColor("#ededef");
                }

                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // This call replaces all earlier system UI flags, including any immersive flags
                // set in onCreate().
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // On M and above the -1 value is kept, and as ARGB 0xFFFFFFFF it paints an opaque
            // white bar under dark icons.
            window.setStatusBarColor(color);
        }
    }

    /**
     * Subclasses may override this; returning 0 means onCreate() applies no color.
     */
    protected int getThemeStatusBarColor() {
        return BbsUiFactory.getInstance().getStatusBarColor(getHostContext());
    }

    /**
     * Subclasses return true to get the immersive fullscreen path in onCreate() instead of the
     * colored status bar.
     */
    protected boolean isTranslucentStatus() {
        return false;
    }

    /**
     * Whether the content view should fit system windows.
     */
    protected boolean shouldFitSystemWindows() {
        return true;
    }

    public void attachContext(Context context) {
        super.show(context, null);
    }

    public void attachContextWith(Context context, HostedPage parent) {
        super.show(context, null, parent);
    }


    @Override
    public void onPause() {
        // Marks the page as not resumed, so login broadcasts are held in pendingLogin until onResume().
        resumed = false;
        // Closes the soft keyboard whenever the page leaves the foreground.
        DeviceProperties.getInstance(hostActivity).hideSoftInput(hostActivity.getWindow().getDecorView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is non-null here because onCreate() created it.
        activities.remove(this);

        unregisterLoginReceiver();
    }

    public String getStringByName(String name) {
        // A null or empty name returns "" without a lookup; otherwise the name is resolved to a
        // string resource id in the host context.
        return TextUtils.isEmpty(name) ? "" : getHostContext().getString(ResourceLookup.getStringId(getHostContext(), name));
    }

    public Integer getDrawableByName(String name) {
        return ResourceLookup.getDrawableId(getHostContext(), name);
    }

    public Integer getColorByName(String name) {
        return ResourceLookup.getColorId(getHostContext(), name);
    }

    public Integer getLayoutByName(String name) {
        return ResourceLookup.getLayoutId(getHostContext(), name);
    }

    public int getViewIdByName(String name) {
        return ResourceLookup.getViewId(getHostContext(), name);
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // msg is treated as a string resource name, not literal text, and is resolved through
            // getStringByName().
            ToastUtils.show(getHostContext(), getStringByName(msg));
        }
    }

    protected void showLoading() {
        // Does nothing while the host is finishing, so no dialog is attached to a closing window.
        if (hostActivity.isFinishing()) {
            return;
        }

        // A new dialog is created only when none is showing, so repeated calls show one dialog; a
        // dismissed dialog is replaced by a fresh one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(getHostContext());
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (hostActivity.isFinishing()) {
            return;
        }

        if (loadingDialog != null) {
            // The reference is kept after dismissing and is replaced on the next showLoading().
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        // A pending change is delivered after the superclass resume work, so the page is fully
        // resumed when it handles it.
        super.onResume();
        if (pendingLogin != null) {
            onLoginStateChanged(pendingLogin);
            pendingLogin = null;
        }
    }

    /**
     * Hook called with true for login and false for logout; the default does nothing.
     */
    protected void onLoginStateChanged(Boolean login) {
    }

    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any action other than the two below is ignored.
                    if (intent.getAction().equals("com.mob.bbssdk.broadcast.LOGIN")) {
                        // The latest broadcast wins. When resumed it is delivered at once, else it
                        // stays in pendingLogin until onResume() runs.
                        pendingLogin = true;
                        if (resumed) {
                            onLoginStateChanged(pendingLogin);
                            pendingLogin = null;
                        }
                    } else if (intent.getAction().equals("com.mob.bbssdk.broadcast.LOGOUT")) {
                        pendingLogin = false;
                        if (resumed) {
                            onLoginStateChanged(pendingLogin);
                            pendingLogin = null;
                        }
                    }
                }
            };
        }

        // The same receiver is registered for both actions, and the single unregisterReceiver()
        // call below removes both registrations.
        getHostContext().registerReceiver(loginReceiver, new IntentFilter("com.mob.bbssdk.broadcast.LOGIN"));
        getHostContext().registerReceiver(loginReceiver, new IntentFilter("com.mob.bbssdk.broadcast.LOGOUT"));
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            // The receiver field is kept, so a later registerLoginReceiver() reuses it.
            getHostContext().unregisterReceiver(loginReceiver);
        }
    }

}
