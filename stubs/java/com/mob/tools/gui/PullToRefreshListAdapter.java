/*
 * Stand-in for the forum SDK maker's pull-to-refresh list adapter: owns the ListView of its view
 * (PullToRefreshView), feeds it from the subclass's count, item and row members, asks for the first
 * page (h()) on refresh and for the next one (i()) when the list is scrolled to its end.
 */
package com.mob.tools.gui;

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
                return e();
            }

            @Override
            public Object getItem(int position) {
                return b(position);
            }

            @Override
            public long getItemId(int position) {
                return a(position);
            }

            @Override
            public int getViewTypeCount() {
                return l();
            }

            @Override
            public int getItemViewType(int position) {
                return c(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return b(position, convertView, parent);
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
                    i();
                }
            }
        });
    }

    /** Number of rows. */
    public abstract int e();

    public abstract Object b(int position);

    public long a(int position) {
        return position;
    }

    public int c(int position) {
        return 0;
    }

    /** Number of row types. */
    public int l() {
        return 1;
    }

    /** The row at a position. */
    public abstract View b(int position, View convertView, ViewGroup parent);

    /** The body put in the view. */
    public abstract PullToRefreshBody m();

    /** Loads the first page. */
    protected abstract void h();

    /** Loads the next page. */
    protected abstract void i();

    /** Refresh: loads the first page. */
    public void g() {
        h();
    }

    /** The rows changed (a page came in). */
    public void n() {
        settle();
    }

    /** Loading the first page failed. */
    public void s() {
        settle();
    }

    private void settle() {
        loadingMore = false;
        rows.notifyDataSetChanged();
        view.setRefreshing(false);
    }

    public Context v() {
        return view.getContext();
    }

    public PullToRefreshView w() {
        return view;
    }

    public ListView z() {
        return listView;
    }
}
