/*
 * Application entry that sets the app up only in its main process. It stores the application
 * context, resets the launch flag, asks for audio focus on every activity start and wires the
 * event-bus messages that drive the SDK's lifecycle. "msg_get_all_config", which LaunchActivity
 * posts after loading configs, initialises the SDK with flavour ids. "msg_get_user_info" and
 * "msg_login_out" set or clear the SDK user, and "msg_app_exit" releases the SDK. Statistics,
 * crash reporting and the sharing SDKs are configured last.
 */
package com.lanrero.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.lanrero.framework.AppContext;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.sdk.openapi.YSConfig;
import com.lanrero.sdk.openapi.YSSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.List;

public class App extends Application {

    /**
     * Set to false here and to true by LaunchActivity.onCreate. MainActivity closes itself when it
     * finds the flag still false, so a process that starts straight in MainActivity does not keep
     * that screen.
     */
    public static boolean fromLaunch = false;

    /**
     * Set in onCreate, so getAppContext returns null before onCreate runs and in processes that
     * return early.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        // Processes other than the main one return before anything here runs, including
        // super.onCreate.
        if (!isMainProcess()) {
            return;
        }

        super.onCreate();
        appContext = getApplicationContext();

        fromLaunch = false;

        registerActivityCallbacks();

        AppContext.init(getApplicationContext());
        EventBus.getInstance().subscribe("msg_get_all_config", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {

                // The SDK is configured from flavour values each time this message arrives, and
                // user info is refetched only while logged in.
                YSConfig config = YSConfig.getInstance();
                config.p2pId = AppFlavors.getP2PId();
                config.p2pName = AppFlavors.getP2PName();
                config.isRelease = true;

                String appKey = AppFlavors.getAppKey();
                YSSdk.init(App.this, appKey, config);

                if (LoginManager.getInstance().isLoggedIn()) {
                    // 登录状态下重新获取用户相关信息
                    LoginApi.fetchUserInfo(null);
                }

            }
        });

        EventBus.getInstance().subscribe("msg_get_user_info", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                // Passes the login manager's uid and sid to the SDK user module, keeping the SDK
                // user in step with the app session.
                YSSdk.getUserModule().setUser(
                        LoginManager.getInstance().getUid(),
                        LoginManager.getInstance().getSid());
            }
        });

        EventBus.getInstance().subscribe("msg_login_out", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                // Clears the SDK user with a null id and an empty sid.
                YSSdk.getUserModule().setUser(null, "");
            }
        });

        EventBus.getInstance().subscribe("msg_app_exit", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                YSSdk.release();
            }
        });
        EventBus.getInstance().subscribe("msg_no_login_status", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage message) {
                // Opens the WeChat login screen with the application as context.
                WxLoginActivity.start(App.this);
            }
        });

        // Turns off the statistics service's debug output and registers its activity lifecycle
        // callbacks for this application.
        StatConfig.setAppKey(this, AppFlavors.getMtaAppKey());
        StatConfig.setInstallChannel(AppFlavors.getAppName());
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this);

        CrashReport.initCrashReport(getApplicationContext(), AppFlavors.getBuglyId(), false);

        com.lanrero.dependency.SdkConfig.initUmeng(this);
        com.lanrero.dependency.SdkConfig.registerWeChat(this, AppFlavors.getWxLoginId());

        com.lanrero.dependency.SdkConfig.setQqAppId(this, AppFlavors.getQqAppId());
        com.lanrero.dependency.SdkConfig.installWeibo(this, AppFlavors.getWeiboAppKey());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the extra dex files are installed before
        // onCreate touches any classes.
        MultiDex.install(base);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Always posts through a new main-looper handler, so the runnable runs later even when called
     * from the main thread.
     */
    public static void runOnMainThread(Runnable r){
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Looks for a running process whose pid is this process's pid and whose name equals the
     * package name, which is the main process name. Any other process returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Audio focus is requested again on every activity start.
                requestAudioFocus();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // No focus-change listener is passed, so a later loss of focus is not reported back to
            // this code.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

}
