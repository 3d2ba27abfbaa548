/*
 * Implements the presenter's data source by forwarding each search operation to the SDK info
 * provider obtained from YSSdk. Each method hands its provider call to ThreadPool.execute, and
 * every method that takes a callback posts the result back through activity.runOnUiThread, so
 * callbacks run on the activity's UI thread. Delete and clear write to the stored history, and
 * delete then rereads it so its callback gets the list that is left. recordKey only writes and
 * passes nothing back.
 */
package com.lanrero.sdk.search.data;

import android.app.Activity;

import com.lanrero.framework.thread.ThreadPool;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.AlbumSection;
import com.lanrero.sdk.bean.KeywordList;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.openapi.YSSdk;
import com.lanrero.sdk.search.presenter.SearchPresenter.SearchDataSource;

import java.util.List;

/**
 * 搜索页面的数据，操作流程：
 * 1、业务方进入搜索页后，加载历史搜索记录
 * 2、业务方删除搜索记录
 * 3、业务方清空所有历史记录
 * 4、业务方记录搜索记录
 * 5、搜索输入中获取搜索联想词
 * 6、获取资源列表
 */
public class SearchDataSourceImpl implements SearchDataSource {

    /**
     * Held only so callbacks can be posted with runOnUiThread; the provider calls do not use it.
     */
    private Activity activity;
    /**
     * Fetched once at construction, and every operation below goes through this same provider
     * instance.
     */
    private IInfoProvider infoProvider;

    public SearchDataSourceImpl(Activity activity) {
        this.activity = activity;
        infoProvider = YSSdk.getInfoProvider();
    }

    public interface HistoryLoadCallback {
        void onHistoryLoaded(List<String> keys);
    }

    public interface HistoryUpdateCallback {
        void onHistoryUpdated(List<String> keys);
    }

    public interface ClearCallback {
        void onCleared();
    }

    public interface KeysCallback {
        void onKeysLoaded(List<String> keys);
    }

    public interface ResourcesCallback {
        void onResourcesLoaded(List<Album> resources);
    }

    @Override
    public void loadHistory(final HistoryLoadCallback callback) {
        // The provider read runs inside the pool task, and the KeywordList object is carried to
        // the UI thread, where getKeywords() is called.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                final KeywordList list = infoProvider.getSearchHistory();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onHistoryLoaded(list.getKeywords());
                    }
                });
            }
        });
    }

    @Override
    public void deleteHistory(final String key, final HistoryUpdateCallback callback) {
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // Deleting and then rereading inside the same task fixes the order, so the list
                // passed back already lacks the removed key.
                infoProvider.deleteSearchHistory(key);
                final KeywordList list = infoProvider.getSearchHistory();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onHistoryUpdated(list.getKeywords());
                    }
                });
            }
        });
    }

    @Override
    public void clearHistory(final ClearCallback callback) {
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                infoProvider.clearSearchHistory();
                // The callback carries no list; SearchPresenter responds by passing null to
                // showHistory.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onCleared();
                    }
                });
            }
        });
    }

    @Override
    public void recordKey(final String key) {
        // Nothing is posted back, so the caller gets no signal when the key has been stored.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                infoProvider.recordSearchKey(key);
            }
        });
    }

    @Override
    public void searchSuggestions(final String key, final KeysCallback callback) {
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // Suggestions are fetched for whatever text is passed in; dropping answers for
                // outdated input is left to SearchPresenter.
                final KeywordList list = infoProvider.getSearchKeyByInput(key);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onKeysLoaded(list.getKeywords());
                    }
                });
            }
        });
    }

    @Override
    public void searchResources(final String key, final ResourcesCallback callback) {
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The whole section is carried to the UI thread, and only its album list is handed
                // to the callback there.
                final AlbumSection section = infoProvider.getResourceBySearchKey(key);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResourcesLoaded(section.getAlbums());
                    }
                });
            }
        });
    }
}
