/*
 * Splash screen that loads configs in the background and then, after a minimum wait, either shows
 * a splash ad or goes straight to MainActivity. initThenNotify loads the server and ad configs,
 * posts "msg_get_all_config" and then calls back on the main thread. loadSplashAd chooses the path
 * from the first ad slot's enabled flag. The resumed flag joins the ad's dismiss with the
 * activity's resume, so MainActivity opens only once both have happened, and every delayed step
 * goes through one handler that onDestroy clears.
 */
package com.lanrero.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrero.framework.event.EventBus;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.config.SettingsHolder;
import com.lanrero.phone.http.TaskExecutor;
import com.lanrero.sdk.ad.AdConfig;
import com.lanrero.sdk.ad.AdConfigManager;
import com.lanrero.sdk.ad.AdManager;
import com.lanrero.sdk.ad.SplashAd;

public class LaunchActivity extends BaseActivity {

    private FrameLayout splashContainer;
    private ImageView logoView;

    private long splashStartTime = 0;

    /**
     * True while the activity is resumed. gotoMainWhenReady also sets it when the ad closes while
     * the screen is paused, so that the next onResume proceeds.
     */
    public boolean resumed = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reset in onCreate; the delay before the ad is measured from this time.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Marks that the app started through this screen, which MainActivity checks.
        App.fromLaunch = true;

        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
        logoView = (ImageView) findViewById(R.id.launcher_img);

        startTime = System.currentTimeMillis();

        initThenNotify(new OnReadyListener() {
            @Override
            public void onReady() {
                // A screen destroyed meanwhile (its handler cleared) goes no further.
                if (!isDestroyed()) {
                    loadSplashAd();
                }
            }
        });

    }

    private void loadSplashAd() {

        // Waits at least one second. For example, if config loading took 300 ms the delay is 1000
        // ms, and if it took 1500 ms the delay is 1500 ms rather than the time remaining.
        long delay = Math.max(1000, System.currentTimeMillis() - startTime);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AdConfig config = AdConfigManager.getSlot1();
                // With the slot disabled, MainActivity opens without an ad being shown.
                if (!config.isEnabled()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoMain();
                        }
                    }, 0);
                    return;
                }

                SplashAd ad = AdManager.getInstance()
                        .createSplashAd(LaunchActivity.this,
                                config.getPlatId(),
                                config.getAppKey(),
                                config.getAddId());
                ad.setListener(new SplashAd.SplashCallback() {
                    @Override
                    public void onShow() {
                        // 隐藏启动图
                        logoView.setVisibility(View.INVISIBLE);

                        if (AppFlavors.isBofunsFlavor()) {

                            // Only for this flavour, an alternative launch image replaces the app
                            // logo while the ad shows.
                            findViewById(R.id.launcher_img_for_bofuns).setVisibility(View.VISIBLE);
                            findViewById(R.id.launcher_app_logo).setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // 展示启动图停留2s
                        long spent = System.currentTimeMillis() - splashStartTime;
                        // ensures duration >= 2s
                        long delayTime = spent > 2000 ? 0 : 2000 - spent;
                        // For example, an error 500 ms after show waits 1500 ms more, while an
                        // error after 2500 ms goes on at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gotoMain();
                            }
                        }, delayTime);
                    }

                    @Override
                    public void onDismiss() {
                        gotoMainWhenReady();
                    }
                });

                // Recorded just before show so that onError can measure how long the splash was on
                // screen.
                splashStartTime = System.currentTimeMillis();
                ad.show(splashContainer);
            }
        }, delay);
    }

    private void gotoMainWhenReady() {

        // When the screen is resumed, the ad's close leads straight to MainActivity. When it is
        // paused, the flag is set instead, so the next onResume sees it true, calls back here and
        // proceeds.
        if (resumed) {
            gotoMain();
        } else {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means an ordinary pause and resume does not trigger the jump on
        // its own.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            gotoMainWhenReady();
        }
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending posts so that no delayed ad load or gotoMain runs after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key presses, so the splash cannot be left with
        // them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void gotoMain() {
        MainActivity.launch(this);
        // Finishing keeps this screen out of the back stack.
        finish();
    }

    public interface OnReadyListener {
        void onReady();
    }

    /**
     * 初始化各种配置
     */
    public static void initThenNotify(final OnReadyListener listener) {


        // Both loads run in the given order inside the task before the event is posted, and the
        // listener is called only after that, on the main thread. It is called without a null
        // check, so it must not be null.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SettingsHolder.getInstance().loadServerConfig();
                SettingsHolder.getInstance().loadAdConfig();

                EventBus.getInstance().post("msg_get_all_config");

                App.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady();
                    }
                });

            }
        });

    }
}
