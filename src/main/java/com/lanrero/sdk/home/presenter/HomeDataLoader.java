/*
 * Serves HomePresenter's data requests. Each request runs a blocking IInfoProvider query on
 * ThreadPool, then posts the result to the activity's UI thread, where the given callback receives
 * it. The provider is taken from YSSdk once, in the constructor. Results are passed on unchanged,
 * except in loadMergedResources, which prepends the cached albums.
 */
package com.lanrero.sdk.home.presenter;

import android.app.Activity;

import com.lanrero.framework.thread.ThreadPool;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.ChannelType;
import com.lanrero.sdk.bean.VideoGroup;
import com.lanrero.sdk.home.mvp.HomePresenter;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.openapi.YSSdk;

import java.util.List;

/**
 * Description : 处理网络请求到后，回调到UI 线程
 */
public class HomeDataLoader implements HomePresenter.DataSource {

    /**
     * Used only to post results back to the main thread.
     */
    private Activity activity;
    private IInfoProvider infoProvider;

    public HomeDataLoader(Activity activity) {
        this.activity = activity;
        infoProvider = YSSdk.getInfoProvider();
    }

    @Override
    public void loadSupportTypes(final SupportTypeCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Whatever getSupportType returns, including null, is passed to the callback as
                // is.
                final List<ChannelType> channelTypes = infoProvider.getSupportType();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(channelTypes);
                    }
                });

            }
        });

    }

    @Override
    public void loadHotResources(final List<Integer> typeCodes, final HotResourceCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<VideoGroup> hotGroups = infoProvider.getHotResourceList(typeCodes);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(hotGroups);
                    }
                });

            }
        });

    }

    @Override
    public void loadResourcesByType(final int typeCode, final ResourceCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Same query as loadMergedResources, but with an empty string where that method
                // passes the cached section's title.
                final AlbumSection albumSection = infoProvider.getResourceListByType(typeCode, "", 99, false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(albumSection);
                    }
                });
            }
        });
    }

    @Override
    public void loadMergedResources(final int typeCode, final AlbumSection cached, final MergedResourceCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final AlbumSection newest = infoProvider.getResourceListByType(typeCode, cached.getTitle(), 99, false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newest.getAlbums().addAll(0, cached.getAlbums());//融合旧数据
                        callback.onResult(newest);
                    }
                });
            }
        });


    }


    /**
     * Every callback below is invoked on the activity's UI thread.
     */
    public interface SupportTypeCallback{
        void onResult(List<ChannelType> channelTypes);
    }

    public interface HotResourceCallback {
        void onResult(List<VideoGroup> groups);
    }

    public interface ResourceCallback {
        void onResult(AlbumSection albumSection);
    }
    public interface MergedResourceCallback {
        void onResult(AlbumSection albumSection);
    }

}
