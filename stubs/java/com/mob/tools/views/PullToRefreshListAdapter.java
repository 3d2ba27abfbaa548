/*
 * Stand-in for the forum SDK maker's pull-to-refresh list adapter: owns the ListView of its view
 * (PullToRefreshView), feeds it from the subclass's count, item and row members, asks for the first
 * page (loadFirstPage()) on refresh and for the next one (loadNextPage()) when the list is scrolled
 * to its end.
 */
package com.mob.tools.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class PullToRefreshListAdapter {

    private final PullToRefreshView view;
    private final ListView listView;
    private final BaseAdapter rows;
    private boolean loadingMore;

    public PullToRefreshListAdapter(PullToRefreshView view) {
        this.view = view;
        listView = new ListView(view.getContext());
        rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return getRowCount();
            }

            @Override
            public Object getItem(int position) {
                return getRowItem(position);
            }

            @Override
            public long getItemId(int position) {
                return getRowId(position);
            }

            @Override
            public int getViewTypeCount() {
                return getRowTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return getRowType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getRowView(position, convertView, parent);
            }
        };
        listView.setAdapter(rows);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int state) {
            }

            @Override
            public void onScroll(AbsListView list, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && PullToRefreshListAdapter.this.view.moreOpen && !loadingMore) {
                    loadingMore = true;
                    loadNextPage();
                }
            }
        });
    }

    /** Number of rows. */
    public abstract int getRowCount();

    public abstract Object getRowItem(int position);

    public long getRowId(int position) {
        return position;
    }

    public int getRowType(int position) {
        return 0;
    }

    /** Number of row types. */
    public int getRowTypeCount() {
        return 1;
    }

    /** The row at a position. */
    public abstract View getRowView(int position, View convertView, ViewGroup parent);

    /** The body put in the view. */
    public abstract PullToRefreshBody getBody();

    /** Loads the first page. */
    protected abstract void loadFirstPage();

    /** Loads the next page. */
    protected abstract void loadNextPage();

    /** Refresh: loads the first page. */
    public void onRefresh() {
        loadFirstPage();
    }

    /** The rows changed (a page came in). */
    public void notifyRowsChanged() {
        settle();
    }

    /** Loading the first page failed. */
    public void notifyRefreshFailed() {
        settle();
    }

    private void settle() {
        loadingMore = false;
        rows.notifyDataSetChanged();
        view.setRefreshing(false);
    }

    public Context getViewContext() {
        return view.getContext();
    }

    public PullToRefreshView getRefreshView() {
        return view;
    }

    public ListView getListView() {
        return listView;
    }
}
