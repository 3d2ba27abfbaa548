/*
 * RelativeLayout that also implements PullToRefreshBody, so a list and its empty view can be
 * hosted as one pull-to-refresh body.
 */
package com.mob.bbssdk.gui.ptrlistview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mob.tools.views.PullToRefreshBody;

/**
 * description: 用于EmptyStateListView 包含的listView的容器
 */
public class ListContainer extends RelativeLayout implements PullToRefreshBody {
    public ListContainer(Context context) {
        super(context);
    }
}
