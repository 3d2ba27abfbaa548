/*
 * Shows an album's episode progress text and a five-column grid of episode labels, with the
 * current episode drawn in a highlight color. setData rebuilds the label list, finds the selected
 * index by matching each episode string to the album's current episode, and picks one text size
 * for all cells; the adapter and holders read these fields directly at bind time. Tapping a cell
 * reports its position through OnEventListener and moves the highlight by rebinding the old and
 * new cells. The close button reports through the same listener.
 */
package com.lanrero.sdk.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选集 网格视图
 */

public class TVEpisodeGridView extends FrameLayout {


    private View closeButton;
    private TextView infoText;
    private RecyclerView listView;

    private EpisodeAdapter adapter;

    /**
     * Backing list for the adapter; setData replaces it with a new list rather than editing it.
     */
    private List<String> episodes = new ArrayList<>();

    /**
     * -1 means no cell is highlighted, since no adapter position equals -1.
     */
    private int selectedIndex = -1;

    /**
     * Pixel size applied with COMPLEX_UNIT_PX in bind, so the dimension is not scaled a second
     * time.
     */
    private float textSize;

    public TVEpisodeGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        textSize = getResources().getDimensionPixelSize(R.dimen.px36_sp);
        initViews();
    }

    public TVEpisodeGridView(@NonNull Context context) {
        this(context, null);
    }

    public TVEpisodeGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.ys_view_resource_episode_tv, this);
        closeButton = findViewById(R.id.ys_episode_view_close_bt);
        infoText = findViewById(R.id.ys_episode_view_info);

        listView = findViewById(R.id.ys_episode_view_list);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onClose();
            }
        });

        // The span count of 5 must match the pos < 5 check in GridSpacingDecoration, which treats
        // the first five positions as the top row.
        listView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        listView.addItemDecoration(new GridSpacingDecoration());
        adapter = new EpisodeAdapter();
        listView.setAdapter(adapter);

    }

    public void setData(Album album) {
        // A finished album shows only its current-episode text; otherwise, if getEpisodeNowFormat
        // returns "12" and getEpisodeAllFormat returns "40", the text is "12/40", and an empty
        // current value falls back to "40" alone.
        if (album.isEnd()) {
            infoText.setText(album.getEpisodeNowFormat());
        } else {
            String nowEp = album.getEpisodeNowFormat();
            if (TextUtils.isEmpty(nowEp)) {
                infoText.setText(album.getEpisodeAllFormat());
            } else {
                infoText.setText(nowEp + "/" + album.getEpisodeAllFormat());
            }
        }

        List<Episode> eps = album.getVideoList();
        // The info text is already updated at this point, but a null or empty video list leaves
        // the grid, selection and size from the previous call unchanged.
        if (eps == null || eps.size() <= 0) {
            return;
        }

        episodes = new ArrayList<>();
        // The size is reset to the larger value on every call and lowered if any label contains
        // "-", so one ranged label such as "3-4" in ["1", "2", "3-4"] makes all cells use the px30
        // size.
        textSize = getResources().getDimensionPixelSize(R.dimen.px36_sp);
        selectedIndex = -1;
        for (int i = 0 ; i < eps.size(); i++) {
            // Matching continues through the whole list, so if several episodes equal the album's
            // episode the last one is selected.
            if (TextUtils.equals(eps.get(i).getEpisode(), album.getEpisode())) {
                selectedIndex = i;
            }
            // contains is called on each episode string, so getEpisode must return non-null for
            // every item in the list.
            if (eps.get(i).getEpisode().contains("-")) {
                textSize = getResources().getDimensionPixelSize(R.dimen.px30_sp);
            }
            episodes.add(eps.get(i).getEpisode());
        }

        if (adapter != null) {
            // A full refresh is needed because the list object, selection and text size may all
            // have changed.
            adapter.notifyDataSetChanged();
        }

    }

    private OnEventListener eventListener;


    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    public interface OnEventListener {
        public void onEpisodeSelected(int index);

        public void onClose();
    }


    /**
     * Only the first row gets a top offset, so rows are separated by the 24 bottom offset alone;
     * each cell gets 12 left and 12 right, giving 24 between columns and 12 at the outer edges.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int pos = params.getViewAdapterPosition();
            if (pos < 5) {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.px24_dp);
            }
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px24_dp);
            outRect.left = getResources().getDimensionPixelSize(R.dimen.px12_dp);
            outRect.right = getResources().getDimensionPixelSize(R.dimen.px12_dp);
        }
    }

    private class EpisodeViewHolder extends RecyclerView.ViewHolder {

        EpisodeViewHolder(EpisodeTextView itemView) {
            super(itemView);
        }

        /**
         * Holders are recycled, so size, text and color are all set on every bind; the highlight
         * color is chosen by comparing this position with selectedIndex.
         */
        void bind(final String episode, final int position) {
            EpisodeTextView view = (EpisodeTextView) this.itemView;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setText(episode);
            if (position == selectedIndex) {
                view.setTextColor(Color.parseColor("#ff6c87"));
            } else {
                view.setTextColor(Color.parseColor("#1a1b1c"));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at the last bind, so the listener receives
                    // the cell's adapter position as it was when bound.
                    eventListener.onEpisodeSelected(position);

                    // The previous index is saved before overwriting so both the old and the new
                    // cell are rebound and recolored.
                    int oldSelectedIndex = selectedIndex;
                    selectedIndex = position;

                    // 改变样式
                    adapter.notifyItemChanged(oldSelectedIndex);
                    adapter.notifyItemChanged(selectedIndex);
                }
            });
        }
    }

    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {

        @NonNull
        @Override
        public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            EpisodeTextView view = new EpisodeTextView(getContext());
            return new EpisodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
            holder.bind(episodes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }

    /**
     * Cell view for the grid: a centered label on a flat background color.
     */
    private static class EpisodeTextView extends AppCompatTextView {

        public EpisodeTextView(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#f7f9fb"));
            setGravity(Gravity.CENTER);
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // width = height
            int width = getMeasuredWidth();
            // Height is forced to the measured width, so each cell is a square whose side is the
            // width its grid column allows.
            setMeasuredDimension(width, width);
        }
    }
}
