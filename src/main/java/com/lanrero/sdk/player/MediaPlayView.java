package com.lanrero.sdk.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrero.dependency.ShareUtil;
import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.TimeFormatter;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.sdk.R;
import com.lanrero.sdk.ad.AdConfig;
import com.lanrero.sdk.ad.AdConfigManager;
import com.lanrero.sdk.ad.AdManager;
import com.lanrero.sdk.ad.ExpressAd;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.config.ThemeResources;
import com.lanrero.sdk.jni.IDanmakuCallback;
import com.lanrero.sdk.jni.InformationStruct.Danmaku;
import com.lanrero.sdk.openapi.YSSdk;
import com.lanrero.sdk.player.danmaku.DanmakuApi;

public class MediaPlayView extends LinearLayout implements PlaylistPlayer.PlaylistListener {

    /**
     * Shared frame for the gesture feedback panels; exactly one of the brightness, volume or
     * fast-forward boxes is made visible inside it during a drag, and endGesture hides the frame
     * again.
     */
    private View centerBox;
    private TextView brightnessText;
    private View brightnessBox;
    private ImageView volumeIcon;
    private TextView volumeText;
    private View volumeBox;
    private View fastForwardBox;
    private TextView fastForwardText;
    private TextView fastForwardTargetText;
    private TextView fastForwardTotalText;
    private AudioManager audioManager;
    private FrameLayout topBox;
    private LinearLayout statusLayout;
    private TextView statusText;
    private ProgressBar loadingBar;
    private Button errorButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView switchingText;
    private ImageView shareButton;
    private LinearLayout bottomBox;
    private SeekBar seekBar;
    private TextView definitionText;
    private ImageView playButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView fullScreenButton;
    /**
     * Overlay listing the available tracks; tapping the definition label opens it, and tapping the
     * overlay or choosing an entry closes it.
     */
    private VideoDefinitionChange definitionChange;
    private TextView mobileTipText;
    /**
     * Full-window popup for typing a danmaku; its dismiss listener re-hides the system UI and
     * resumes playback whichever way it is closed.
     */
    private PopupWindow danmakuDialog;
    private Button sendDanmakuButton;
    private EditText danmakuInput;
    private TextView danmakuSwitchText;
    private TextView danmakuFuncText;
    private DanmakuPlayerView danmakuView;

    private String logTag = "CTMediaPlayView";

    /**
     * Seconds left before the controls countdown hides the bars; resetHideTimer sets it back to 5
     * on each interaction, so the bars stay up while the user is active.
     */
    private int controlsTimeout = 0;
    private int maxVolume;
    /**
     * True while a CONTROLS_TIMER_MESSAGE chain is running, so resetControlsTimeout never starts a
     * second chain that would make the countdown tick twice per second.
     */
    private boolean controlsHideScheduled = false;

    private Activity activity;
    private PlayerCallback callback;
    private PlaylistPlayer playbackController;

    /**
     * Track chosen in the definition overlay, kept until onPlaybackResumed confirms the switch and
     * then cleared; while it is non-null, showing the controls leaves the switching notice up.
     */
    private Player.TrackInfo currentDefinition;
    /**
     * Pending seek position in milliseconds, or -1 when there is none; gestures, the seek bar and
     * the resume poll set it, and commitSeek consumes it and puts it back to -1.
     */
    private long seekTarget = -1;

    /**
     * While set, the controls countdown keeps ticking without hiding the bars, so the switching
     * notice stays visible until the new track plays.
     */
    private boolean switchingDefinition = false;
    private boolean fullScreen = false;

    /**
     * Stream volume at the start of the current vertical drag, or -1 between gestures; each scroll
     * step adds its offset to this baseline instead of the live volume, so repeated onScroll calls
     * do not compound.
     */
    private int startVolume = -1;
    /**
     * Window brightness at the start of the current vertical drag, or -1 between gestures, used as
     * the fixed baseline in the same way as startVolume.
     */
    private float startBrightness = -1;
    /**
     * Width in pixels used to split the screen into a left brightness half and a right volume
     * half; it is refreshed on every full-screen change because rotation changes it.
     */
    private int screenWidth;

    /**
     * Playhead recorded on each progress tick; the error button treats a positive value as proof
     * that a stream was already loaded, so it can resume without reloading the URL.
     */
    private long lastPosition = 0L;

    /**
     * Set when the playlist ends; the next resume or seek-bar release reloads the current URL
     * instead of calling play, the loading spinner stays hidden, and horizontal drag seeking is
     * turned off.
     */
    private boolean needsReload = false;

    private ExpressAd adBanner;
    /**
     * Cleared by onHostPause; if the progress loop finds playback running while this is false, it
     * pauses the player and stops itself.
     */
    private boolean isForeground = true;
    private boolean wasPlayingBeforePause = false;
    private ViewGroup adBack;

    /**
     * Local view of the player state; loading keeps the controls countdown from hiding the bars,
     * and error blocks play toggling and seek-bar commits.
     */
    private PlayerStatus playerStatus;
    private ViewGroup videoBox;
    /**
     * Handler message codes; each has one branch in uiHandler, and cancelPendingMessages removes
     * all of them.
     */
    private static final int LOAD_PROGRESS_MESSAGE = 10000;
    private static final int CONTROLS_TIMER_MESSAGE = 10001;
    private static final int LOAD_TIME_MESSAGE = 10002;
    private static final int HIDE_CONTROLS_MESSAGE = 10003;
    private static final int SHOW_CONTROLS_MESSAGE = 10004;
    private static final int HIDE_TIP_MESSAGE = 10005;

