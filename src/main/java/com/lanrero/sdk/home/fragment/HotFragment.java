/*
 * Builds the recommendation page by hand rather than with an adapter. Groups arrive through
 * setHotGroups, either after a pull-to-refresh or before the view exists, and showGroups rebuilds
 * the whole page from scratch each time. Each group becomes an inflated view with a title, a link
 * to YSMainFragment and a grid of weighted LinearLayout rows. mainFragment, presenter and
 * typeCodes are set by the owner and used without null checks.
 */
package com.lanrero.sdk.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.sdk.R;
import com.lanrero.sdk.base.BaseFragment;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.VideoGroup;
import com.lanrero.sdk.config.SessionState;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.home.YSMainFragment;
import com.lanrero.sdk.home.mvp.HomePresenter;
import com.lanrero.sdk.widget.ResourceInfoView;

import java.util.List;

/**
 * "推荐"页：每个频道一组推荐资源，组标题的"更多"切到该频道的标签
 */
public class HotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    // 每组最多显示两行
    private static final int MAX_ROWS = 2;

    private YSMainFragment mainFragment;
    private HomePresenter presenter;
    private List<Integer> typeCodes;
    /**
     * May arrive before the view exists, and is then shown in onCreateView.
     */
    private List<VideoGroup> hotGroups;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout groupContainer;

    public void setMainFragment(YSMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public void setTypeCodes(List<Integer> typeCodes) {
        this.typeCodes = typeCodes;
    }

    public void setHotGroups(List<VideoGroup> groups) {
        hotGroups = groups;
        // Both view fields are cleared in onDestroyView, so this check also covers groups arriving
        // after the view is torn down.
        if (groupContainer != null) {
            showGroups();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ys_fragment_hot, container, false);
        refreshLayout = rootView.findViewById(R.id.ys_hot_refresh);
        groupContainer = rootView.findViewById(R.id.ys_hot_group_container);
        refreshLayout.setOnRefreshListener(this);
        if (hotGroups != null) {
            showGroups();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshLayout = null;
        groupContainer = null;
    }

    @Override
    public void onRefresh() {
        // The answer comes back through YSMainFragment.onHotListLoaded, which calls setHotGroups.
        refreshLayout.setRefreshing(true);
        // The spinner is switched off only by showGroups, once groups are delivered.
        presenter.loadHotList(typeCodes);
    }

    private void showGroups() {
        // Stops the spinner whether this call follows a refresh or the first display.
        refreshLayout.setRefreshing(false);
        // Old groups are removed first because every call rebuilds the entire page.
        groupContainer.removeAllViews();
        // Review mode shows two landscape columns, as ResourceListView does.
        boolean landscape = SessionState.getInstance().underReview;
        // spanCount is the number of columns; with MAX_ROWS of 2 a group shows at most 4 tiles in
        // landscape or 6 in portrait.
        int spanCount = landscape ? 2 : 3;
        for (VideoGroup group : hotGroups) {
            List<Album> albums = group.getAlbums();
            // Groups with no albums are skipped, so they get no title either.
            if (albums == null || albums.size() == 0) {
                continue;
            }
            View groupView = LayoutInflater.from(getActivity()).inflate(R.layout.ys_item_hot_group, groupContainer, false);
            // Every album of a group carries the group's type.
            final String typeName = albums.get(0).getType().getTypeName();
            ((TextView) groupView.findViewById(R.id.ys_hot_group_title)).setText(typeName);
            groupView.findViewById(R.id.ys_hot_group_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab is chosen by the type name taken from the group's first album.
                    mainFragment.selectTab(typeName);
                }
            });
            LinearLayout grid = groupView.findViewById(R.id.ys_hot_group_grid);
            // Example: 7 albums in portrait give min(7, 3 * 2) = 6 tiles in two rows of 3.
            int count = Math.min(albums.size(), spanCount * MAX_ROWS);
            LinearLayout row = null;
            for (int i = 0; i < count; i++) {
                // A new row starts at each multiple of spanCount, so with 3 columns tiles 0 and 3
                // open rows; row is therefore never null below.
                if (i % spanCount == 0) {
                    row = new LinearLayout(getActivity());
                    grid.addView(row);
                }
                row.addView(createItem(albums.get(i), landscape), createItemParams());
            }
            // 最后一行不满时用空位补齐，保持每列同宽
            while (row != null && row.getChildCount() < spanCount) {
                // Example: 5 tiles in 3 columns leave the second row with 2, so one blank View
                // pads it to 3.
                row.addView(new View(getActivity()), createItemParams());
            }
            groupContainer.addView(groupView);
        }
    }

    private View createItem(final Album album, boolean landscape) {
        ResourceInfoView infoView = new ResourceInfoView(getActivity());
        // Landscape tiles use a wide 260:150 ratio, portrait tiles a tall 246:368 ratio.
        if (landscape) {
            infoView.setAspectRatio(260, 150);
        } else {
            infoView.setAspectRatio(246, 368);
        }
        infoView.setResourceBean(album);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YSDetailActivity.start(getActivity(), album.getId(), album.getEpisode(), album.getType().getTypeCode());
            }
        });
        return infoView;
    }

    private LinearLayout.LayoutParams createItemParams() {
        // Width 0 with weight 1 splits the row equally among its children, which is why short rows
        // need blank fillers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int margin = getResources().getDimensionPixelSize(R.dimen.px4_dp);
        params.setMargins(margin, 0, margin, getResources().getDimensionPixelSize(R.dimen.px24_dp));
        return params;
    }
}
