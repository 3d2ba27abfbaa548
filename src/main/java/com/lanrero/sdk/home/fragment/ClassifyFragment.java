/*
 * Each presenter answer, first page or next, reaches setAlbumSection and replaces the whole list,
 * because a next page already carries the earlier items. The same call clears loadingMore, which
 * reopens load-more. Tapping an item opens YSDetailActivity with that album's own ids.
 */
package com.lanrero.sdk.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrero.sdk.base.BaseFragment;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.home.mvp.HomePresenter;
import com.lanrero.sdk.widget.ResourceListView;

/**
 * 频道页：一个频道的资源列表，下拉刷新第一页，滑到底部加载下一页
 */
public class ClassifyFragment extends BaseFragment {

    /**
     * Must be set by the owner before the user can refresh or scroll; the listeners use it without
     * a null check.
     */
    private HomePresenter presenter;
    private int typeCode;
    /**
     * The section last delivered; its title is the cursor of the next page. It may arrive before
     * the view exists, and is then shown in onCreateView.
     */
    private AlbumSection albumSection;
    private ResourceListView listView;
    private boolean loadingMore = false;

    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setAlbumSection(AlbumSection albumSection) {
        this.albumSection = albumSection;
        // Cleared on every delivery, so the next load-more passes whether this section came from a
        // refresh or a next page.
        loadingMore = false;
        // listView is null between onDestroyView and the next onCreateView; the section is kept
        // and shown when the view is rebuilt.
        if (listView != null) {
            listView.setData(albumSection.getAlbums());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ResourceListView(getActivity());
        listView.setOnEventListener(new ResourceListView.OnEventListener() {
            @Override
            public void onRefresh2() {
                presenter.loadTypeResources(typeCode);
            }

            @Override
            public void onItemClick(View view, Album album) {
                // The type code comes from the album, not from this fragment's typeCode.
                YSDetailActivity.start(getActivity(), album.getId(), album.getEpisode(), album.getType().getTypeCode());
            }

            @Override
            public void onLoadMore() {
                // One request at a time, and only while the last page said there is more.
                if (albumSection != null && albumSection.isHasMore() && !loadingMore) {
                    loadingMore = true;
                    // The current section is passed so the data source can continue from it and
                    // merge the next page into it.
                    presenter.loadMoreResources(typeCode, albumSection);
                }
            }
        });
        if (albumSection != null) {
            listView.setData(albumSection.getAlbums());
        }
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops setAlbumSection from touching a detached view.
        listView = null;
    }
}
