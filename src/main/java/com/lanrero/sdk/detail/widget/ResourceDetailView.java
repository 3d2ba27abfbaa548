/*
 * Shows an album's detail page as a single RecyclerView grid: a summary row, an episode row for
 * series and variety albums, a title row that may hold a banner ad, then related albums several to
 * a row. The isXxxPosition helpers map each adapter position to its role from the album's style.
 * The span lookup, the adapter, the view holders and the spacing decoration all go through those
 * helpers, so they must change together. Tapping a row's button slides a full-size summary or
 * episode panel up from the bottom, and animating and shownView track that panel. Episode picks
 * update the album's current episode, rebind row 1 and are passed on through DetailListener.
 */
package com.lanrero.sdk.detail.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.ad.AdConfig;
import com.lanrero.sdk.ad.AdConfigManager;
import com.lanrero.sdk.ad.AdManager;
import com.lanrero.sdk.ad.BannerAd;
import com.lanrero.sdk.ad.ExpressAd;
import com.lanrero.sdk.base.AnimationListenerAdapter;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;
import com.lanrero.sdk.config.SessionState;
import com.lanrero.sdk.widget.ResourceInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页 -> 资源详情View
 */

public class ResourceDetailView extends FrameLayout {

    // ================================Model================================
    private Album detailResource;
    /**
     * Replaced as a whole by setRelatedList and never null. Its size sets how many grid cells
     * follow the header rows.
     */
    private List<Album> relatedResources;

    // ================================Appearance================================
    private DetailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Number of grid columns, chosen in initView: 2 under review, otherwise 3. Header rows span
     * all of them and each related album takes one.
     */
    private int spanCount;
    private ResourceSummaryView summaryView;
    private TVEpisodeGridView tvEpisodeView;
    private ArtsEpisodeListView artsEpisodeView;
    /**
     * True from the first frame of a slide until it ends. While it is set, animateIn and
     * animateOut ignore new requests.
     */
    private boolean animating;
    /**
     * The panel that has finished sliding in and has not yet slid out, or null. dismissShownView
     * reads it.
     */
    private View shownView;
    private ExpressAd adController;
    /**
     * Created by AdViewHolder when the banner slot is enabled, and destroyed in
     * onDetachedFromWindow.
     */
    private BannerAd adBanner;

    // ================================Other================================
    private SessionState appConfig;
    // 资源列表中，每个资源Item的宽高
    private int itemWidth;
    private int itemHeight;

