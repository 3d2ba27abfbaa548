/*
 * Connects the home screen to HomeDataLoader: each load method hands the data source a callback
 * that forwards the result unchanged to the matching HomeView method. The presenter keeps no
 * result state; view and dataSource are fixed at construction. A channel's first page and its next
 * page both end in onResourceListLoaded with the typeCode given to the call, so the view receives
 * them the same way.
 */
package com.lanrero.sdk.home.mvp;

import android.app.Activity;

import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.VideoGroup;
import com.lanrero.sdk.home.presenter.HomeDataLoader;

import java.util.List;

/**
 * 首页数据控制器：频道类型、推荐分组、频道资源列表（首页和下一页）。
 * The data source calls back on the UI thread, so every view call made here runs there.
 */
public class HomePresenter {

    private HomeView view;
    private DataSource dataSource;

    public HomePresenter(Activity activity, HomeView view) {
        this.view = view;
        // The loader is created here from the activity, so no other DataSource can be supplied.
        dataSource = new HomeDataLoader(activity);
    }

    public void loadTypes() {
        dataSource.loadSupportTypes(new HomeDataLoader.SupportTypeCallback() {
            @Override
            public void onResult(List<ChannelType> channelTypes) {
                view.onDataLoaded(channelTypes);
            }
        });
    }

    public void loadHotList(List<Integer> typeCodes) {
        dataSource.loadHotResources(typeCodes, new HomeDataLoader.HotResourceCallback() {
            @Override
            public void onResult(List<VideoGroup> groups) {
                view.onHotListLoaded(groups);
            }
        });
    }

    /**
     * 频道第一页
     */
    public void loadTypeResources(final int typeCode) {
        // typeCode is final so the callback can report which channel the answer belongs to, even
        // when several channel loads overlap.
        dataSource.loadResourcesByType(typeCode, new HomeDataLoader.ResourceCallback() {
            @Override
            public void onResult(AlbumSection albumSection) {
                view.onResourceListLoaded(typeCode, albumSection);
            }
        });
    }

    /**
     * 频道下一页：结果里已经包含 cached 的资源，和第一页一样交给 onResourceListLoaded
     */
    public void loadMoreResources(final int typeCode, AlbumSection cached) {
        // cached is passed through untouched; any merging is done by the data source.
        dataSource.loadMergedResources(typeCode, cached, new HomeDataLoader.MergedResourceCallback() {
            @Override
            public void onResult(AlbumSection albumSection) {
                view.onResourceListLoaded(typeCode, albumSection);
            }
        });
    }

    /**
     * The type argument of onResourceListLoaded lets one view route answers to the right channel
     * page.
     */
    public interface HomeView {
        void onDataLoaded(List<ChannelType> channelTypes);

        void onHotListLoaded(List<VideoGroup> groups);

        void onResourceListLoaded(int type, AlbumSection albumSection);
    }

    /**
     * HomeDataLoader implements this, as the constructor's assignment requires; each request
     * answers once through its callback.
     */
    public interface DataSource {
        void loadSupportTypes(HomeDataLoader.SupportTypeCallback callback);

        void loadHotResources(List<Integer> typeCodes, HomeDataLoader.HotResourceCallback callback);

        void loadResourcesByType(int typeCode, HomeDataLoader.ResourceCallback callback);

        void loadMergedResources(int typeCode, AlbumSection cached, HomeDataLoader.MergedResourceCallback callback);
    }
}
