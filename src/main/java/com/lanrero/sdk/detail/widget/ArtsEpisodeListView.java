/*
 * Shows an album's episodes as a vertical, scrollable list with a title, a count line and a close
 * button, and reports taps through EventListener. The constructors inflate the layout and wire the
 * RecyclerView once. setData then copies the album's episodes into videoList, works out which one
 * to highlight in selectedIndex and refreshes the adapter. EpisodeAdapter and EpisodeViewHolder
 * read both fields when a row is bound, so a new highlight shows only after a rebind.
 */
package com.lanrero.sdk.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.widget.ResourceInfoView;

import java.util.ArrayList;
import java.util.List;

public class ArtsEpisodeListView extends FrameLayout {
    private TextView titleView;
    private TextView infoView;
    private ImageView closeButton;
    private RecyclerView episodeList;

    private List<Episode> videoList = new ArrayList<>();
    /**
     * Position in videoList drawn with the highlight colour; -1 matches no adapter position, so no
     * row is highlighted.
     */
    private int selectedIndex = -1;
    private EventListener eventListener;

    public ArtsEpisodeListView(@NonNull Context context) {
        this(context, null);
    }

    public ArtsEpisodeListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtsEpisodeListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the root, so the layout's children are added straight into
        // this FrameLayout and the findViewById calls below can find them.
        View.inflate(getContext(), R.layout.ys_view_resource_episode_tv, this);
        titleView = findViewById(R.id.ys_episode_view_title);
        infoView = findViewById(R.id.ys_episode_view_info);
        closeButton = findViewById(R.id.ys_episode_view_close_bt);
        episodeList = findViewById(R.id.ys_episode_view_list);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClose();
                }
            }
        });

        episodeList.addItemDecoration(new ItemSpacingDecoration());
        episodeList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        adapter = new EpisodeAdapter();
        episodeList.setAdapter(adapter);
    }

    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Only the first item gets a top gap, while every item gets a bottom gap, so three
            // items give four equal px30_dp gaps: one above the first row and one below each row.
            if (param.getViewAdapterPosition() == 0) {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.px30_dp);
            }
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px30_dp);
        }
    }

    private EpisodeAdapter adapter;

    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {

        @NonNull
        @Override
        public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new EpisodeViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.ys_item_arts_episode, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeViewHolder episodeViewHolder, int i) {
            episodeViewHolder.bind(videoList.get(i), i);
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }
    }

    private class EpisodeViewHolder extends RecyclerView.ViewHolder {

        EpisodeViewHolder(View itemView) {
            super(itemView);
        }

        void bind(final Episode episode, final int index) {
            ResourceInfoView coverView = (ResourceInfoView) itemView.findViewById(R.id.ys_arts_sub_img_view);
            TextView nameView = (TextView) itemView.findViewById(R.id.ys_arts_sub_name_view);

            nameView.setText(episode.getName());
            // Both branches set a colour because holders are recycled; without the else, a reused
            // row could keep the highlight of the row it showed before.
            if (index == selectedIndex) {
                nameView.setTextColor(Color.parseColor("#ff6c87"));
            } else {
                nameView.setTextColor(Color.parseColor("#1a1b1c"));
            }

            coverView.setAspectRatio(260, 150);
            coverView.setVideoData(episode);
            coverView.showEpisodeLayout();

            // Each bind replaces the previous listener, so the captured index and episode always
            // belong to the row now shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onItemClick(index, episode);
                    }
                }
            });
        }
    }

    public void setData(Album album) {
        titleView.setText("往期节目");

        // A finished album shows only the current-episode text. Otherwise the line is current/all,
        // such as "A/B" for current "A" and all "B", or just the all text when the current text is
        // empty.
        if (album.isEnd()) {
            infoView.setText(album.getEpisodeNowFormat());
        } else {
            String nowFormat = album.getEpisodeNowFormat();
            if (TextUtils.isEmpty(nowFormat)) {
                infoView.setText(album.getEpisodeAllFormat());
            } else {
                infoView.setText(nowFormat + "/" + album.getEpisodeAllFormat());
            }
        }

        List<Episode> episodes = album.getVideoList();
        // With no episodes the method returns here, so only the title and info text change, and
        // the previous rows and highlight stay.
        if (episodes == null || episodes.size() <= 0) {
            return;
        }

        // A fresh list is filled, so later changes to the album's own list do not reach the
        // adapter until setData runs again.
        videoList = new ArrayList<>();
        videoList.addAll(episodes);

        // highlight the episode the album currently points at; none when it matches no episode
        selectedIndex = -1;
        for (int i = 0; i < videoList.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so an album with no current episode
            // highlights the first episode whose value is also null. If the album points at the
            // third item's value, selectedIndex becomes 2, and the break keeps the first match
            // when values repeat.
            if (TextUtils.equals(album.getEpisode(), videoList.get(i).getEpisode())) {
                selectedIndex = i;
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setOnEventListener(EventListener listener) {
        eventListener = listener;
    }

    public interface EventListener {
        void onClose();

        void onItemClick(int index, Episode video);
    }
}