    public ResourceDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animating = false;
        shownView = null;
        relatedResources = new ArrayList<>();
        // appConfig must be assigned before initView runs, because initView reads underReview to
        // pick the columns and the item size.
        appConfig = SessionState.getInstance();
        spanCount = 3;
        initView();
    }

    public ResourceDetailView(@NonNull Context context) {
        this(context, null);
    }

    public ResourceDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Picks the grid geometry from the review flag, inflates the layout that holds the list and
     * the three hidden panels, then wires the grid. The item width and height are later given to
     * each related cell as an aspect ratio.
     */
    private void initView() {
        if (appConfig.underReview) {
            spanCount = 2;
            itemWidth = 260;
            itemHeight = 150;
        } else {
            spanCount = 3;
            itemWidth = 246;
            itemHeight = 368;
        }
        inflate(getContext(), R.layout.ys_view_detail, this);
        summaryView = findViewById(R.id.ys_resource_detail_summary);
        tvEpisodeView = findViewById(R.id.ys_resource_detail_episode_tv);
        artsEpisodeView = findViewById(R.id.ys_resource_detail_episode_arts);
        recyclerView = findViewById(R.id.ys_resource_detail_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        // Only related cells take one span. With no related albums, every row spans the full
        // width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // 摘要、选集、标题占满一行
                return isRelatedPosition(i) ? 1 : spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);
    }

    private boolean isSummaryPosition(int position) {
        return position == 0;
    }

    /**
     * Row 1 is the episode row only for series (isTVStyle) and variety (isArtsStyle) albums. For a
     * movie, row 1 is the related title.
     */
    private boolean isTvEpisodePosition(int position) {
        return detailResource != null && position == 1 && detailResource.isTVStyle();
    }

    private boolean isArtsEpisodePosition(int position) {
        return detailResource != null && position == 1 && detailResource.isArtsStyle();
    }

    private boolean isRelatedTitlePosition(int position) {
        boolean result = false;
        if (detailResource != null) {
            boolean isMovieTitle = detailResource.isMovieStyle() && position == 1;
            boolean isTvTitle = detailResource.isTVStyle() && position == 2;
            boolean isArtsTitle = detailResource.isArtsStyle() && position == 2;
            result = isMovieTitle || isTvTitle || isArtsTitle;
        }
        return result;
    }

    /**
     * Related cells start after the header rows: at position 2 for movies and at position 3 for
     * series and variety albums. An empty related list makes every position non-related. There is
     * no upper-bound check, so positions past the last item still count as related.
     */
    private boolean isRelatedPosition(int position) {
        boolean result = false;
        if (detailResource != null && relatedResources != null && relatedResources.size() != 0) {
            boolean isMovieRelated = detailResource.isMovieStyle() && position > 1;
            boolean isTvRelated = detailResource.isTVStyle() && position > 2;
            boolean isArtsRelated = detailResource.isArtsStyle() && position > 2;
            result = isMovieRelated || isTvRelated || isArtsRelated;
        }
        return result;
    }

    /**
     * Turns the position into an index in the related list and marks the first column. Example: a
     * series with three columns has its first related cell at position 3 (index 0, a row start),
     * and position 6 (index 3) is also a row start.
     */
    private boolean isRowStart(int position) {
        boolean result = false;
        if (isRelatedPosition(position)) {
            int index = detailResource.isTVStyle() || detailResource.isArtsStyle() ?
                    position - 3 : position - 2;
            result = index % spanCount == 0;
        }
        return result;
    }

    private boolean isRowEnd(int position) {
        // A cell ends a row when the next position would start one. Example: position 5 of a
        // series (index 2) with three columns. With five related albums, position 7 (index 4) is
        // neither a start nor an end, because index 5 is not a multiple of 3. With two columns,
        // every related cell is either a start or an end.
        return isRelatedPosition(position) && isRowStart(position + 1);
    }

    private boolean isRelatedMiddle(int position) {
        return isRelatedPosition(position) && !isRowStart(position) && !isRowEnd(position);
    }

    /**
     * Uses the same offset as isRowStart: 3 for series and variety albums, 2 for movies. Returns
     * null for header positions.
     */
    private Album getRelatedResource(int position) {
        Album bean = null;
        if (isRelatedPosition(position)) {
            int index = detailResource.isTVStyle() || detailResource.isArtsStyle() ?
                    position - 3 : position - 2;
            bean = relatedResources.get(index);
        }
        return bean;
    }

    /**
     * Fills the full-size summary panel and slides it up. The close listener is attached again on
     * every opening and slides the panel back down.
     */
    private void showSummary() {
        summaryView.setData(detailResource);
        animateIn(summaryView);
        summaryView.setOnClickCloseListener(new ResourceSummaryView.CloseListener() {
            @Override
            public void onClose() {
                hideSummary();
            }
        });
    }

    private void hideSummary() {
        animateOut(summaryView);
    }

    /**
     * Fills the series episode panel and slides it up. Its listener handles both closing the panel
     * and picking an episode.
     */
    private void showTvEpisodes() {
        tvEpisodeView.setData(detailResource);
        animateIn(tvEpisodeView);
        tvEpisodeView.setOnEventListener(new TVEpisodeGridView.OnEventListener() {
            @Override
            public void onClose() {
                hideTvEpisodes();
            }

            @Override
            public void onEpisodeSelected(int index) {
                // The index points into the album's full video list. The picked episode number
                // becomes the album's current one, and row 1, the episode row for this style, is
                // rebound with the updated album.
                List<Episode> episodeList = detailResource.getVideoList();
                // 设置到当前视频
                detailResource.setEpisode(episodeList.get(index).getEpisode());
                // 刷新
                adapter.notifyItemChanged(1);
                if (customListener != null) {
                    customListener.onEpisodeSelected(episodeList.get(index));
                }
                hideTvEpisodes();
            }
        });
    }

    private void hideTvEpisodes() {
        animateOut(tvEpisodeView);
    }

    /**
     * Same flow as showTvEpisodes, for the variety panel. The episode is looked up by index in the
     * album's video list instead of being taken from the callback argument.
     */
    private void showArtsEpisodes() {
        artsEpisodeView.setData(detailResource);
        animateIn(artsEpisodeView);
        artsEpisodeView.setOnEventListener(new ArtsEpisodeListView.EventListener() {
            @Override
            public void onClose() {
                hideArtsEpisodes();
            }

            @Override
            public void onItemClick(int index, Episode episode) {
                List<Episode> episodeList = detailResource.getVideoList();
                // 设置到当前视频
                detailResource.setEpisode(episodeList.get(index).getEpisode());
                // 刷新
                adapter.notifyItemChanged(1);
                if (customListener != null) {
                    customListener.onEpisodeSelected(episodeList.get(index));
                }
                hideArtsEpisodes();
            }
        });
    }

    private void hideArtsEpisodes() {
        animateOut(artsEpisodeView);
    }

    /**
     * Slides the view from one parent height below its place up into place over 250 ms. The view
     * is made visible first so the slide can draw. shownView is set only when the slide ends, so
     * dismissShownView during the slide returns false.
     */
    private void animateIn (final View view) {
        if (!animating) {
            view.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(250);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    shownView = view;
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Reverse slide down to one parent height below. Only at the end is the view set GONE and
     * shownView cleared, so the panel stays visible while it moves.
     */
    private void animateOut (final View view) {
        if (!animating) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
            animation.setDuration(250);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    animating = false;
                    shownView = null;
                }
            });
            view.startAnimation(animation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the ads owned by this view. Each one is checked because it may never have been
        // created.
        super.onDetachedFromWindow();
        if (adBanner != null) {
            adBanner.destroy();
        }
        if (adController != null) {
            adController.destroy();
        }
    }

    // ================================Public Method================================
    public boolean dismissShownView() {
        // Returns true when a panel is recorded as shown and its slide-out was requested, and
        // false when nothing is open. The slide-out itself is still dropped if another slide is
        // running.
        boolean result;
        if (shownView != null) {
            animateOut(shownView);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void setDetailResource(Album resourceBean) {
        // The album must be non-null when under review, since its display type is overwritten
        // here. getItemViewType also reads that type, so the override has to happen before the
        // adapter is notified.
        detailResource = resourceBean;
        if (appConfig.underReview) {
            detailResource.setDisplayTp(1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setRelatedList(List<Album> list) {
        // Copies the given list, which must be non-null, so later changes made by the caller do
        // not reach the adapter. Notifying is skipped before an album is set, because the item
        // count stays 0 until then.
        relatedResources = new ArrayList<>();
        relatedResources.addAll(list);
        if (detailResource != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // interaction with outside
    private DetailListener customListener;

    public void setOnCustomEventListener(DetailListener listener) {
        customListener = listener;
    }

    public interface DetailListener {
        /**
         * Callbacks to the host: a related album was tapped, or an episode was picked from the row
         * or a panel. Each sender skips the call while no listener is set.
         */
        void onResourceSelected(Album album);
        void onEpisodeSelected(Episode episode);
    }

    // ================================DetailAdapter================================
    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type per album style (the display type above the low
            // 16 bits), so onCreateViewHolder takes the position back from its type argument and
            // can reuse the isXxxPosition checks. Holders are then never recycled across positions,
            // nor across styles, whose rows differ at the same position (a movie's title row is a
            // series' episode row).
            return detailResource.getDisplayTp() << 16 | position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Gets the position back from the low 16 bits. Example: display type 1 at position 5
            // gives type 65541, and masking gives 5. Positions must stay below 65536 for this to
            // hold.
            int i = viewType & 0xffff;
            // Checks run from the header rows downward. Anything that matches none of them is a
            // related cell and falls through to the last holder.
            if (isSummaryPosition(i)) {
                return new SummaryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_layout_detail_summary, viewGroup, false));
            }
            if (isTvEpisodePosition(i)) {
                return new TVEpisodeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_layout_detail_episode, viewGroup, false));
            }
            if (isArtsEpisodePosition(i)) {
                return new ArtsEpisodeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_layout_detail_episode, viewGroup, false));
            }
            // The related-title row is built as an AdViewHolder, which may place a banner ad
            // inside the title layout.
            if (isRelatedTitlePosition(i)) {
                return new AdViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_layout_detail_related_title, viewGroup, false));
            }
            return new RelatedViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_view_detail_related_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (isSummaryPosition(i)) {
                ((SummaryViewHolder) viewHolder).bind(detailResource);
                return;
            }
            if (isTvEpisodePosition(i)) {
                ((TVEpisodeViewHolder) viewHolder).bind(detailResource);
                return;
            }
            if (isArtsEpisodePosition(i)) {
                ((ArtsEpisodeViewHolder) viewHolder).bind(detailResource);
                return;
            }
            // The title row falls through with nothing to bind, because its banner is set up once
            // in the AdViewHolder constructor.
            if (isRelatedPosition(i)) {
                ((RelatedViewHolder) viewHolder).bind(getRelatedResource(i));
            }
        }

        @Override
        public int getItemCount() {
            // The count is zero until an album is set, which also keeps getItemViewType from
            // reading a null album. Example: a series with 5 related albums gives 1 + 2 + 5 = 8
            // rows, and a movie with 6 gives 1 + 1 + 6 = 8.
            int count = 0;
            if (detailResource != null) {
                //1.摘要+关联标题+关联列表（电影等）
                //2.摘要+选集+关联标题+关联列表（电视剧、综艺等）
                int titleCount = detailResource.isTVStyle() || detailResource.isArtsStyle() ? 2 : 1;
                count = 1 + titleCount + relatedResources.size();
            }
            return count;
        }
    }

    // ================================Summary================================
    private class SummaryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private View buttonLayout;
        private View movieInfoLayout;
        private TextView movieScoreView;
        private TextView movieTimeView;
        private TextView movieDirectorView;
        private TextView movieCastView;
        private View artsInfoLayout;
        private TextView artsEpisodeView;
        private TextView artsDirectorView;
        private TextView artsCastView;
        private View tvInfoLayout;
        private TextView tvEpisodeCountView;
        private TextView tvCastView;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.ys_summary_name);
            buttonLayout = itemView.findViewById(R.id.ys_summary_bt_layout);
            movieInfoLayout = itemView.findViewById(R.id.ys_summary_movie_info_layout);
            movieScoreView = itemView.findViewById(R.id.ys_summary_movie_score);
            movieTimeView = itemView.findViewById(R.id.ys_summary_movie_time);
            movieDirectorView = itemView.findViewById(R.id.ys_summary_movie_director);
            movieCastView = itemView.findViewById(R.id.ys_summary_movie_cast);
            artsInfoLayout = itemView.findViewById(R.id.ys_summary_arts_info_layout);
            artsInfoLayout = itemView.findViewById(R.id.ys_summary_arts_info_layout);
            artsEpisodeView = itemView.findViewById(R.id.ys_summary_arts_episode);
            artsDirectorView = itemView.findViewById(R.id.ys_summary_arts_director);
            artsCastView = itemView.findViewById(R.id.ys_summary_arts_cast);
            tvInfoLayout = itemView.findViewById(R.id.ys_summary_tv_info_layout);
            tvEpisodeCountView = itemView.findViewById(R.id.ys_summary_tv_episode);
            tvCastView = itemView.findViewById(R.id.ys_summary_tv_cast);
        }

        /**
         * Shows one of three info blocks based on the album's style, or hides all three for any
         * other style, and always sets the uploader block. getCurrentVideo is called for every
         * style, so the bound album must have a current video.
         */
        void bind(final Album bean) {
            nameView.setText(bean.getName());
            // The summary row's button opens the full summary panel.
            buttonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSummary();
                }
            });
            if (bean.isMovieStyle()) {
                movieInfoLayout.setVisibility(VISIBLE);
                artsInfoLayout.setVisibility(GONE);
                tvInfoLayout.setVisibility(GONE);
                // Without a score, the score and its separator dot are hidden and the year is
                // shown alone with a label. With a score, the year gets a suffix instead, and it
                // is hidden along with the dot when it is empty.
                String score = bean.getScoreStr();
                if (TextUtils.isEmpty(score)) {
                    movieScoreView.setVisibility(GONE);
                    itemView.findViewById(R.id.ys_summary_movie_point).setVisibility(GONE);
                    if (TextUtils.isEmpty(bean.getScreenTimeToYear())) {
                        movieTimeView.setVisibility(GONE);
                    } else {
                        movieTimeView.setVisibility(VISIBLE);
                        movieTimeView.setText("年份：" + bean.getScreenTimeToYear());
                    }
                } else {
                    movieScoreView.setVisibility(VISIBLE);
                    itemView.findViewById(R.id.ys_summary_movie_point).setVisibility(VISIBLE);
                    movieTimeView.setVisibility(VISIBLE);
                    movieScoreView.setText(score);
                    movieTimeView.setText(bean.getScreenTimeToYear() + "年");
                    if (TextUtils.isEmpty(bean.getScreenTimeToYear())) {
                        itemView.findViewById(R.id.ys_summary_movie_point).setVisibility(GONE);
                        movieTimeView.setVisibility(GONE);
                    }
                }
                // An empty director or cast hides that line's whole parent row, label included.
                String director = bean.getDirector();
                if (TextUtils.isEmpty(director)) {
                    ((View) movieDirectorView.getParent()).setVisibility(GONE);
                } else {
                    ((View) movieDirectorView.getParent()).setVisibility(VISIBLE);
                    movieDirectorView.setText(director);
                }
                String cast = bean.getCast();
                if (TextUtils.isEmpty(cast)) {
                    ((View) movieCastView.getParent()).setVisibility(GONE);
                } else {
                    ((View) movieCastView.getParent()).setVisibility(VISIBLE);
                    movieCastView.setText(cast);
                }
            } else if (bean.isArtsStyle()) {
                // 综艺播放具体分集标题
                movieInfoLayout.setVisibility(GONE);
                artsInfoLayout.setVisibility(VISIBLE);
                tvInfoLayout.setVisibility(GONE);
                // For variety albums, the title joins the album name and the current episode's
                // name with a space.
                String name = bean.getName() + " " + bean.getCurrentVideo().getName();
                nameView.setText(name);
                artsEpisodeView.setText(bean.getEpisodeNowFormat());
                String director = bean.getCast();
                if (TextUtils.isEmpty(director)) {
                    ((View) artsDirectorView.getParent()).setVisibility(GONE);
                } else {
                    ((View) artsDirectorView.getParent()).setVisibility(VISIBLE);
                    artsDirectorView.setText(director);
                }
                String cast = bean.getCurrentVideo().getCast();
                if (TextUtils.isEmpty(cast)) {
                    ((View) artsCastView.getParent()).setVisibility(GONE);
                } else {
                    ((View) artsCastView.getParent()).setVisibility(VISIBLE);
                    artsCastView.setText(cast);
                }
            } else if (bean.isTVStyle()) {
                movieInfoLayout.setVisibility(GONE);
                artsInfoLayout.setVisibility(GONE);
                tvInfoLayout.setVisibility(VISIBLE);
                // A finished series shows only the current-episode text. An ongoing series shows
                // the current text, a slash and the total, or just the total when the current text
                // is empty.
                if (bean.isEnd()) {
                    tvEpisodeCountView.setText(bean.getEpisodeNowFormat());
                } else {
                    String updateDes = bean.getEpisodeNowFormat();
                    if (TextUtils.isEmpty(updateDes)) {
                        tvEpisodeCountView.setText(bean.getEpisodeAllFormat());
                    } else {
                        tvEpisodeCountView.setText(updateDes + "/" + bean.getEpisodeAllFormat());
                    }
                }
                String cast = bean.getCast();
                if (TextUtils.isEmpty(cast)) {
                    ((View) tvCastView.getParent()).setVisibility(GONE);
                } else {
                    ((View) tvCastView.getParent()).setVisibility(VISIBLE);
                    tvCastView.setText(cast);
                }
            } else {
                movieInfoLayout.setVisibility(GONE);
                artsInfoLayout.setVisibility(GONE);
                tvInfoLayout.setVisibility(GONE);
            }
            //UP主来源
            final View upsrcLayout = itemView.findViewById(R.id.ys_summary_up_layout);
            // The uploader block is hidden when there is no uploader name. Otherwise the view with
            // id ys_summary_up_src gets a fixed source label and ys_summary_up_name gets the
            // uploader name, set through locals that shadow the nameView field.
            String upName = bean.getCurrentVideo().getUpName();
            if (TextUtils.isEmpty(upName)) {
                upsrcLayout.setVisibility(GONE);
            } else {
                upsrcLayout.setVisibility(VISIBLE);
                final TextView nameView = itemView.findViewById(R.id.ys_summary_up_src);
                final TextView srcView = itemView.findViewById(R.id.ys_summary_up_name);
                nameView.setText("来源：网络");
                srcView.setText("UP主：" + upName);
            }
        }

    }

    // ================================Episodes - TV================================

    private class TVEpisodeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView infoView;
        private View buttonView;
        private TVEpisodeViewH episodeView;

        public TVEpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ys_episode_tv);
            infoView = itemView.findViewById(R.id.ys_episode_info);
            buttonView = itemView.findViewById(R.id.ys_episode_bt);
            episodeView = itemView.findViewById(R.id.ys_episode_list_tv);
            // Series and variety holders inflate the same layout, so each one shows its own
            // episode strip and hides the other.
            episodeView.setVisibility(VISIBLE);
            itemView.findViewById(R.id.ys_episode_list_arts).setVisibility(GONE);
        }

        void bind(final Album bean) {
            titleView.setText("选集");
            infoView.setText("全部");
            // The header text defaults to a label. It switches to the update note only for
            // unfinished albums whose note is non-empty.
            if (!bean.isEnd()) {
                String updateDes = bean.getUpdateDes();
                if (!TextUtils.isEmpty(updateDes)) {
                    infoView.setText(updateDes);
                }
            }
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTvEpisodes();
                }
            });
            episodeView.setData(bean);
            episodeView.setOnItemClickListener(new TVEpisodeViewH.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The inline strip reports a position in the bound album's video list. Like
                    // the panel, it sets the current episode and rebinds row 1, but there is no
                    // panel to close.
                    List<Episode> episodeList = bean.getVideoList();
                    Episode episode = episodeList.get(position);
                    detailResource.setEpisode(episode.getEpisode());
                    // 刷新
                    adapter.notifyItemChanged(1);
                    if (customListener != null) {
                        customListener.onEpisodeSelected(episode);
                    }
                }
            });
        }
    }

    // ================================Episodes - Arts================================

    private class ArtsEpisodeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView infoView;
        private View buttonView;
        private ArtsEpisodeSummary episodeSummary;

        public ArtsEpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ys_episode_tv);
            infoView = itemView.findViewById(R.id.ys_episode_info);
            buttonView = itemView.findViewById(R.id.ys_episode_bt);
            episodeSummary = itemView.findViewById(R.id.ys_episode_list_arts);
            // Mirror of the series holder: shows the variety summary strip and hides the series
            // strip.
            episodeSummary.setVisibility(VISIBLE);
            itemView.findViewById(R.id.ys_episode_list_tv).setVisibility(GONE);
        }

        void bind(final Album bean) {
            titleView.setText("往期节目");
            infoView.setText("全部");
            if (!bean.isEnd()) {
                String updateDes = bean.getUpdateDes();
                if (!TextUtils.isEmpty(updateDes)) {
                    infoView.setText(updateDes);
                }
            }
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showArtsEpisodes();
                }
            });
            episodeSummary.setData(bean);
            episodeSummary.setOnItemClickListener(new ArtsEpisodeSummary.ItemClickListener() {
                @Override
                public void onItemClick(int position, Episode bean) {
                    // The strip passes the episode itself, so no index lookup in the video list is
                    // needed here.
                    detailResource.setEpisode(bean.getEpisode());
                    // 刷新
                    adapter.notifyItemChanged(1);
                    if (customListener != null) {
                        customListener.onEpisodeSelected(bean);
                    }
                }
            });
        }
    }

    // ================================Related================================

    private class RelatedViewHolder extends RecyclerView.ViewHolder {

        private ResourceInfoView resourceView;
        private ViewGroup adContainer;

        RelatedViewHolder(View itemView) {
            super(itemView);
            resourceView = itemView.findViewById(R.id.ys_detail_related_resource_view);
            // Sized once per holder from the geometry chosen in initView: 246 by 368 normally, or
            // 260 by 150 under review.
            resourceView.setAspectRatio(itemWidth, itemHeight);
            adContainer = itemView.findViewById(R.id.ys_detail_related_ad_container);
        }

        void bind(final Album bean) {
            if (bean != null) {
                // An album with id -100 is shown as an ad cell. The resource view is made
                // INVISIBLE, which keeps its layout space, and is filled with the list's last
                // album while the ad container is shown.
                if (bean.getId() == -100L) {
                    resourceView.setVisibility(INVISIBLE);
                    resourceView.setResourceBean(relatedResources.get(relatedResources.size() - 1));
                    adContainer.setVisibility(VISIBLE);
                } else {
                    resourceView.setVisibility(VISIBLE);
                    adContainer.setVisibility(INVISIBLE);
                    resourceView.setResourceBean(bean);
                    // The click listener is set again on each bind, so it reports the album bound
                    // most recently.
                    resourceView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (customListener != null) {
                                customListener.onResourceSelected(bean);
                            }
                        }
                    });
                }
            }
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);
            RelativeLayout adLayout = itemView.findViewById(R.id.ys_detail_related_ad_container);
            // Reads the banner slot config when the holder is created. When the slot is enabled,
            // the host context must be an Activity for the cast, and the banner is kept in
            // adBanner so that onDetachedFromWindow can destroy it.
            AdConfig ad = AdConfigManager.getSlot4();
            if (ad.isEnabled()) {
                adLayout.setVisibility(VISIBLE);
                adBanner = AdManager.getInstance().createBannerAd((Activity) getContext(), ad.getPlatId(), ad.getAppKey(), ad.getAddId());
                adBanner.show(adLayout);
            } else {
                adLayout.setVisibility(GONE);
            }
        }
    }

    // ================================SpacingDecoration================================

    class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view not yet tied to an adapter position gives NO_POSITION (-1), which is not a
            // related position, so it gets no offsets.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            if (isRelatedPosition(position)) {
                // Related
                outRect.top = 0;
                // Only related cells get offsets: a bottom gap, px4 on the right for a row start,
                // px4 on the left for a row end, and px2 on both sides for middle cells. Header
                // rows keep zero offsets.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px42_dp);
                if (isRowStart(position)) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.px4_dp);
                } else if (isRowEnd(position)) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.px4_dp);
                } else if (isRelatedMiddle(position)) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.px2_dp);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.px2_dp);
                }
            }
        }
    }

}
