/*
 * Stand-in for the forum SDK maker's pull-to-refresh library: marks the view that holds a list's
 * body (what PullToRefreshListAdapter.getBody() returns).
 */
package com.mob.tools.views;

public interface PullToRefreshBody {
}
