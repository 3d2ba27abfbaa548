/*
 * Main screen with bottom tabs over a pager, plus a centre button that shows the latest play
 * record. setupTabs builds the tab list whose order is the page order, setupPager's adapter serves
 * fragments from that list, and selectTab restyles the tab icons and finds the page index by
 * matching tab views in the list. The record button is wired only when the centre tab is visible.
 * It refreshes its cover on play-record and login messages through a MessageSubscriber that
 * onDestroy releases. Two back presses within two seconds exit and post "msg_app_exit", and share
 * results are relayed to the Weibo and Umeng SDKs.
 */
package com.lanrero.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrero.dependency.weibo.WeiboShareUtil;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.event.EventMessage;
import com.lanrero.framework.event.MessageSubscriber;
import com.lanrero.framework.image.ImageLoader;
import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.config.FeatureFlags;
import com.lanrero.phone.config.SettingsHolder;
import com.lanrero.phone.util.DensityUtils;
import com.lanrero.phone.util.UpdateChecker;
import com.lanrero.phone.mine.MineFragment;
import com.lanrero.phone.widget.CustomScrollViewPager;
import com.lanrero.phone.widget.PhotoRoundImageView;
import com.lanrero.phone.ysbbs.YSBBSFragment;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.home.YSMainFragment;
import com.lanrero.sdk.openapi.YSSdk;
import com.lanrero.sdk.player.MediaPlayView;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements WbShareCallback {

    private CustomScrollViewPager contentPager;
    private View homeTab;
    private ImageView homeIcon;
    private TextView homeText;
    private View mineTab;
    private ImageView mineIcon;
    private TextView mineText;
    /**
     * The order of this list is the pager order. setupTabs builds it, and the adapter and
     * selectTab read it.
     */
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Created lazily by addMessageListener and released in onDestroy.
     */
    private MessageSubscriber messageSubscriber = null;

    private PhotoRoundImageView recordImage;

    private Handler handler = new Handler(Looper.getMainLooper());

    private View bbsTab;
    private ImageView bbsIcon;
    private TextView bbsText;

    private View centerTab;

    /**
     * Counts the runs of the current scheduleRecordRefresh cycle.
     */
    private int refreshCount = 0;

    /**
     * Time of the last back press that did not exit; it is 0 until the first press.
     */
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);

        // If LaunchActivity did not run in this process, the screen closes itself again 200 ms
        // after creation.
        if (!App.fromLaunch) {

            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }


        // initViews calls setupTabs before bindTabClicks, because bindTabClicks reads the centre
        // tab's visibility that setupTabs sets.
        initViews();

        checkNetworkAndInit();
    }

    private void initViews() {
        SettingsHolder.getInstance().applyThemeResources();
        contentPager = findViewById(R.id.ys_main_content);
        centerTab = findViewById(R.id.ys_main_bottom_center);
        recordImage = findViewById(R.id.ys_main_record_img);

        homeTab = findViewById(R.id.ys_main_bottom_left);
        homeIcon = findViewById(R.id.ys_main_bottom_home_ic);
        homeText = findViewById(R.id.ys_main_bottom_home_text);
        mineTab = findViewById(R.id.ys_main_bottom_right);
        mineIcon = findViewById(R.id.ys_main_bottom_mine_ic);
        mineText = findViewById(R.id.ys_main_bottom_mine_text);

        bbsTab = findViewById(R.id.ys_main_bottom_bbs_item);
        bbsIcon = findViewById(R.id.ys_main_bottom_bbs_ic);
        bbsText = findViewById(R.id.ys_main_bottom_bbs_text);

        setupTabs();

        setupPager();

        bindTabClicks();

    }

    /**
     * The order of tabs is the pager page order: home, then forum (only while under review),
     * then mine.
     */
    private void setupTabs() {
        TabItem homeItem = new TabItem();
        homeItem.tabView = homeTab;
        homeItem.fragment = new YSMainFragment();
        tabs.add(homeItem);

        TabItem bbsItem = new TabItem();
        bbsItem.tabView = bbsTab;
        bbsItem.fragment = new YSBBSFragment();
        tabs.add(bbsItem);

        TabItem mineItem = new TabItem();
        mineItem.tabView = mineTab;
        mineItem.fragment = new MineFragment();
        tabs.add(mineItem);

        // The forum tab is visible only while under review. Otherwise the centre button takes its
        // place and the forum item is removed, leaving home at index 0 and mine at index 1.
        if (FeatureFlags.isUnderReview()) {
            centerTab.setVisibility(View.GONE);
            bbsTab.setVisibility(View.VISIBLE);
        } else {
            centerTab.setVisibility(View.VISIBLE);
            bbsTab.setVisibility(View.GONE);
            tabs.remove(bbsItem);
        }

        // For these flavours the home tab gets a different label.
        if (AppFlavors.isBofunsFlavor() || AppFlavors.usesVideoTabTitle()) {
            homeText.setText("视频");
        }
    }

    private void setupPager() {
        contentPager.setCanScroll(false);
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Positions map straight onto the tabs list, so the list must be complete before
                // the adapter is set.
                return tabs.get(position).fragment;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        };
        // A limit of 3 is more than the two other pages there can be at most, so every tab
        // fragment stays alive once created.
        contentPager.setOffscreenPageLimit(3);
        contentPager.setAdapter(pagerAdapter);
    }

    private void bindTabClicks() {
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(homeTab);
            }
        });

        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(mineTab);
            }
        });

        bbsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(bbsTab);
            }
        });

        // select the default tab
        selectTab(homeTab);

        // The centre tab is visible only when not under review, as set in setupTabs.
        if (centerTab.getVisibility() == View.VISIBLE) {
            setupRecord();
        }
    }

    /**
     * Restyles all three tabs even when the forum tab is hidden. The page is chosen by identity
     * against the tabs list, so a tab view missing from the list leaves the current page
     * unchanged.
     */
    private void selectTab(View targetTabView) {
        if (targetTabView == homeTab) {
            homeIcon.setImageResource(R.mipmap.ic_main_home_selected);
            homeText.setTextColor(getResources().getColor(R.color.bottom_bar_text_light_color));
            mineIcon.setImageResource(R.mipmap.ic_main_mine_normal);
            mineText.setTextColor(Color.parseColor("#a1a1a1"));
            bbsIcon.setImageResource(R.mipmap.ic_main_bbs_normal);
            bbsText.setTextColor(Color.parseColor("#a1a1a1"));
        } else if (targetTabView == bbsTab) {
            homeIcon.setImageResource(R.mipmap.ic_main_home_normal);
            homeText.setTextColor(Color.parseColor("#a1a1a1"));
            mineIcon.setImageResource(R.mipmap.ic_main_mine_normal);
            mineText.setTextColor(Color.parseColor("#a1a1a1"));
            bbsIcon.setImageResource(R.mipmap.ic_main_bbs_selected);
            bbsText.setTextColor(getResources().getColor(R.color.bottom_bar_text_light_color));
        } else if (targetTabView == mineTab) {
            homeIcon.setImageResource(R.mipmap.ic_main_home_normal);
            homeText.setTextColor(Color.parseColor("#a1a1a1"));
            mineIcon.setImageResource(R.mipmap.ic_main_mine_selected);
            mineText.setTextColor(getResources().getColor(R.color.bottom_bar_text_light_color));
            bbsIcon.setImageResource(R.mipmap.ic_main_bbs_normal);
            bbsText.setTextColor(Color.parseColor("#a1a1a1"));
        }

        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).tabView == targetTabView) {
                contentPager.setCurrentItem(i, false);
            }
        }
    }

    private void setupRecord() {
        recordImage.setRadius(DensityUtils.dpToPx(this, 20.0F));
        recordImage.setBorderWidth(DensityUtils.dpToPx(this, 2.0F));
        recordImage.setImageResource(R.mipmap.ic_main_head);
        updateRecordBorder(false);

        // The event-name check repeats the filter already given to the subscription.
        addMessageListener("msg_report_play_record", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                if (TextUtils.equals(event, "msg_report_play_record")) {
                    refreshRecordCover();
                }
            }
        });

        // After login the cover is refreshed repeatedly through scheduleRecordRefresh rather than
        // only once.
        addMessageListener("msg_login_success", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                scheduleRecordRefresh();
            }
        });

        addMessageListener("msg_login_out", new EventBus.EventListener() {
            @Override
            public void onEvent(String event, EventMessage msg) {
                updateRecordBorder(false);
            }
        });

        refreshRecordCover();

        recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first album in the play-record list; with an empty list only a toast
                // is shown.
                List<Album> albums = YSSdk.getInfoProvider().getPlayRecordList().getAlbums();
                if (albums.size() > 0) {
                    Album album = albums.get(0);
                    YSDetailActivity.start(MainActivity.this, album.getId(), album.getEpisode(), album.getType().getTypeCode());
                } else {
                    Toast.makeText(MainActivity.this, "你还没有播放过的视频，赶紧去观看吧", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With true, the border is drawn 2 dp wide in bottom_border_color. With false, the border
     * width becomes 0 and the default head image is restored.
     */
    private void updateRecordBorder(boolean updateBorder) {
        ImageView recordPlay = (ImageView) findViewById(R.id.ys_main_record_play);
        if (updateBorder) {
            recordImage.setBorderWidth(DensityUtils.dpToPx(this, 2.0F));
            recordImage.setBorderColor(getResources().getColor(R.color.bottom_border_color));
        } else {
            recordImage.setBorderWidth(DensityUtils.dpToPx(this, 0.0F));
        }
        if (updateBorder){
            recordPlay.setVisibility(View.VISIBLE);
        } else {
            recordPlay.setVisibility(View.VISIBLE);
            recordImage.setImageResource(R.mipmap.ic_main_head);
        }
    }

    private void refreshRecordCover() {
        if (recordImage != null) {
            // Only the first album's cover, taken from getCoverUrlV, is loaded, and an empty list
            // falls back to the default image.
            List<Album> list = YSSdk.getInfoProvider().getPlayRecordList().getAlbums();
            if (list.size() > 0) {
                Album record = list.get(0);
                ImageLoader.load(recordImage, record.getCoverUrlV());
                updateRecordBorder(true);
            } else {
                updateRecordBorder(false);
            }
        }
    }

    private void scheduleRecordRefresh() {

        // 刷新5次，每次间隔500ms
        refreshCount = 0;

        // Runs at once and then every 500 ms until five runs have happened, at 0, 500, 1000, 1500
        // and 2000 ms. Resetting refreshCount above starts the count over on each login.
        Runnable refresher = new Runnable() {
            @Override
            public void run() {
                refreshRecordCover();
                refreshCount++;

                if (refreshCount < 5) {
                    handler.postDelayed(this, 500);
                }
            }
        };
        handler.post(refresher);
    }

    /**
     * Every subscription goes through one lazily created subscriber, so onDestroy can release them
     * together.
     */
    protected void addMessageListener(String event, EventBus.EventListener listener) {
        if (messageSubscriber == null) {
            messageSubscriber = new MessageSubscriber();
        }

        messageSubscriber.subscribe(event, listener);
    }

    /**
     * Pairs a bottom tab view with the fragment shown for it.
     */
    private static class TabItem {
        private View tabView;
        private Fragment fragment;
    }

    private void checkNetworkAndInit() {
        // Without a network only a toast is shown, and the update check is skipped.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不可用，请稍后再试");
        } else {
            UpdateChecker.checkUpdate(this);
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // For example, presses at 0 and 1500 ms exit. A second press at 2500 ms instead restarts
        // the window and shows the toast again.
        if (now - lastBackTime < 2000) {
            finish();
            // Clears mobile-data playback permission and then posts msg_app_exit, which App
            // handles by releasing the SDK.
            MediaPlayView.mobileDataAllowed = false;
            EventBus.getInstance().post("msg_app_exit");
        } else {
            lastBackTime = now;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo share results arrive in this intent, and the handler reports them to the
        // WbShareCallback methods below.
        WeiboShareUtil.handleShareResult(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the Umeng share SDK receives results of the activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending record-cover refreshes.
        handler.removeCallbacksAndMessages(null);
        if (messageSubscriber != null) {
            // Releases every subscription made through addMessageListener.
            messageSubscriber.release();
        }
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtil.show("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.show("分享已取消");
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.show("分享失败");
    }

    /**
     * Starts MainActivity from the splash screen and marks that origin with a boolean extra in the
     * intent.
     */
    public static void launch(LaunchActivity activity) {

        Intent it = new Intent(activity, MainActivity.class);
        it.putExtra("is_from_launch_activity", true);
        activity.startActivity(it);
    }
}
