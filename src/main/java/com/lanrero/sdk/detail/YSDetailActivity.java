/*
 * onCreate reads the album id, episode and type from the intent, puts a MediaPlayView in a 16:9
 * frame and calls loadDetail, which fetches on ThreadPool and hands the result to showDetail on
 * the UI thread. After that the activity answers ResourceDetailView (episode or related title
 * picked) and MediaPlayView (retry, full screen, next episode, pause request). album and
 * playingEpisode are shared by these paths; on pause, on a title change and on onPauseRequested
 * the remaining time is saved and a play record is reported in the background.
 */
package com.lanrero.sdk.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrero.framework.event.EventBus;
import com.lanrero.framework.thread.ThreadPool;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.detail.widget.ResourceDetailView;
import com.lanrero.sdk.openapi.YSSdk;
import com.lanrero.sdk.player.MediaPlayView;
import com.lanrero.sdk.player.Player;

import java.util.List;

/**
 * 影片详情页：上面是播放器，下面是详情、选集和相关推荐
 */
public class YSDetailActivity extends Activity implements MediaPlayView.PlayerCallback, ResourceDetailView.DetailListener {

    /**
     * Intent extra keys shared by start and onCreate; both must use the same names for the values
     * to arrive.
     */
    private static final String EXTRA_ALBUM_ID = "album_id";
    private static final String EXTRA_EPISODE = "episode";
    private static final String EXTRA_TYPE_CODE = "type_code";

    private FrameLayout playerLayout;
    private MediaPlayView playView;
    private ResourceDetailView detailView;
    // 竖屏时播放器的高度（16:9）
    private int playerHeight;
    private boolean fullScreen = false;

    private long albumId;
    private String episode;
    private int typeCode;
    // 加载完成前为 null
    private Album album;
    // 正在播放的一集，切换前记下它的剩余时间
    private Episode playingEpisode;

    public static void start(Context context, long albumId, String episode, int typeCode) {
        Intent intent = new Intent(context, YSDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_EPISODE, episode);
        intent.putExtra(EXTRA_TYPE_CODE, typeCode);
        // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_detail);
        // Missing extras fall back to id 0 and type 0; episode may be null.
        albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
        episode = getIntent().getStringExtra(EXTRA_EPISODE);
        typeCode = getIntent().getIntExtra(EXTRA_TYPE_CODE, 0);

        playerLayout = (FrameLayout) findViewById(R.id.ys_detail_player_layout);
        detailView = (ResourceDetailView) findViewById(R.id.ys_detail_resource_view);
        detailView.setOnCustomEventListener(this);

        playView = new MediaPlayView(this);
        playView.setCallBack(this);
        playerLayout.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 16:9 height from the screen width: 1080 px wide gives 1080 * 9 / 16 = 607 px after
        // integer division.
        playerHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        playerLayout.getLayoutParams().height = playerHeight;

        loadDetail();
    }

