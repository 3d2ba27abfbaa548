/*
 * Shows an album's name and description, plus either a score and year row with two labelled info
 * rows, or, when the album is not movie style, only one info row holding the episode count. The
 * constructor inflates the layout once and caches every child view, so setData can be called
 * repeatedly and only rewrites text and visibility. Taps on the close view are forwarded to the
 * CloseListener last passed to setOnClickCloseListener.
 */
package com.lanrero.sdk.detail.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;

/**
 * 视频简介 视图
 */

public class ResourceSummaryView extends FrameLayout {

    private TextView nameText;
    private View closeImage;

    private View baseLayout;
    private TextView scoreText;
    private TextView timeText;

    private View info1Layout;
    private TextView info1TitleText;
    private TextView info1ContentText;

    private View info2Layout;
    private TextView info2TitleText;
    private TextView info2ContentText;

    private TextView summaryText;

    public ResourceSummaryView(@NonNull Context context) {
        this(context, null);
    }

    public ResourceSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Making the whole view clickable lets it consume touches, so taps on empty areas of the panel
     * do not reach views drawn beneath it.
     */
    public ResourceSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setClickable(true);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.ys_view_resource_summary, this);
        nameText = findViewById(R.id.ys_summary_view_name);
        closeImage = findViewById(R.id.ys_summary_view_close_img);
        baseLayout = findViewById(R.id.ys_summary_view_base_layout);
        scoreText = findViewById(R.id.ys_summary_view_score);
        timeText = findViewById(R.id.ys_summary_view_time);
        info1Layout = findViewById(R.id.ys_summary_view_1info);
        info1TitleText = findViewById(R.id.ys_summary_view_1info_title);
        info1ContentText = findViewById(R.id.ys_summary_view_1info_content);
        info2Layout = findViewById(R.id.ys_summary_view_2info);
        info2TitleText = findViewById(R.id.ys_summary_view_2info_title);
        info2ContentText = findViewById(R.id.ys_summary_view_2info_content);
        summaryText = findViewById(R.id.ys_summary_view_summary_content);

        // closeListener is read at click time rather than captured here, so a listener registered
        // after construction is still called, and a tap with none registered does nothing.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * album must be non-null. Each branch sets the visibility of all three rows, so a recycled
     * view switching from a movie-style album to a series hides the score row and the first info
     * row instead of showing stale text.
     */
    public void setData(Album album) {
        nameText.setText(album.getName());

        if (album.isMovieStyle()) {
            baseLayout.setVisibility(VISIBLE);
            info1Layout.setVisibility(VISIBLE);
            info2Layout.setVisibility(VISIBLE);

            scoreText.setText(album.getScoreStr());
            timeText.setText(album.getScreenTimeToYear());

            info1TitleText.setText("导演：");
            info1ContentText.setText(album.getDirector());

            info2TitleText.setText("主演：");
            info2ContentText.setText(album.getCast());
        } else {
            // Score, year and the first info row are hidden but their old text is not cleared; it
            // would show again only after a later movie-style call overwrites it.
            baseLayout.setVisibility(GONE);
            info1Layout.setVisibility(GONE);
            // The second info row is reused for the episode count, so its title is rewritten in
            // both branches.
            info2Layout.setVisibility(VISIBLE);

            info2TitleText.setText("集数：");
            info2ContentText.setText(album.getEpisodeAllFormat());
        }

        summaryText.setText(album.getDescription());
    }


    /**
     * Stays null until setOnClickCloseListener is called.
     */
    private CloseListener closeListener;


    public void setOnClickCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        void onClose();
    }

}
