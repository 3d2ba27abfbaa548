/*
 * Runs a search screen that switches between four panels in response to a SearchPresenter: a
 * loading view, suggestion keywords, search history and results. Each text change is forwarded to
 * the presenter, which answers through the SearchView methods, and each of those shows one panel
 * and hides the others. Submitting from the keyboard, tapping a history entry or tapping a
 * suggestion all call searchResources followed by recordKey with the keyword. Tapping a result
 * opens the detail screen for that album.
 */
package com.lanrero.sdk.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.framework.util.ToastUtil;
import com.lanrero.sdk.R;
import com.lanrero.sdk.base.BaseTextWatcher;
import com.lanrero.sdk.base.YSBaseActivity;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.config.ThemeResources;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.search.presenter.SearchPresenter;
import com.lanrero.sdk.search.widget.SearchKeyListView;
import com.lanrero.sdk.search.widget.SearchResourceListView;

import java.util.ArrayList;
import java.util.List;

public class YSSearchActivity extends YSBaseActivity implements View.OnClickListener, SearchPresenter.SearchView {
    private EditText searchInput;
    private View loadingView;
    private View keyListLayout, historyLayout, resultLayout;
    private SearchKeyListView keyList, historyList;
    private View clearButton;
    private SearchResourceListView resultList;
    private SearchPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentLayout(R.layout.ys_activity_search);
        LinearLayout topLayout = findViewById(R.id.ys_activity_title_top);
        // The status bar view becomes the first child of the top layout.
        topLayout.addView(getStatusBarView(), 0);
        applyTheme();
        topLayout.setBackgroundResource(ThemeResources.getInstance().topBackground);
        // initViews must run before loadHistory, because the presenter's answer may reach
        // showHistory, which uses the views bound here.
        initViews();
        presenter = new SearchPresenter(this, this);
        presenter.loadHistory();
    }

    private void applyTheme() {
        ThemeResources instance = ThemeResources.getInstance();
        ImageView backIcon = findViewById(R.id.ys_search_back_icon);
        TextView cancel = findViewById(R.id.ys_search_cancel_txt);
        backIcon.setImageResource(instance.backIcon);
        cancel.setTextColor(getResources().getColor(instance.topTextColor));
    }

    private void initViews() {
        searchInput = findViewById(R.id.ys_search_input);
        loadingView = findViewById(R.id.ys_search_loading);
        keyListLayout = findViewById(R.id.ys_search_key_list_layout);
        historyLayout = findViewById(R.id.ys_search_key_history_layout);
        resultLayout = findViewById(R.id.ys_search_key_result_layout);
        keyList = findViewById(R.id.ys_search_key_list);
        historyList = findViewById(R.id.ys_search_history_list);
        resultList = findViewById(R.id.ys_search_result_list);
        View leftLayout = findViewById(R.id.ys_search_title_left_layout);
        View rightLayout = findViewById(R.id.ys_search_title_right_layout);
        clearButton = findViewById(R.id.ys_search_input_clear);
        // Hidden at start because the input begins empty; the text watcher toggles it afterwards.
        clearButton.setVisibility(View.GONE);
        View clearLayout = findViewById(R.id.ys_search_clear_layout);
        // 延时弹起键盘
        showKeyboardDelayed();
        keyList.setIsShowDelImg(false);
        historyList.setIsShowDelImg(true);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        final BaseTextWatcher textWatcher = new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every change, including becoming empty, is sent to the presenter before the
                // clear button is updated.
                presenter.onInputChanged(charSequence.toString());
                if (TextUtils.isEmpty(charSequence)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        };
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled here. Any other action returns false, so the
                // editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input is swallowed silently, and input made only of spaces is
                    // swallowed with a toast. Returning true consumes the action in both cases.
                    if (TextUtils.isEmpty(searchInput.getText())) {
                        return true;
                    }
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastUtil.show("搜索内容不能只包含空格");
                        return true;
                    }
                    // The raw, untrimmed text is both searched and saved as history, and then
                    // false is returned, leaving the action unconsumed.
                    presenter.searchResources(searchInput.getText().toString());
                    presenter.recordKey(searchInput.getText().toString());
                }
                return false;
            }
        });
        // 历史记录删除监听
        historyList.setOnDeleteClickListener(new SearchKeyListView.OnDeleteClickListener() {
            @Override
            public void onDelete(int position, String keyword) {
                presenter.deleteHistory(keyword);
            }
        });
        // 历史记录点击
        historyList.setOnItemClickListener(new SearchKeyListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String keyword) {
                hideKeyboard();
                // The watcher is detached while the keyword is written in, so this programmatic
                // text neither reaches onInputChanged nor toggles the clear button. It is
                // re-attached right after.
                searchInput.removeTextChangedListener(textWatcher);
                searchInput.setText(keyword);
                // Puts the cursor after the last character of the keyword.
                searchInput.setSelection(keyword.length());
                searchInput.addTextChangedListener(textWatcher);
                presenter.searchResources(keyword);
                presenter.recordKey(keyword);
            }
        });
        // 联想词点击
        keyList.setOnItemClickListener(new SearchKeyListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String keyword) {
                hideKeyboard();
                presenter.searchResources(keyword);
                presenter.recordKey(keyword);
            }
        });
        // 搜索结果点击
        resultList.setOnEventListener(new SearchResourceListView.OnEventListener() {
            @Override
            public void onResourceEvent(Album item) {
                // Opens the detail screen with the album's id, episode and type code, so getType
                // must return a non-null value.
                YSDetailActivity.start(YSSearchActivity.this, item.getId(), item.getEpisode(), item.getType().getTypeCode());
            }
        });
    }

    private void showKeyboardDelayed() {
        // Created on the UI thread in onCreate, so the runnable runs on that thread 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is enabled and requested first, so the soft keyboard has a focused view to
                // attach to.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(searchInput, 0);
                }
            }
        }, 500);
    }

    private void hideKeyboard() {
        // Drops focus, then hides the keyboard using the input's window token.
        searchInput.clearFocus();
        final InputMethodManager manager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ys_search_title_left_layout || id == R.id.ys_search_title_right_layout) {
            finish();
        } else if (id == R.id.ys_search_input_clear) {
            // Clearing the text fires the watcher, so the presenter receives an empty string and
            // the clear button hides itself.
            searchInput.setText("");
        } else if (id == R.id.ys_search_clear_layout) {
            // 清空搜索记录
            presenter.clearHistory();
        }
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        loadingView.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        // A null or empty list hides the panel and also empties the list view, so no stale
        // keywords remain.
        if (suggestions != null && suggestions.size() != 0) {
            keyListLayout.setVisibility(View.VISIBLE);
            keyList.setData(suggestions);
        } else {
            keyList.setData(new ArrayList<String>());
            keyListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHistory(List<String> historys) {
        loadingView.setVisibility(View.GONE);
        keyListLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        // Same rule as for suggestions: history shows only when non-empty, and otherwise its list
        // is emptied and hidden.
        if (historys != null && historys.size() != 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyList.setData(historys);
        } else {
            historyList.setData(new ArrayList<String>());
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showResources(List<Album> resources) {
        loadingView.setVisibility(View.GONE);
        keyListLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Looked up on every call rather than kept as a field.
        TextView noResult = findViewById(R.id.ys_search_no_result);
        // With results, the list shows and the no-result text hides. Otherwise the list is emptied
        // and hidden and the no-result text shows, but the results panel stays visible either way.
        if (resources != null && resources.size() != 0) {
            resultList.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
            resultList.setData(resources);
        } else {
            resultList.setData(new ArrayList<Album>());
            resultList.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearResults() {
        // Shows only the loading view and hides all three content panels.
        loadingView.setVisibility(View.VISIBLE);
        keyListLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, YSSearchActivity.class));
    }
}