    /**
     * 子线程取详情和相关推荐，回到主线程显示并播放；期间换了影片的结果丢弃
     */
    private void loadDetail() {
        // The worker captures these final copies, so a later change of the fields does not alter
        // this request.
        final long id = albumId;
        final String ep = episode;
        final int type = typeCode;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Album detail = YSSdk.getInfoProvider().getResourceDetail(id, ep);
                final List<Album> related = YSSdk.getInfoProvider().getRelatedResource(type, id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isFinishing keeps a closing activity from updating its views.
                        if (!isFinishing() && id == albumId) {
                            showDetail(detail, related);
                        }
                    }
                });
            }
        });
    }

    private void showDetail(Album detail, List<Album> related) {
        // detail itself is used without a null check, relying on IInfoProvider never returning
        // null; only a missing current video counts as failure, and album is left unchanged.
        if (detail.getCurrentVideo() == null) {
            // 没有可播的一集：播放器显示错误，点“点击重试”再取一次
            ToastUtil.show("获取视频信息失败");
            playView.onStateChanged(Player.PlayerState.error);
            return;
        }
        album = detail;
        detailView.setDetailResource(album);
        detailView.setRelatedList(related);
        playingEpisode = album.getCurrentVideo();
        playView.playVideo(album);
    }

    /**
     * 把播放位置记成正在播放那一集的剩余秒数（下次从这里续播）；时长未知时不动
     */
    private void keepPosition() {
        // Example: total 3,600,000 ms with 600,000 ms played stores (3,600,000 - 600,000) / 1000 =
        // 3000 s.
        long total = playView.getTotalTime();
        if (playingEpisode != null && total > 0) {
            playingEpisode.setRemainTime((int) ((total - playView.getCurrentTime()) / 1000));
        }
    }

    /**
     * 在子线程上报播放记录，之后通知记录列表和首页的播放记录按钮
     */
    private void reportPlayRecord() {
        // Nothing is reported before a detail has loaded, for example when paused during the first
        // fetch.
        if (album == null) {
            return;
        }
        keepPosition();
        // album is captured before the worker starts because onResourceSelected nulls the field
        // right after calling this.
        final Album record = album;
        final int type = typeCode;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                YSSdk.getInfoProvider().reportPlayRecord(record, type);
                // The event is posted on the worker thread and only after reportPlayRecord has
                // returned.
                EventBus.getInstance().post("msg_report_play_record");
            }
        });
    }

    private void setFullScreen(boolean full) {
        fullScreen = full;
        // Sensor landscape lets the device turn either way while full; leaving full screen locks
        // portrait.
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        detailView.setVisibility(full ? View.GONE : View.VISIBLE);
        // MATCH_PARENT fills the screen while detailView is GONE; leaving full screen restores the
        // saved 16:9 height.
        playerLayout.getLayoutParams().height = full ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight;
        // Changing the layout params object in place takes effect only after requestLayout.
        playerLayout.requestLayout();
        playView.setFullScreenType(full);
        if (full) {
            playView.hideSystemUi();
        } else {
            playView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // 全屏先退回竖屏，弹出的简介/选集先收起，然后才离开
        if (fullScreen) {
            setFullScreen(false);
        } else if (!detailView.dismissShownView()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playView.onHostResume();
    }

    @Override
    protected void onPause() {
        // The player is paused first, then reportPlayRecord reads its position through
        // keepPosition.
        playView.onHostPause();
        reportPlayRecord();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playView.release();
        super.onDestroy();
    }

    // ================================DetailListener================================

    @Override
    public void onEpisodeSelected(Episode video) {
        // ResourceDetailView 已把它设成专辑的当前集
        keepPosition();
        // keepPosition must run before playingEpisode moves, or the old episode's remaining time
        // would be written to the new one.
        playingEpisode = album.getCurrentVideo();
        playView.playVideo(album);
    }

    @Override
    public void onResourceSelected(Album related) {
        // 换成相关的影片：先记下当前这部，再重新加载
        reportPlayRecord();
        // loadDetail reads these fields; an answer still pending for the old id then fails the id
        // check and is dropped.
        albumId = related.getId();
        episode = related.getEpisode();
        typeCode = related.getType().getTypeCode();
        // With both cleared, reportPlayRecord and keepPosition do nothing until the new detail
        // arrives.
        album = null;
        playingEpisode = null;
        loadDetail();
    }

    // ================================PlayerCallback================================

    @Override
    public void onPauseRequested() {
        // 最后一集放完
        reportPlayRecord();
    }

    @Override
    public void onRetryRequested() {
        // Uses the stored fields, so it retries the title currently shown.
        loadDetail();
    }

    @Override
    public void onFullScreenToggle(boolean fullScreen) {
        setFullScreen(fullScreen);
    }

    @Override
    public void onEpisodeChanged(Episode video) {
        // 自动播下一集：刷新选集的高亮
        playingEpisode = video;
        // playingEpisode now follows the player, so the next keepPosition credits the episode
        // actually playing; album itself is passed again unchanged.
        detailView.setDetailResource(album);
    }
}
