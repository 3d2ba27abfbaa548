/*
 * Shows albums in a pull-to-refresh grid and reports refresh, item-click and load-more events to
 * one OnEventListener. setData copies the albums, may insert an empty placeholder for a banner ad,
 * and redraws. bannerPosition then drives the span lookup, the item spacing and which view holder
 * the adapter builds. A session flag sets the grid size and tile ratio at construction, and
 * resetLayout can switch to two landscape columns. The refresh spinner that onRefresh turns on is
 * turned off by the next setData call.
 */
package com.lanrero.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrero.sdk.R;
import com.lanrero.sdk.ad.AdConfig;
import com.lanrero.sdk.ad.AdConfigManager;
import com.lanrero.sdk.ad.AdManager;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.config.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示资源列表
 */
public class ResourceListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private List<Album> items = new ArrayList<>();

    private ResourceAdapter adapter;

    /**
     * Columns per row; the span lookup and ItemSpacingDecoration read it live, so it must match
     * the current layout manager.
     */
    private int spanCount = 3;
    private int itemWidth;
    private int itemHeight;

    private OnEventListener eventListener;

    /**
     * Adapter index of the banner placeholder, or -1 when the list has no banner row.
     */
    private int bannerPosition = -1;

    public ResourceListView(@NonNull Context context) {
        this(context, null);
    }

    public ResourceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // When the session flag is set, the grid uses two landscape columns, otherwise three
        // portrait ones; the width and height only feed each tile's aspect ratio.
        if (SessionState.getInstance().underReview) {
            spanCount = 2;
            itemWidth = 260;
            itemHeight = 150;
        } else {
            spanCount = 3;
            itemWidth = 246;
            itemHeight = 368;
        }

        View.inflate(getContext(), R.layout.ys_view_resource_list, this);

        refreshLayout = findViewById(R.id.ys_resource_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff728e"));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.ys_resource_list_view);
        adapter = new ResourceAdapter();

        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        final GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Banner位占满整行
                if (isBannerPosition(position)) {
                    // The banner takes every column, so it sits alone on its row.
                    return spanCount;
                } else {
                    // 其他都占用1列
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // Load-more fires only when scrolling stops with the last item fully shown and the
                // latest scroll step moved downward, so stopping at the bottom after scrolling
                // upward does not trigger it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)
                        && scrolledDown) {
                    if (eventListener != null) {
                        eventListener.onLoadMore();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 大于0表示向列表底部滚动
                scrolledDown = dy > 0;
            }
        });
    }

    private boolean isBannerPosition(int position) {
        return bannerPosition == position;
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (eventListener != null) {
            eventListener.onRefresh2();
        }
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<Album> list) {
        refreshLayout.setRefreshing(false);
        // A fresh list is built each time, so the placeholder insert never touches the caller's
        // list; null or empty input leaves the grid empty.
        items = new ArrayList<>();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }

        insertBannerSlot();
        adapter.notifyDataSetChanged();
    }

    private void insertBannerSlot() {
        // 判断是否需要插入广告位
        AdConfig adConfig = AdConfigManager.getSlot3();
        if (adConfig.isEnabled()) {
            // The banner needs more than three full rows; with 3 columns and 10 albums the
            // placeholder goes to index 9 and becomes the first item of the fourth row.
            if (items.size() > (spanCount * 3)) {
                Album bannerHolder = new Album();
                // 在前三行之后占位一个banner
                items.add(spanCount * 3, bannerHolder);
                bannerPosition = spanCount * 3;
            } else {
                bannerPosition = -1;
            }
        }
    }

    public void resetLayout() {
        spanCount = 2;
        itemWidth = 260;
        itemHeight = 150;
        // A new adapter and layout manager discard the existing view holders, so tiles are rebuilt
        // with the 260 by 150 ratio; the spacing decoration is kept and reads the new column
        // count.
        adapter = new ResourceAdapter();

        final GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Banner位占满整行
                if (isBannerPosition(position)) {
                    return spanCount;
                } else {
                    // 其他都占用1列
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 为子Item设置上下左右的间距，与Banner二者机构不一样，需要分别处理
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //获取脚标
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            if (position == bannerPosition) {
                // 轮播广告不做处理
            } else {
                // Items after the banner are renumbered as if the banner were absent; with 3
                // columns and the banner at 9, position 10 becomes 0 and is spaced as a
                // first-column tile.
                if (bannerPosition != -1 && position > bannerPosition) {
                    // 修正item实际位置
                    position = position - bannerPosition - 1;
                }

                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px42_dp);

                // The column is the position modulo spanCount; with 3 columns, position 5 is in
                // the last column and gets a left inset. With 2 columns every tile is first or
                // last, so the middle branch is not reached.
                if (position % spanCount == 0) {
                    // 第一个右边4dp
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.px4_dp);
                } else if ((position + 1) % spanCount == 0) {
                    // 最后一个左边4dp
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.px4_dp);
                } else {
                    // 中间的左右边各2dp
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.px2_dp);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.px2_dp);
                }
            }

        }
    }

    private class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so onCreateViewHolder receives the position and
            // can tell the banner slot from album tiles; as a result, holders are never reused
            // across positions.
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            RecyclerView.ViewHolder holder;

            if (isBannerPosition(viewType)) {
                // Banner位的布局
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ys_item_banner, viewGroup, false);
                holder = new BannerViewHolder(view);
            } else {
                // 通用布局
                final ResourceInfoView infoView = new ResourceInfoView(getContext());
                infoView.setAspectRatio(itemWidth, itemHeight);
                holder = new ResourceViewHolder(infoView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            // The banner holder fills itself when it is created, so only album positions are
            // bound; the cast relies on every non-banner position getting a ResourceViewHolder.
            if (!isBannerPosition(pos)) {
                ResourceViewHolder resourceViewHolder = (ResourceViewHolder) holder;
                final Album album = items.get(pos);
                resourceViewHolder.bind(album);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {

        BannerViewHolder(View itemView) {
            super(itemView);

            ViewGroup container = itemView.findViewById(R.id.ys_ad_banner_container);
            AdConfig adConfig = AdConfigManager.getSlot3();
            // The cast requires this list's context to be an Activity; the ad is created once per
            // holder from the third slot's config and shown in the banner container.
            AdManager.getInstance().createBannerAd(
                    (Activity) getContext(),
                    adConfig.getPlatId(),
                    adConfig.getAppKey(),
                    adConfig.getAddId())
                    .show(container);
        }
    }

    private class ResourceViewHolder extends RecyclerView.ViewHolder {

        ResourceViewHolder(ResourceInfoView resourceInfoView) {
            super(resourceInfoView);
        }

        void bind(Album album) {
            ResourceInfoView infoView = (ResourceInfoView) itemView;
            infoView.setResourceBean(album);
            // Each bind replaces the click listener, so a click reports the album this tile
            // currently shows.
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onItemClick(infoView, album);
                    }
                }
            });
        }
    }


    /**
     * Only one listener is kept; passing null silences all events, since every callback checks for
     * null first.
     */
    public void setOnEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    /**
     * onRefresh2 follows a pull gesture, onItemClick a tap on a tile, and onLoadMore reaching the
     * bottom of the grid.
     */
    public interface OnEventListener {
        void onRefresh2();

        void onItemClick(View view, Album album);

        void onLoadMore();
    }
}