    /**
     * Bound to the main looper so every branch runs on the UI thread; danmaku pushed from other
     * threads are also re-posted here.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_PROGRESS_MESSAGE) {
                // The progress loop reschedules itself every 500 ms until something removes
                // LOAD_PROGRESS_MESSAGE.
                syncProgress();
                uiHandler.sendEmptyMessageDelayed(LOAD_PROGRESS_MESSAGE, 500);

                // Checked on every tick: if the network is gone, or the connection is mobile data
                // without consent, error state is forced, which pauses playback through showError
                // and shows the status panel.
                if (!isNetworkAvailable() || (isMobileNetwork() && !mobileDataAllowed)) {
                    onStateChanged(Player.PlayerState.error);
                }

                // 退到后台时停止播放
                if (!isForeground && playbackController.isPlaying()) {
                    playbackController.pause();
                    // The loop stops here; onHostResume restarts it once the host is back in the
                    // foreground.
                    uiHandler.removeMessages(LOAD_PROGRESS_MESSAGE);
                }
            } else if (msg.what == CONTROLS_TIMER_MESSAGE) {
                // 倒计时5秒后自动隐藏控件，有操作就重置时间
                if (controlsTimeout > 0 || playerStatus == PlayerStatus.loading || switchingDefinition) {
                    // While loading or switching, the counter keeps going down past zero, so once
                    // both end the bars hide on the next tick unless an interaction has reset the
                    // counter to 5.
                    controlsTimeout--;
                    uiHandler.sendEmptyMessageDelayed(CONTROLS_TIMER_MESSAGE, 1000);
                } else {
                    // Hiding also clears controlsHideScheduled, so the next showing of the
                    // controls starts a new countdown chain.
                    updateControlsVisibility(false);
                    controlsHideScheduled = false;
                    uiHandler.removeMessages(CONTROLS_TIMER_MESSAGE);
                }
            } else if (msg.what == HIDE_CONTROLS_MESSAGE) {
                updateControlsVisibility(false);
            } else if (msg.what == SHOW_CONTROLS_MESSAGE) {
                updateControlsVisibility(true);
            } else if (msg.what == HIDE_TIP_MESSAGE) {
                mobileTipText.setVisibility(GONE);
            } else if (msg.what == LOAD_TIME_MESSAGE) {
                // Resume poll: once the duration is known, the resume point is duration minus the
                // episode's remaining time, for example 600,000 − 150,000 = 450,000 ms; it retries
                // every second until that is positive, and stops once the status is error.
                if (playerStatus != PlayerStatus.error) {
                    if (playbackController.getDuration() > 0) {
                        long resumePosition = playbackController.getDuration() - playbackController.getCurrentVideo().getRemainTimeMillis();
                        if (resumePosition > 0L) {
                            seekTo(resumePosition);
                            // setVideoPlayUrl hid the video surface while a resume point is
                            // pending, so the first frames from position zero are not shown; it is
                            // made visible again only after the seek.
                            getVideoPlayerView().setVisibility(VISIBLE);
                            return;
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(LOAD_TIME_MESSAGE, 1000);
                }
            }
        }
    };
    /**
     * Static, so consent given through the "继续播放" button applies to every instance in the process,
     * and later URL loads on mobile data go ahead with only a short tip.
     */
    public static boolean mobileDataAllowed = false;

    public MediaPlayView(Activity activity) {
        super(activity);
        setupView(activity);
    }

    /**
     * Order matters: the layout must be inflated before initViews looks up children, and initViews
     * runs before the PlaylistPlayer exists, which is why setFullScreenType checks
     * playbackController for null.
     */
    private void setupView(Activity activity) {
        LayoutInflater.from(getContext()).inflate(R.layout.ys_view_player, this);
        this.activity = activity;
        initViews();
        setTouchListeners();
        playbackController = new PlaylistPlayer(this.activity, this);
        // 视频画面放在最底层，弹幕和控件盖在上面
        videoBox.addView(getVideoPlayerView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        danmakuView = new DanmakuPlayerView(this.activity);
        ((LinearLayout) findViewById(R.id.view_danmaku_back)).addView(danmakuView);
        // Starting in loading state shows the spinner and primes the controls countdown before any
        // URL is set.
        onStateChanged(Player.PlayerState.loading);
    }

    /**
     * Called once from findStatusViews while the view is being built; it creates the danmaku input
     * popup and registers this view with the danmaku provider for incoming danmaku.
     */
    public void initDanmakuDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.ys_player_danmu_dialog, null, false);
        // -1 for both sizes is MATCH_PARENT, so the popup covers the window and its root view can
        // act as a tap-to-close backdrop.
        danmakuDialog = new PopupWindow(dialogView, -1, -1);
        danmakuDialog.setAnimationStyle(R.style.AnimDownInDownOut);
        // A transparent background drawable so the video stays visible around the input area.
        danmakuDialog.setBackgroundDrawable(new ColorDrawable(0));
        danmakuDialog.setOutsideTouchable(false);
        danmakuDialog.setTouchable(true);
        // Focusable so the EditText inside the popup can receive keyboard input.
        danmakuDialog.setFocusable(true);

        danmakuDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSystemUi();
                resumePlayback();
            }
        });
        // Tapping the popup's root, outside the input controls, closes it, which also resumes
        // playback through the dismiss listener.
        dialogView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                danmakuDialog.dismiss();
            }
        });

        sendDanmakuButton = (Button) dialogView.findViewById(R.id.btn_send_danmu);
        sendDanmakuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String danmakuText = danmakuInput.getText().toString();
                if (!danmakuText.isEmpty()) {
                    // The danmaku is sent with the current playhead in whole seconds, for example
                    // 95,400 ms is sent as 95.
                    YSSdk.getDanmakuProvider()
                            .sendDanmaku(playbackController.getCurrentVideo().getId(), playbackController.getCurrentPosition() / 1000, danmakuText, new DanmakuApi.SendCallback() {
                                @Override
                                public void onResult(long videoId, String danmakuText) {
                                    // A matching video id shows the text locally in color 1 s
                                    // ahead of the danmaku clock; a negative id is treated as a
                                    // failure; any other id, such as after an episode change, is
                                    // ignored.
                                    if (videoId == playbackController.getCurrentVideo().getId()) {
                                        danmakuView.sendColoredDanmaku(danmakuView.getCurrentPlayTime() + 1000, danmakuText);
                                    } else if (videoId < 0) {
                                        ToastUtil.show("弹幕发送失败");
                                    }
                                }
                            });
                    // The popup closes and the input is cleared at once, without waiting for the
                    // send result.
                    danmakuDialog.dismiss();
                    danmakuInput.getText().clear();
                } else {
                    ToastUtil.show("请输入弹幕");
                }
            }
        });

        danmakuInput = (EditText) dialogView.findViewById(R.id.edit_danmu);

        YSSdk.getDanmakuProvider().registerCallback(new IDanmakuCallback() {
            @Override
            public void addDanmaku(final long videoId, final Danmaku[] danmakus) {
                // 原生层在自己的线程推送弹幕，回到主线程再显示
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addDanmaku(videoId, danmakus);
                        }
                    });
                    return;
                }
                // Only danmaku for the video now playing are shown; each offset is in seconds and
                // is turned into milliseconds for the danmaku view, for example offset 12 becomes
                // 12,000.
                if (videoId == playbackController.getCurrentVideo().getId()) {
                    for (Danmaku danmaku : danmakus) {
                        danmakuView.sendDanmaku(danmaku.offset * 1000L, danmaku.message);
                    }
                }
            }
        });
    }

    /**
     * Immersive full-screen flags that hide the status and navigation bars; these flags need API
     * 19, as the annotation marks.
     */
    @TargetApi(19)
    public void hideSystemUi() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Records whether playback was running, so onHostResume restarts only what this pause stopped;
     * the danmaku are paused only when they are visible.
     */
    public void onHostPause() {
        isForeground = false;
        if (playbackController != null) {
            wasPlayingBeforePause = playbackController.isPlaying();
            if (wasPlayingBeforePause) {
                playbackController.pause();
                if (!danmakuView.isDanmakuHidden()) {
                    danmakuView.pauseDanmaku();
                }
            }
        }
    }

    /**
     * The progress loop is restarted 1 s later whether or not playback resumes; removing the
     * pending message first keeps a single loop.
     */
    public void onHostResume() {
        isForeground = true;
        if (playbackController != null) {
            if (wasPlayingBeforePause) {
                playbackController.play();
                if (!danmakuView.isDanmakuHidden()) {
                    danmakuView.start(danmakuView.getCurrentPlayTime());
                }
            }
            uiHandler.removeMessages(LOAD_PROGRESS_MESSAGE);
            uiHandler.sendEmptyMessageDelayed(LOAD_PROGRESS_MESSAGE, 1000);
        }
    }

    /**
     * Pending messages are cancelled first so that no handler branch runs against the player or
     * danmaku view after they are released.
     */
    public void release() {
        cancelPendingMessages();
        adBanner.destroy();
        playbackController.release();
        danmakuView.release();
        YSSdk.getDanmakuProvider().releaseDanmaku();
    }

    public void cancelPendingMessages() {
        uiHandler.removeMessages(LOAD_PROGRESS_MESSAGE);
        uiHandler.removeMessages(CONTROLS_TIMER_MESSAGE);
        uiHandler.removeMessages(LOAD_TIME_MESSAGE);
        uiHandler.removeMessages(HIDE_CONTROLS_MESSAGE);
        uiHandler.removeMessages(SHOW_CONTROLS_MESSAGE);
        uiHandler.removeMessages(HIDE_TIP_MESSAGE);
    }

    /**
     * Loads an album's current episode and sets the title: movie-style albums show just the name,
     * TV-style albums show "name 第N集", and others show the name and episode joined by a space.
     */
    public void playVideo(Album videoBean) {
        needsReload = false;
        playbackController.setPlaylist(videoBean);

        if (videoBean.isMovieStyle()) {
            titleText.setText(videoBean.getName());
        } else {
            if (videoBean.isTVStyle()) {
                titleText.setText(videoBean.getName() + " 第" + videoBean.getEpisode() + "集");
            } else {
                titleText.setText(videoBean.getName() + " " + videoBean.getEpisode());
            }
        }

        // Playback starts only on a network that is not mobile data, or on mobile data after
        // consent; otherwise the error panel asks for a retry or for consent.
        if (isNetworkAvailable() && (!isMobileNetwork() || mobileDataAllowed)) {
            setVideoPlayUrl(videoBean.getCurrentVideo().getRealVideoUrl());
        } else {
            onStateChanged(Player.PlayerState.error);
        }
        // Shows the bars at once and starts the five-second hide countdown.
        updateControlsVisibility(true);
    }

    /**
     * Has the same effect as playVideo: sets the playlist, the title and the network-gated load of
     * the current episode.
     */
    public void setVideoBeanList(Album videoBeanList) {
        needsReload = false;
        playbackController.setPlaylist(videoBeanList);

        if (videoBeanList.isMovieStyle()) {
            titleText.setText(videoBeanList.getName());
        } else {
            if (videoBeanList.isTVStyle()) {
                titleText.setText(videoBeanList.getName() + " 第" + videoBeanList.getEpisode() + "集");
            } else {
                titleText.setText(videoBeanList.getName() + " " + videoBeanList.getEpisode());
            }
        }

        if (isNetworkAvailable() && (!isMobileNetwork() || mobileDataAllowed)) {
            setVideoPlayUrl(videoBeanList.getCurrentVideo().getRealVideoUrl());
        } else {
            onStateChanged(Player.PlayerState.error);
        }
        updateControlsVisibility(true);
    }

    /**
     * Each find step depends on the ones before it: findCenterViews creates adBack and adBanner,
     * and findStatusViews builds the danmaku popup, both before setFullScreenType uses them.
     */
    private void initViews() {
        playerStatus = PlayerStatus.init;
        videoBox = (ViewGroup) findViewById(R.id.app_video_box);

        initAudio();
        findTopViews();
        findCenterViews();
        findBottomViews();
        findStatusViews();

        setFullScreenType(false);
    }

    private void initAudio() {
        definitionChange = (VideoDefinitionChange) findViewById(R.id.custom_video_definition_change);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The maximum music-stream volume is the scale for drag-based volume changes.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Showing needs both a visible request and an enabled ad config; hiding destroys the banner
     * rather than only hiding its container.
     */
    private void updateAdVisibility(boolean visible) {
        if (visible && AdConfigManager.getCurrentConfig().isEnabled()) {
            adBack.setVisibility(VISIBLE);
            adBanner.show(adBack);
        } else {
            adBack.setVisibility(GONE);
            adBanner.destroy();
        }
    }

    private void findTopViews() {
        topBox = (FrameLayout) findViewById(R.id.app_video_top_box);
        switchingText = (TextView) findViewById(R.id.tv_video_change);
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        titleText = (TextView) findViewById(R.id.tv_video_name);
        shareButton = (ImageView) findViewById(R.id.iv_video_share);
    }

    private void findBottomViews() {
        bottomBox = (LinearLayout) findViewById(R.id.app_video_bottom_box);
        seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        definitionText = (TextView) findViewById(R.id.app_video_choose_definition);
        playButton = (ImageView) findViewById(R.id.app_video_play);
        currentTimeText = (TextView) findViewById(R.id.app_video_current_time);
        totalTimeText = (TextView) findViewById(R.id.app_video_total_time);
        fullScreenButton = (ImageView) findViewById(R.id.app_video_full_screen);
        danmakuFuncText = (TextView) findViewById(R.id.tv_danmaku_func);
        danmakuSwitchText = (TextView) findViewById(R.id.tv_danmaku_switch);
        // The danmaku switch starts selected exactly when the layout shows the danmaku input
        // button, so the two stay in step.
        danmakuSwitchText.setSelected(danmakuFuncText.getVisibility() == VISIBLE);
        setBottomListeners();
    }

    private void setBottomListeners() {
        danmakuFuncText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users can send danmaku; otherwise a "msg_no_login_status" event
                // is posted for the host to handle.
                if (YSSdk.isLogin()) {
                    // Opens the input popup at the bottom of the video box, toggles the soft
                    // keyboard and pauses playback, which resumes when the popup is dismissed.
                    danmakuDialog.showAtLocation(videoBox, Gravity.BOTTOM, 0, 0);
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    pausePlayback();
                } else {
                    EventBus.getInstance().post("msg_no_login_status");
                }
            }
        });
        danmakuSwitchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the danmaku switch counts as an interaction and restarts the
                // five-second hide countdown; the input button is shown only while danmaku are on.
                resetHideTimer();
                danmakuSwitchText.setSelected(!danmakuSwitchText.isSelected());
                if (danmakuSwitchText.isSelected()) {
                    danmakuView.showDanmaku();
                    danmakuFuncText.setVisibility(VISIBLE);
                } else {
                    danmakuView.hideDanmaku();
                    danmakuFuncText.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private void findCenterViews() {
        centerBox = findViewById(R.id.app_video_center_box);
        adBack = (ViewGroup) findViewById(R.id.view_ad_back);
        AdConfig config = AdConfigManager.getCurrentConfig();
        // The banner is created once from the current ad config; later calls only resize it, show
        // it or destroy it.
        adBanner = AdManager.getInstance().createExpressAd(activity, config.getPlatId(), config.getAppKey(), config.getAddId());
        brightnessBox = findViewById(R.id.app_video_brightness_box);
        brightnessText = (TextView) findViewById(R.id.app_video_brightness);
        volumeBox = findViewById(R.id.app_video_volume_box);
        volumeIcon = (ImageView) findViewById(R.id.app_video_volume_icon);
        volumeText = (TextView) findViewById(R.id.app_video_volume);
        fastForwardBox = findViewById(R.id.app_video_fastForward_box);
        fastForwardText = (TextView) findViewById(R.id.app_video_fastForward);
        fastForwardTargetText = (TextView) findViewById(R.id.app_video_fastForward_target);
        fastForwardTotalText = (TextView) findViewById(R.id.app_video_fastForward_all);
    }

    private void findStatusViews() {
        statusLayout = (LinearLayout) findViewById(R.id.app_video_status);
        statusText = (TextView) findViewById(R.id.app_video_status_text);
        loadingBar = (ProgressBar) findViewById(R.id.app_video_loading);
        errorButton = (Button) findViewById(R.id.btn_error);
        mobileTipText = (TextView) findViewById(R.id.tv_message_use_mobile);
        // The popup is built here so that it already exists when setFullScreenType dismisses it
        // during initViews.
        initDanmakuDialog();
    }

    private void setTouchListeners() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());
        videoBox.setClickable(true);
        videoBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = false;

                // Events the detector claims are consumed; an ACTION_UP it does not claim, as at
                // the end of a drag, ends the gesture: it hides the feedback panel, resets the
                // baselines and commits any pending seek.
                if (gestureDetector.onTouchEvent(event))
                    handled = true;
                else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            endGesture();
                            break;
                    }
                }
                return handled;
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onBackPressed();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the thumb switches to seeking status, which changes no controls but
                // lifts the loading and error conditions the countdown checks.
                setVideoPlayerStatus(PlayerStatus.seeking);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (playerStatus != PlayerStatus.error && fromUser) {
                    // Progress is a percentage of the duration, for example 40 on a 600,000 ms
                    // video gives 240,000 ms; updateTimeDisplay also stores it as the pending
                    // seek.
                    long position = (progress * playbackController.getDuration()) / 100L;
                    updateTimeDisplay(position);
                    resetHideTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerStatus != PlayerStatus.error) {
                    // The target is recomputed from the final thumb position; after the playlist
                    // has ended, the URL is reloaded and the seek is issued right after the load
                    // call.
                    seekTarget = playbackController.getDuration() * seekBar.getProgress() / 100L;
                    if (needsReload) {
                        setVideoPlayUrl(playbackController.getCurrentVideo().getRealVideoUrl());
                        seekTo(seekTarget);
                        needsReload = false;
                    } else {
                        commitSeek();
                    }
                }
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button always asks the host to enter full screen; the host decides how and
                // then calls setFullScreenType.
                callback.onFullScreenToggle(true);
            }
        });
        errorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no playlist loaded there is nothing to reload here, so the retry goes to
                // the host, or a failure toast is shown if no callback is set.
                if (null == playbackController || null == playbackController.getPlaylist()) {
                    if (callback != null) {
                        callback.onRetryRequested();
                    } else {
                        ToastUtil.show("播放失败");
                    }
                } else {
                    // The button label chosen by showError selects the action: "继续播放" means the
                    // user consents to mobile data for all instances; a positive lastPosition
                    // resumes the loaded stream, otherwise the current episode is loaded again.
                    if (errorButton.getText().toString().equals("继续播放")) {
                        MediaPlayView.mobileDataAllowed = true;
                        if (lastPosition > 0L) {
                            playbackController.play();
                            setVideoPlayerStatus(PlayerStatus.playing);
                        } else {
                            setVideoPlayUrl(playbackController.getPlaylist().getCurrentVideo().getRealVideoUrl());
                        }
                    } else {
                        // With "点击重试" the current episode's URL is reloaded only if a network is
                        // available; otherwise a toast asks the user to try later.
                        if (!isNetworkAvailable()) {
                            ToastUtil.show("网络不可用，请稍后再试");
                        } else {
                            if (null == playbackController || null == playbackController.getPlaylist()) {
                                if (callback != null) {
                                    callback.onRetryRequested();
                                }
                            } else {
                                setVideoPlayUrl(playbackController.getPlaylist().getCurrentVideo().getRealVideoUrl());
                            }
                        }
                    }
                }
            }
        });
        definitionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                definitionChange.setVisibility(VISIBLE);
            }
        });
        definitionChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                definitionChange.setVisibility(GONE);
            }
        });
        definitionChange.setCallback(new VideoDefinitionChange.DefinitionSelectListener() {
            @Override
            public void onDefinitionSelected(Player.TrackInfo videoDefinition) {
                // A switch happens only when the current track has a non-empty label that differs
                // from the chosen one; picking the current track, or a track when the current
                // label is empty, just closes the overlay.
                if (!TextUtils.isEmpty(playbackController.getCurrentTrack().getLabel()) && !playbackController.getCurrentTrack().getLabel().equals(videoDefinition.getLabel())) {
                    // Loading status and switchingDefinition keep the bars visible until
                    // onPlaybackResumed reports that the new track is playing.
                    switchingDefinition = true;
                    playbackController.selectTrack(videoDefinition);
                    currentDefinition = videoDefinition;
                    switchingText.setText("正在切换至: " + videoDefinition.getLabel() + "...");
                    switchingText.setVisibility(VISIBLE);
                    setVideoPlayerStatus(PlayerStatus.loading);
                    definitionText.setText(videoDefinition.getLabel());
                    updateControlsVisibility(true);
                }
                definitionChange.setVisibility(GONE);
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes into the shared ThemeResources shareParams, so the text stays set for later
                // users of that object.
                ThemeResources.getInstance().shareParams.text = "我在看《" + titleText.getText().toString() + "》，最新" + ThemeResources.getInstance().shareParams.thumbnail + "尽在" + ThemeResources.getInstance().shareParams.appName;
                ThemeResources.getInstance().shareParams.content = ThemeResources.getInstance().shareParams.text;
                ShareUtil.openShareBoardWithMoments(activity, ThemeResources.getInstance().shareParams);
            }
        });
    }

    /**
     * The play button's selected state tracks playing versus paused through setVideoPlayerStatus;
     * taps are ignored in error state.
     */
    private void togglePlay() {
        if (playerStatus != PlayerStatus.error) {
            if (playButton.isSelected()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    private void pausePlayback() {
        // Pausing enters paused status, which also shows the ad banner, and freezes the danmaku
        // clock.
        playbackController.pause();
        setVideoPlayerStatus(PlayerStatus.paused);
        danmakuView.pauseDanmaku();
    }

    private void resumePlayback() {
        // After the playlist has ended, play would not restart the stream, so the current
        // episode's URL is loaded again instead.
        if (needsReload) {
            setVideoPlayUrl(playbackController.getCurrentVideo().getRealVideoUrl());
            needsReload = false;
        } else {
            playbackController.play();
            // The danmaku clock restarts from its own current time; syncDanmaku corrects it later
            // if it has drifted at least 6 s from the player.
            danmakuView.start(danmakuView.getCurrentPlayTime());
            setVideoPlayerStatus(PlayerStatus.playing);
        }
    }

    public void setVideoPlayerStatus(PlayerStatus playerStatus) {
        // Only init, paused, playing and error change the controls; loading and seeking are just
        // recorded in playerStatus.
        switch (playerStatus) {
            case init:
                resetControls();
                break;
            case paused:
                playButton.setSelected(false);
                updateAdVisibility(true);
                break;
            case playing:
                playButton.setSelected(true);
                updateAdVisibility(false);
                break;
            case error:
                showError();
                break;
        }

        this.playerStatus = playerStatus;
    }

    public void setCallBack(PlayerCallback playerCallback) {
        callback = playerCallback;
    }

    /**
     * Switches between embedded and full-screen layouts: full screen hides both bars until a tap,
     * shows the title and the definition picker, and uses a wider ad banner; embedded keeps the
     * top bar and hides the title and definition controls.
     */
    public void setFullScreenType(boolean fullScreen) {
        this.fullScreen = fullScreen;

        if (fullScreen) {
            fullScreenButton.setVisibility(GONE);
            findViewById(R.id.view_total_padding).setVisibility(VISIBLE);
            getVideoBitrateList();
            topBox.setVisibility(GONE);
            bottomBox.setVisibility(GONE);
            adBanner.setSize(320, -2);
            titleText.setVisibility(VISIBLE);
        } else {
            definitionChange.setVisibility(GONE);
            definitionText.setVisibility(GONE);
            fullScreenButton.setVisibility(VISIBLE);
            findViewById(R.id.view_total_padding).setVisibility(GONE);
            topBox.setVisibility(VISIBLE);
            switchingText.setVisibility(GONE);
            adBanner.setSize(230, -2);
            titleText.setVisibility(GONE);
        }
        // A visible banner is destroyed and shown again so that it takes its new size.
        if (adBack.getVisibility() == VISIBLE) {
            updateAdVisibility(false);
            updateAdVisibility(true);
        }
        if (playbackController != null) {
            // The screen is kept on only in full screen.
            playbackController.setKeepScreenOn(fullScreen);
        }
        // Refreshed here because the full-screen switch usually comes with a rotation that changes
        // the width.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The danmaku switch appears only in full screen, and the input button only in full screen
        // with danmaku on.
        danmakuFuncText.setVisibility(fullScreen && danmakuSwitchText.isSelected() ? VISIBLE : INVISIBLE);
        danmakuSwitchText.setVisibility(fullScreen ? VISIBLE : INVISIBLE);
        // If the popup is open, closing it runs its dismiss listener, which resumes playback.
        danmakuDialog.dismiss();
    }

    //控制控件显示
    private void updateControlsVisibility(boolean show) {
        // Showing also restarts the countdown, updates the progress at once and refreshes the
        // track list in full screen; hiding stops the countdown and keeps the top bar in embedded
        // mode.
        if (show) {
            // The switching notice is hidden only when no definition switch is pending, so it
            // stays up during a switch.
            if (currentDefinition == null) {
                switchingText.setVisibility(GONE);
            }
            bottomBox.setVisibility(VISIBLE);
            topBox.setVisibility(VISIBLE);
            resetControlsTimeout();
            syncProgress();
            if (fullScreen) {
                getVideoBitrateList();
            }
        } else {
            controlsHideScheduled = false;
            controlsTimeout = 0;
            if (fullScreen) {
                topBox.setVisibility(GONE);
            }
            bottomBox.setVisibility(GONE);
        }
    }

    // 更新时间
    private void updateTimeDisplay(long position) {
        // Displaying a time also stores it as the pending seek, so releasing the seek bar or
        // ending a gesture seeks to exactly what was shown.
        seekTarget = position;
        String showTime = TimeFormatter.format(seekTarget);
        String totalTime = TimeFormatter.format(playbackController.getDuration());
        currentTimeText.setText(showTime);
        totalTimeText.setText(totalTime);
    }

    private void commitSeek() {
        // Seeks only when the target differs from the playhead and starts playback if it was
        // stopped; the target always goes back to -1 so that endGesture does not seek a second
        // time.
        if (seekTarget != playbackController.getCurrentPosition()) {
            playbackController.seekTo(seekTarget);
            if (!playbackController.isPlaying()) {
                playbackController.play();
            }
        }
        seekTarget = -1;
    }

    //倒计时消息
    private void resetControlsTimeout() {
        // The counter goes back to 5, and a countdown chain is started only if none is running.
        resetHideTimer();
        if (!controlsHideScheduled) {
            uiHandler.sendEmptyMessage(CONTROLS_TIMER_MESSAGE);
            controlsHideScheduled = true;
        }
    }

    //设置倒计时
    private void resetHideTimer() {
        controlsTimeout = 5;
    }

    //移动快进
    public void seekTo(long position) {
        // Used by the resume poll and the seek-bar reload path; it seeks at once and may start
        // playback through commitSeek.
        seekTarget = position;
        commitSeek();
    }

    /**
     * The distance is a fraction of the view height, upward positive; for example with max 15,
     * baseline 6 and distance 0.3, (int)4.5 = 4 is added, the volume is set to 10 and the panel
     * shows 66%.
     */
    private void adjustVolume(float distance) {
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
        }
        // The result is clamped to [0, maxVolume]; 0 shows "off" with the muted icon.
        int valid = (int) (maxVolume * distance) + startVolume;
        if (valid > maxVolume) {
            valid = maxVolume;
        } else if (valid < 0) {
            valid = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, valid, 0);
        int percent = (int) ((valid * 1.0 / maxVolume) * 100);
        String percentStr = percent + "%";
        if (percent == 0) {
            percentStr = "off";
        }
        volumeIcon.setImageResource(percent == 0 ? R.mipmap.ic_volume_off_white_36dp : R.mipmap.ic_volume_up_white_36dp);
        volumeText.setText(percentStr);
        brightnessBox.setVisibility(GONE);
        fastForwardBox.setVisibility(GONE);
        centerBox.setVisibility(VISIBLE);
        volumeBox.setVisibility(VISIBLE);
    }

    /**
     * Changes only this activity's window brightness; a stored value of zero or below, which
     * includes the negative value that means the window follows the system setting, starts from
     * 0.5.
     */
    private void adjustBrightness(float brightness) {
        if (startBrightness < 0) {
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // The drag fraction is added to the baseline and clamped to [0.01, 1], for example 0.5 +
        // 0.3 shows "80%"; the 0.01 floor keeps the screen from going fully dark.
        lpa.screenBrightness = startBrightness + brightness;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        brightnessText.setText(((int) (lpa.screenBrightness * 100)) + "%");
        activity.getWindow().setAttributes(lpa);
        fastForwardBox.setVisibility(GONE);
        volumeBox.setVisibility(GONE);
        brightnessBox.setVisibility(VISIBLE);
        centerBox.setVisibility(VISIBLE);
    }

    //同步对应的seekbar位置
    private void syncProgress() {
        // Text and bars are updated only while playing, but lastPosition is always recorded, and
        // the danmaku sync runs only once the duration is known.
        if (playbackController != null) {
            // Both seek bar values are percentages of the total length. For example, playhead
            // 150,000 of 600,000 ms gives progress 25.
            if (playerStatus.equals(PlayerStatus.playing)) {
                String showTime = TimeFormatter.format(playbackController.getCurrentPosition());
                String totalTime = TimeFormatter.format(playbackController.getDuration());
                currentTimeText.setText(showTime);
                totalTimeText.setText(totalTime);
                if (playbackController.getDuration() > 0) {
                    long progress = playbackController.getCurrentPosition() * 100 / playbackController.getDuration();
                    seekBar.setProgress((int) progress);
                    long progress2 = playbackController.getBufferedPosition() * 100 / playbackController.getDuration();
                    seekBar.setSecondaryProgress((int) progress2);
                    syncDanmaku();
                } else {
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                }
            }
            lastPosition = playbackController.getCurrentPosition();
        }
    }

    private void syncDanmaku() {
        // Runs only while the danmaku are running and visible and the player is playing; the delay
        // is the danmaku clock minus the player position, positive when the danmaku run ahead.
        if (!danmakuView.isDanmakuPaused() && !danmakuView.isDanmakuHidden() && playbackController.isPlaying()) {
            long delay = danmakuView.getCurrentPlayTime() - getCurrentTime();
            // Set after a resync and passed to the provider together with the current second.
            boolean morePlayNeeded = false;
            // Integer division means resync happens only when the drift reaches at least 6 s
            // either way (|delay| >= 6000 ms). The danmaku stay cleared until they are reloaded for
            // the current second.
            if (delay / 1000 > 5 || delay / 1000 < -5) {
                if (danmakuView.isDanmakuPaused()) {
                    danmakuView.start(playbackController.getCurrentPosition());
                } else {
                    danmakuView.seekTo(playbackController.getCurrentPosition());
                }
                morePlayNeeded = true;
                danmakuView.clearDanmaku();
            }
            // Each progress tick asks the provider for the danmaku of the current whole second of
            // this video.
            YSSdk.getDanmakuProvider().setDanmaku(playbackController.getCurrentVideo().getId(), getCurrentTime() / 1000, morePlayNeeded);
        }
    }

    //获取清晰度等列表
    private void getVideoBitrateList() {
        // The picker is offered only for more than one track; with one track or none, the
        // definition label stays hidden.
        if (playbackController.getTrackList().size() > 1) {
            definitionText.setText(playbackController.getCurrentTrack().getLabel());
            definitionText.setVisibility(VISIBLE);
            definitionChange.setDefinitionList(playbackController.getTrackList());
            // The default entry is the first track whose bitrate equals the current track's
            // bitrate.
            for (Player.TrackInfo videoDefinition : playbackController.getTrackList()) {
                if (videoDefinition.getBitrate() == playbackController.getCurrentTrack().getBitrate()) {
                    definitionChange.setDefaultDefinition(videoDefinition);
                    return;
                }
            }
            return;
        }
        definitionText.setVisibility(GONE);
    }

    //快进
    private void adjustFastForward(float percent) {
        // The percent is a signed fraction of the view width, rightward positive; the seek span is
        // the smaller of 100 s and the time remaining in the video.
        final long current = playbackController.getCurrentPosition();
        final long duration = playbackController.getDuration();
        if (duration > 0) {
            // For example, a duration of 600,000, a playhead at 200,000 and a drag of +0.5 give
            // 50,000, a target of 250,000 and the label "+50s"; near the end the span shrinks, so
            // 10 s left allows at most 10 s either way.
            long seekTime = (long) (Math.min(100000, duration - current) * percent);
            seekTarget = current + seekTime;
            if (seekTarget > duration) {
                seekTarget = duration;
            } else if (seekTarget <= 0) {
                // A target below zero is clamped to the start and the label shows the real
                // distance, for example a playhead at 30,000 with a drag of −0.5 shows "-30s".
                seekTime = -current;
                seekTarget = 0;
            }
            int showNumber = (int) seekTime / 1000;
            // The labels are left unchanged until the offset reaches a whole second, but the panel
            // is still shown.
            if (showNumber != 0) {
                String text = showNumber > 0 ? ("+" + showNumber) : "" + showNumber;
                fastForwardText.setText(text + "s");
                fastForwardTotalText.setText(formatTime(duration));
                fastForwardTargetText.setText(formatTime(seekTarget) + "/");
            }
            volumeBox.setVisibility(GONE);
            brightnessBox.setVisibility(GONE);
            fastForwardBox.setVisibility(VISIBLE);
            centerBox.setVisibility(VISIBLE);
        }
    }

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS from one hour, for example 125,000 gives "02:05"
     * and 3,725,000 gives "01:02:05".
     */
    private String formatTime(long time) {
        int sec = (int) (time / 1000);
        int second = sec % 60;
        int minute = (sec / 60) % 60;
        int hour = sec / 3600;
        return (hour > 0) ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
    }

    //错误提示
    private void showError() {
        // An error always pauses a running player first, so media does not keep streaming behind
        // the panel.
        if (playbackController != null && playbackController.isPlaying()) {
            playbackController.pause();
        }

        // The message and button are picked by network: mobile data asks for consent, no network
        // asks for a retry, and otherwise the player's error message or a generic one is shown.
        if (isMobileNetwork()) {
            errorButton.setText("继续播放");
            statusText.setText("您正在使用非WIFI网络，播放将消耗流量费用");
        } else if (!isNetworkAvailable()) {
            errorButton.setText("点击重试");
            statusText.setText("网络未连接，请检查网络后重试");
        } else {
            statusText.setText(TextUtils.isEmpty(playbackController.getErrorMessage()) ? "播放出现问题" : playbackController.getErrorMessage());
            errorButton.setText("点击重试");
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    private boolean isMobileNetwork() {
        // Mobile means connected but not on Wi-Fi, so being offline never counts as mobile.
        return isNetworkAvailable() && !NetworkUtil.isWifi(getContext());
    }

    private void resetControls() {
        updateControlsVisibility(false);
    }

    public void setVideoPlayUrl(String playUrl) {
        // Init status hides the bars and clears the countdown flag before the new URL is loaded.
        setVideoPlayerStatus(PlayerStatus.init);
        playbackController.playUrl(playUrl);

        uiHandler.removeMessages(LOAD_PROGRESS_MESSAGE);
        // The progress loop is restarted 1 s after the load, and any earlier loop is removed
        // first.
        uiHandler.sendEmptyMessageDelayed(LOAD_PROGRESS_MESSAGE, 1000);
        // An episode with saved remaining time hides the video surface and starts the resume poll,
        // which seeks and shows the surface once the duration is known.
        if (playbackController.getPlaylist() != null && playbackController.getPlaylist().getCurrentVideo().getRemainTimeSecond() > 0) {
            uiHandler.removeMessages(LOAD_TIME_MESSAGE);
            uiHandler.sendEmptyMessageDelayed(LOAD_TIME_MESSAGE, 1000);
            getVideoPlayerView().setVisibility(INVISIBLE);
        }
        // On mobile data with consent, a tip is shown for 2 s so the user knows data is being
        // used.
        if (isMobileNetwork() && mobileDataAllowed) {
            mobileTipText.setVisibility(VISIBLE);
            uiHandler.removeMessages(HIDE_TIP_MESSAGE);
            uiHandler.sendEmptyMessageDelayed(HIDE_TIP_MESSAGE, 2000);
        }
        if (danmakuView != null) {
            // The danmaku stay cleared until syncDanmaku reloads them for the new position.
            danmakuView.clearDanmaku();
        }
    }

    public Player getPlayer() {
        return playbackController.getPlayer();
    }

    /**
     * Milliseconds from the player; the danmaku sync compares this against the danmaku clock.
     */
    public long getCurrentTime() {
        return playbackController.getCurrentPosition();
    }

    public long getTotalTime() {
        return playbackController.getDuration();
    }

    public View getVideoPlayerView() {
        return playbackController.getView();
    }

    @Override
    public void onStateChanged(Player.PlayerState status) {
        statusLayout.setVisibility(GONE);
        updateAdVisibility(false);
        Log.d(logTag, "videoStatusChanged: status" + status);
        switch (status) {
            case init:
                loadingBar.setVisibility(GONE);
                setVideoPlayerStatus(PlayerStatus.init);
                break;
            case playing:
                loadingBar.setVisibility(GONE);
                setVideoPlayerStatus(PlayerStatus.playing);
                break;
            case paused:
                loadingBar.setVisibility(GONE);
                setVideoPlayerStatus(PlayerStatus.paused);
                break;
            case seeking:
                loadingBar.setVisibility(GONE);
                setVideoPlayerStatus(PlayerStatus.seeking);
                break;
            case loading:
                // After the playlist has ended the spinner stays hidden, since the paused end
                // state needs no loading indicator.
                if (!needsReload) {
                    loadingBar.setVisibility(VISIBLE);
                }
                setVideoPlayerStatus(PlayerStatus.loading);
                // Each loading state restarts the five-second countdown that runs once loading
                // ends.
                resetHideTimer();
                break;
            case error:
                loadingBar.setVisibility(GONE);
                statusLayout.setVisibility(VISIBLE);
                setVideoPlayerStatus(PlayerStatus.error);
                break;
            case ready:
                loadingBar.setVisibility(GONE);
                // A ready player maps to init, which hides the bars until they are shown again.
                setVideoPlayerStatus(PlayerStatus.init);
                break;
        }

        // Loss of network overrides whatever state just came in and forces the error panel.
        if (!isNetworkAvailable()) {
            loadingBar.setVisibility(GONE);
            statusLayout.setVisibility(VISIBLE);
            setVideoPlayerStatus(PlayerStatus.error);
        }
    }

    @Override
    public void onPlaylistEnded() {
        needsReload = true;
        playbackController.pause();
        setVideoPlayerStatus(PlayerStatus.paused);
        loadingBar.setVisibility(GONE);
        callback.onPauseRequested();
    }

    @Override
    public void onPlaybackResumed() {
        // Ends the definition switch; if one was pending, the label and list are refreshed, a
        // confirmation notice is shown and the countdown restarts so the notice stays up for about
        // 5 s.
        switchingDefinition = false;
        if (currentDefinition != null) {
            resetHideTimer();
            getVideoBitrateList();
            switchingText.setText("已切换至: " + currentDefinition.getLabel());
            currentDefinition = null;
        }
    }

    @Override
    public void onVideoChanged(Episode video) {
        // Every pending message is dropped, including the previous episode's resume poll; the init
        // status set in setVideoPlayUrl also clears controlsHideScheduled, so the next showing of
        // the controls restarts the countdown.
        cancelPendingMessages();
        setVideoPlayUrl(video.getRealVideoUrl());
        // The title uses the same movie, TV and other formats as playVideo, with the episode taken
        // from the new video.
        if (playbackController.getPlaylist().isMovieStyle()) {
            titleText.setText(playbackController.getPlaylist().getName());
        } else {
            if (playbackController.getPlaylist().isTVStyle()) {
                titleText.setText(playbackController.getPlaylist().getName() + " 第" + video.getEpisode() + "集");
            } else {
                titleText.setText(playbackController.getPlaylist().getName() + " " + video.getEpisode());
            }
        }
        if (callback != null) {
            callback.onEpisodeChanged(video);
        }
    }

    private void endGesture() {
        // Resetting the baselines to -1 makes the next drag read the current volume and brightness
        // again.
        startVolume = -1;
        startBrightness = -1;
        centerBox.setVisibility(GONE);
        // Only a drag that produced a target seeks here; commitSeek then resets it to -1.
        if (seekTarget > -1) {
            commitSeek();
        }
    }

    /**
     * Local playback state; setVideoPlayerStatus maps each value onto the controls, and the
     * countdown and error checks read it.
     */
    enum PlayerStatus {
        init(0),
        playing(1),
        paused(2),
        loading(3),
        seeking(4),
        error(5);

        public int type;

        PlayerStatus(int type) {
            this.type = type;
        }
    }

    /**
     * Host hooks: pause at playlist end, retry when no playlist is loaded, back, full-screen
     * request (the button always passes true) and the new episode after a playlist move.
     */
    public interface PlayerCallback {

        void onPauseRequested();

        void onRetryRequested();

        void onBackPressed();

        void onFullScreenToggle(boolean fullScreen);

        void onEpisodeChanged(Episode video);
    }

    /**
     * Each drag locks its direction and screen side on the first scroll step after touch-down and
     * keeps them for the rest of the drag.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean isDown;
        private boolean isRightScene;
        private boolean horizontallyDragged;

        @Override
        public boolean onDown(MotionEvent event) {
            isDown = true;
            return super.onDown(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Removing the delayed show or hide from the first tap keeps a double tap from also
            // toggling the bars.
            uiHandler.removeMessages(HIDE_CONTROLS_MESSAGE);
            uiHandler.removeMessages(SHOW_CONTROLS_MESSAGE);
            togglePlay();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Offsets are measured from the touch-down point, so each step passes the total drag,
            // not the step size, to the adjust methods.
            float startX = e1.getX(), startY = e1.getY();
            // dy is the upward vertical distance and dx the leftward horizontal distance since the
            // gesture began.
            float dy = startY - e2.getY();
            float dx = startX - e2.getX();
            if (isDown) {
                // The direction comes from the first step's deltas alone, and ties count as
                // horizontal.
                horizontallyDragged = Math.abs(distanceX) >= Math.abs(distanceY);
                isRightScene = (startX > screenWidth * 0.5f);
                isDown = false;
            }
            // Once the playlist has ended, horizontal drags are not used for seeking and fall
            // through to volume or brightness instead.
            if (horizontallyDragged && !needsReload) {
                // 表示水平方向移动（快进或者后退）
                adjustFastForward(-1 * dx / playbackController.getView().getWidth());
            } else {
                // 表示垂直方向滑动
                float percent = dy / playbackController.getView().getHeight();
                // The side is fixed from the touch-down x: the right half of the screen controls
                // volume and the left half brightness.
                if (isRightScene) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Tapping toggles the bars after 300 ms, which leaves time for a double tap to cancel
            // the toggle.
            if (bottomBox.getVisibility() == VISIBLE) {
                uiHandler.sendEmptyMessageDelayed(HIDE_CONTROLS_MESSAGE, 300);
            } else {
                uiHandler.sendEmptyMessageDelayed(SHOW_CONTROLS_MESSAGE, 300);
            }
            return true;
        }
    }
}
