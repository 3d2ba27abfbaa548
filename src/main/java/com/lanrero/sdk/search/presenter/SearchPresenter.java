/*
 * Connects a SearchView to a SearchDataSource: each public method starts one data-source request
 * and forwards the callback result to the matching view method. The data source is always a
 * SearchDataSourceImpl built from the given activity, so results arrive on that activity's UI
 * thread. The keyword field holds the latest input text and is used only to drop suggestion
 * results that no longer match what the user has typed.
 */
package com.lanrero.sdk.search.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.search.data.SearchDataSourceImpl;

import java.util.List;

/**
 * 搜索页面数据控制器，操作流程：
 * 1、业务方进入搜索页后，加载历史搜索记录
 * 2、业务方删除搜索记录
 * 3、业务方清空所有历史记录
 * 4、业务方记录搜索记录
 * 5、搜索输入中获取搜索联想词
 * 6、获取资源列表
 */
public class SearchPresenter {

    private SearchDataSource dataSource;

    private SearchView view;
    /**
     * Latest text given to onInputChanged; it is compared against each suggestion result when that
     * result returns.
     */
    private String keyword;

    public SearchPresenter(Activity activity, SearchView view) {
        this.view = view;
        dataSource = new SearchDataSourceImpl(activity);
    }

    public interface SearchDataSource {
        void loadHistory(SearchDataSourceImpl.HistoryLoadCallback callback);

        void deleteHistory(String key, SearchDataSourceImpl.HistoryUpdateCallback callback);

        void clearHistory(SearchDataSourceImpl.ClearCallback callback);

        void recordKey(String key);

        void searchSuggestions(String key, SearchDataSourceImpl.KeysCallback callback);

        void searchResources(String key, SearchDataSourceImpl.ResourcesCallback callback);
    }

    public interface SearchView {
        void showHistory(List<String> keywords);

        void showSuggestions(List<String> keywords);

        void clearResults();

        void showResources(List<Album> resources);
    }

    /**
     * 业务方进入搜索页后，加载历史搜索记录
     */
    public void loadHistory() {
        dataSource.loadHistory(new SearchDataSourceImpl.HistoryLoadCallback() {

            @Override
            public void onHistoryLoaded(List<String> keywords) {
                view.showHistory(keywords);
            }
        });
    }

    /**
     * 业务方删除搜索记录
     *
     * @param key 删除的搜索关键词
     */
    public void deleteHistory(String key) {
        dataSource.deleteHistory(key, new SearchDataSourceImpl.HistoryUpdateCallback() {

            @Override
            public void onHistoryUpdated(List<String> keywords) {
                view.showHistory(keywords);
            }
        });
    }

    /**
     * 业务方清空所有历史记录
     */
    public void clearHistory() {
        dataSource.clearHistory(new SearchDataSourceImpl.ClearCallback() {

            @Override
            public void onCleared() {
                // Null stands for an empty history here; SearchKeyListView.setData turns a null
                // list into an empty one.
                view.showHistory(null);
            }
        });
    }

    /**
     * 业务方记录搜索记录
     *
     * @param key 记录的搜索关键词
     */
    public void recordKey(String key) {
        dataSource.recordKey(key);
    }

    /**
     * 搜索输入中获取搜索联想词
     *
     * @param key 关键词
     */
    public void onInputChanged(final String key) {
        // Stored before the request is sent, so an answer for any earlier input can be recognised
        // as outdated.
        keyword = key;

        // Empty or null input shows the history list instead of asking for suggestions.
        if (TextUtils.isEmpty(key)) {
            loadHistory();
        } else {
            dataSource.searchSuggestions(key, new SearchDataSourceImpl.KeysCallback() {

                @Override
                public void onKeysLoaded(List<String> keywords) {
                    // Example: typing "a" and then "ab" starts two requests; if the answer for "a"
                    // arrives after keyword has become "ab", the equals check fails and that
                    // answer is dropped.
                    if (TextUtils.equals(key, keyword)) {
                        view.showSuggestions(keywords);
                    }
                }
            });
        }
    }

    /**
     * 获取资源列表
     *
     * @param key 关键词
     */
    public void searchResources(String key) {
        // Old results are cleared at once, before the request is sent, so the view stays empty
        // until this search returns.
        view.clearResults();
        dataSource.searchResources(key, new SearchDataSourceImpl.ResourcesCallback() {

            @Override
            public void onResourcesLoaded(List<Album> resources) {
                view.showResources(resources);
            }
        });
    }
}
