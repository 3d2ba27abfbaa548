/*
 * Stand-in for the forum SDK maker's pull-to-refresh view: a SwipeRefreshLayout around the body of
 * its adapter (PullToRefreshListAdapter). Pulling down at the top of the list reloads the first
 * page; scrolling to the end loads the next one while more pages are open (enableLoadMore() opens,
 * disableLoadMore() closes).
 */
package com.mob.tools.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PullToRefreshView extends SwipeRefreshLayout {

    private PullToRefreshListAdapter adapter;
    boolean moreOpen;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.onRefresh();
                }
            }
        });
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // the body is a container; the list inside it decides
                return adapter != null && adapter.getListView().canScrollVertically(-1);
            }
        });
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /** Puts the adapter's body in this view. */
    public void setAdapter(PullToRefreshListAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        addView((View) adapter.getBody(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Reloads the first page, showing the spinner when asked. */
    public void refresh(boolean showSpinner) {
        if (showSpinner) {
            setRefreshing(true);
        }
        adapter.onRefresh();
    }

    /** No more pages: the end of the list loads nothing. */
    public void disableLoadMore() {
        moreOpen = false;
    }

    /** More pages: the end of the list loads the next. */
    public void enableLoadMore() {
        moreOpen = true;
    }
}
