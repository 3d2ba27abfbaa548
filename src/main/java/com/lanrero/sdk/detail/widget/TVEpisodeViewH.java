/*
 * Shows an album's episodes as a single horizontally scrolling row of text cells, with the current
 * episode drawn in a highlight color. The RecyclerView is built in code and added as this layout's
 * only child. setData fills episodes, selectedIndex and textSize, which the adapter and holders
 * read directly. Taps report the cell position to an optional ItemClickListener; the highlight
 * changes only when setData runs again, since nothing else writes selectedIndex.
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
 * 视频选集 横向列表
 */

public class TVEpisodeViewH extends FrameLayout {

    /**
     * Backing list for the adapter; setData replaces it rather than editing it.
     */
    private List<String> episodes = new ArrayList<>();

    /**
     * -1 until a match is found in setData; no cell matches -1, so none is highlighted.
     */
    private int selectedIndex = -1;

    /**
     * Pixel size used with COMPLEX_UNIT_PX when cells are created.
     */
    private float textSize;

    private ItemClickListener itemClickListener;

    public TVEpisodeViewH(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = getResources().getDimensionPixelSize(R.dimen.px36_sp);
        initViews();
    }

    public TVEpisodeViewH(@NonNull Context context) {
        this(context, null);
    }

    public TVEpisodeViewH(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextAdapter adapter;

    private void initViews() {
        RecyclerView listView = new RecyclerView(getContext());

        addView(listView);

        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        listView.addItemDecoration(new EdgeSpacingDecoration());

        adapter = new TextAdapter();

        listView.setAdapter(adapter);
    }

    public void setData(Album album) {
        // A null or empty video list returns early, keeping the previous episodes, selection and
        // size.
        List<Episode> eps = album.getVideoList();
        if (eps == null || eps.size() <= 0) {
            return;
        }

        // Reset to the larger size on every call, then lowered if any label contains "-", so all
        // cells share one size.
        textSize = getResources().getDimensionPixelSize(R.dimen.px36_sp);
        episodes = new ArrayList<>();
        for (int i = 0 ; i < eps.size(); i++) {
            // selectedIndex is only written on a match, and later matches overwrite earlier ones;
            // if nothing matches, the value from an earlier call is kept.
            if (TextUtils.equals(eps.get(i).getEpisode(), album.getEpisode())) {
                selectedIndex = i;
            }
            if (eps.get(i).getEpisode().contains("-")) {
                textSize = getResources().getDimensionPixelSize(R.dimen.px30_sp);
            }
            episodes.add(eps.get(i).getEpisode());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The first item gets a 24 left offset and every item a 24 right offset, so gaps between cells
     * and both ends of the row are all 24.
     */
    class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int pos = params.getViewAdapterPosition();

            if (pos == 0) {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.px24_dp);
            }

            outRect.right = getResources().getDimensionPixelSize(R.dimen.px24_dp);
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {

        TextViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Text and color are set on each bind, but text size is not: a cell keeps the size in
         * effect when onCreateViewHolder created it.
         */
        void bind(final String episode, final int position) {
            TextView view = (TextView) this.itemView;
            view.setText(episode);
            if (position == selectedIndex) {
                view.setTextColor(Color.parseColor("#ff6c87"));
            } else {
                view.setTextColor(Color.parseColor("#1a1b1c"));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; taps with none registered are ignored.
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                }
            });
        }
    }

    private class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(getContext());
            // Equal minimum width and height make short labels such as "1" square, while longer
            // labels widen the cell.
            tv.setMinHeight(getResources().getDimensionPixelSize(R.dimen.px116_dp));
            tv.setMinWidth(getResources().getDimensionPixelSize(R.dimen.px116_dp));
            tv.setBackgroundColor(Color.parseColor("#f7f9fb"));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            return new TextViewHolder(tv);
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            holder.bind(episodes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }


}
