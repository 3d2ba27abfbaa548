/*
 * Shows the play-history screen: a grouped list loaded through RecordPresenter, plus an edit mode
 * for selecting and deleting entries. The screen has three visual states, empty, browsing and
 * editing, and each is set by one helper that toggles the top-right button, list, bottom bar and
 * empty view. The editing flag decides what the back arrow, the top-right button and system back
 * do. The activity passes itself to the presenter as its RecordsLoadedCallback, and
 * onRecordsLoaded either fills the list or falls back to the empty state.
 */
package com.lanrero.sdk.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.base.YSBaseActivity;
import com.lanrero.sdk.config.ThemeResources;
import com.lanrero.sdk.detail.YSDetailActivity;
import com.lanrero.sdk.record.presenter.RecordPresenter;
import com.lanrero.sdk.record.widget.RecordListView;

import java.util.LinkedHashMap;
import java.util.List;

public class YSPlayRecordActivity extends YSBaseActivity implements View.OnClickListener, RecordPresenter.RecordsLoadedCallback {

    /**
     * Full-strength accent, used for the delete label once at least one item is selected.
     */
    private static final int primaryColor = Color.parseColor("#ff7c90");
    /**
     * The same color with alpha 0x80, about half opacity, so the delete label looks inactive while
     * nothing is selected.
     */
    private static final int primaryColorTranslucent = Color.parseColor("#80ff7c90");

    private View topRightView;
    private View bottomBar;
    private RecordListView listView;
    private View emptyView;

    private RecordPresenter presenter;

    private TextView rightText;
    private TextView bottomLeftText;
    private TextView bottomRightText;

    /**
     * True only between enterEditMode and exitEditMode or showEmptyState; back handling and the
     * top-right button branch on it.
     */
    private boolean editing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ys_activity_play_record);

        LinearLayout topBar = (LinearLayout) findViewById(R.id.ys_record_top_bar);
        // Inserted at index 0 so the status-bar spacer sits above the bar's own children.
        topBar.addView(getStatusBarView(), 0);
        topBar.setBackgroundResource(ThemeResources.getInstance().topBackground);

        applyTheme();

        // Views must be looked up before loading starts; initViews ends in the empty state, which
        // stays visible until records arrive.
        initViews();

        presenter = new RecordPresenter(this, this);
        presenter.loadAll();
    }

    private void applyTheme() {
        ThemeResources theme = ThemeResources.getInstance();
        ((ImageView) findViewById(R.id.ys_record_top_bar_left_img)).setImageResource(theme.backIcon);
        ((TextView) findViewById(R.id.ys_record_top_bar_title_view)).setTextColor(getResources().getColor(theme.topTextColor));
        ((TextView) findViewById(R.id.ys_record_top_bar_right_text)).setTextColor(getResources().getColor(theme.topTextColor));
    }

    private void initViews() {
        topRightView = findViewById(R.id.ys_record_top_bar_right_view);
        rightText = (TextView) findViewById(R.id.ys_record_top_bar_right_text);

        bottomBar = findViewById(R.id.ys_record_bottom_bar);
        bottomLeftText = (TextView) findViewById(R.id.ys_record_bottom_left_text);
        bottomRightText = (TextView) findViewById(R.id.ys_record_bottom_right_text);

        listView = (RecordListView) findViewById(R.id.ys_record_list_view);
        emptyView = findViewById(R.id.ys_record_empty_view);
        listView.setOnListClickListener(new RecordListView.ListClickListener() {
            @Override
            public void onRecordClick(Album album) {
                // The network is checked before the detail screen opens; on failure a toast is
                // shown and the user stays on this screen.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.show("网络不可用，请稍后再试");
                    return;
                }
                YSDetailActivity.start(YSPlayRecordActivity.this,
                        album.getId(), album.getEpisode(), album.getType().getTypeCode());
            }

            @Override
            public void onEnterSelectMode() {
                enterEditMode();
            }

            @Override
            public void onSelectionChanged(List<Album> list) {
                // Example: three selected gives "删除（3）" in full color; zero selected gives plain
                // "删除" in the translucent color.
                String text;
                if (list.size() == 0) {
                    text = "删除";
                    bottomRightText.setTextColor(primaryColorTranslucent);
                } else {
                    text = "删除（" + list.size() + "）";
                    bottomRightText.setTextColor(primaryColor);
                }
                // The left label offers the opposite action: deselect all when everything is
                // selected, otherwise select all.
                if (listView.isAllSelected()) {
                    bottomLeftText.setText("全不选");
                } else {
                    bottomLeftText.setText("全选");
                }
                bottomRightText.setText(text);
            }
        });

        findViewById(R.id.ys_record_top_bar_left_view).setOnClickListener(this);
        topRightView.setOnClickListener(this);
        bottomLeftText.setOnClickListener(this);
        bottomRightText.setOnClickListener(this);

        showEmptyState();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ys_record_top_bar_left_view) {
            // In edit mode the back arrow cancels editing instead of closing the screen.
            if (editing) {
                exitEditMode();
            } else {
                finish();
            }
        } else if (id == R.id.ys_record_top_bar_right_view) {
            if (editing) {
                exitEditMode();
            } else {
                enterEditMode();
            }
        } else if (id == R.id.ys_record_bottom_left_text) {
            // This mirrors the left label set in onSelectionChanged, toggling between full and
            // empty selection.
            if (listView.isAllSelected()) {
                listView.clearSelection();
            } else {
                listView.selectAll();
            }
        } else if (id == R.id.ys_record_bottom_right_text) {
            // Taps are ignored with nothing selected, matching the translucent label, and a toast
            // is shown if the network is down.
            if (listView.getSelectedCount() <= 0) return;
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show("网络不可用，请稍后再试");
                return;
            }
            // The selected albums go to the presenter, and the screen only changes when
            // onRecordsLoaded is called again.
            presenter.loadRecords(listView.getSelectedData());
        }
    }

    private void exitEditMode() {
        // Returns to browsing with the list shown, and resets the bottom labels to their
        // zero-selection form.
        editing = false;
        topRightView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        rightText.setText("编辑");
        listView.setSelectState(false);
        bottomLeftText.setText("全选");
        bottomRightText.setText("删除");
        bottomRightText.setTextColor(primaryColorTranslucent);
    }

    private void enterEditMode() {
        // Shows the bottom bar and turns on list selection; the top-right label becomes the cancel
        // action.
        editing = true;
        topRightView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        rightText.setText("取消");
        listView.setSelectState(true);
        bottomLeftText.setText("全选");
        bottomRightText.setText("删除");
        bottomRightText.setTextColor(primaryColorTranslucent);
    }

    private void showEmptyState() {
        // Clears editing as well, so back and the back arrow close the screen; the list and edit
        // button are hidden.
        editing = false;
        topRightView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        rightText.setText("编辑");
        bottomLeftText.setText("全选");
        bottomRightText.setText("删除");
        bottomRightText.setTextColor(primaryColorTranslucent);
    }

    @Override
    public void onRecordsLoaded(LinkedHashMap<String, List<Album>> recordList) {
        // A null or empty map goes to the empty state, which also ends any edit session.
        if (recordList == null || recordList.size() == 0) {
            showEmptyState();
        } else {
            // Neither editing nor the bottom bar is touched here, so if entries remain after a
            // delete, the screen stays in edit mode.
            topRightView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setData(recordList);
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the back arrow.
        if (editing) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, YSPlayRecordActivity.class);
        activity.startActivity(intent);
    }
}
