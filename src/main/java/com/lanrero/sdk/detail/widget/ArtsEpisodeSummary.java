/*
 * Shows a preview of up to three of an album's episodes in fixed slots, each with a cover, a name
 * and a tap handler. initViews looks up the three slots once and fixes their cover aspect ratio.
 * setData fills slots from the start of the album's list, highlights the one matching the album's
 * current episode and hides the rest. Taps go to whichever ItemClickListener is set at the moment
 * of the tap.
 */
package com.lanrero.sdk.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.widget.ResourceInfoView;

import java.util.List;

public class ArtsEpisodeSummary extends FrameLayout {
    /**
     * The three arrays are parallel: index i of each belongs to the same slot. Their length of 3
     * limits how many episodes setData can show.
     */
    private View episodeLayouts[] = new View[3];
    private ResourceInfoView subImageViews[] = new ResourceInfoView[3];
    private TextView subNameViews[] = new TextView[3];

    private ItemClickListener itemClickListener;

    public ArtsEpisodeSummary(@NonNull Context context) {
        this(context, null);
    }

    public ArtsEpisodeSummary(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtsEpisodeSummary(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.ys_view_arts_episode_summary, this);

        episodeLayouts[0] = findViewById(R.id.ys_arts_episode1_layout);
        episodeLayouts[1] = findViewById(R.id.ys_arts_episode2_layout);
        episodeLayouts[2] = findViewById(R.id.ys_arts_episode3_layout);

        subImageViews[0] = findViewById(R.id.ys_arts_sub1_view);
        subImageViews[1] = findViewById(R.id.ys_arts_sub2_view);
        subImageViews[2] = findViewById(R.id.ys_arts_sub3_view);

        subNameViews[0] = findViewById(R.id.ys_arts_sub1_name);
        subNameViews[1] = findViewById(R.id.ys_arts_sub2_name);
        subNameViews[2] = findViewById(R.id.ys_arts_sub3_name);

        subImageViews[0].setAspectRatio(260, 150);
        subImageViews[1].setAspectRatio(260, 150);
        subImageViews[2].setAspectRatio(260, 150);
    }

    public void setData(final Album album) {
        final List<Episode> videos = album.getVideoList();

        // only the first three episodes are shown
        for (int i = 0; i < videos.size() && i < 3; i++) {
            episodeLayouts[i].setVisibility(VISIBLE);
            subImageViews[i].setVideoData(videos.get(i));
            subImageViews[i].showEpisodeLayout();
            subNameViews[i].setText(videos.get(i).getName());

            final int index = i;
            // The listener reads from videos, the album's own list, when the tap happens, so
            // changes made to that list after setData change which episode a slot reports.
            episodeLayouts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, videos.get(index));
                    }
                }
            });

            // Both branches set a colour, so a slot highlighted for an earlier album loses the
            // highlight when it is filled again.
            if (TextUtils.equals(album.getEpisode(), videos.get(i).getEpisode())) {
                subNameViews[i].setTextColor(Color.parseColor("#ff6c87"));
            } else {
                subNameViews[i].setTextColor(Color.parseColor("#262626"));
            }
        }
        // slots past the list are hidden, so a shorter album shows none of the previous one's
        for (int i = videos.size(); i < 3; i++) {
            // INVISIBLE keeps the slot's space, so the row layout does not shift. With two
            // episodes only slot 2 is hidden; with five, none are, because the loop starts at 5.
            episodeLayouts[i].setVisibility(INVISIBLE);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int index, Episode video);
    }
}
