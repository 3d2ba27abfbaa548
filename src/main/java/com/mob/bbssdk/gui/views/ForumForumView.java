/*
 * Base for a pull-to-refresh list of forums, where subclasses supply the header view, item views
 * and paged adapter. The constructor calls createContentView and getAdapter before any subclass
 * constructor body or field initializer has run, so those overrides cannot rely on subclass
 * fields. bindItemView connects a click on an item view to the listener registered through
 * setOnItemClickListener. buildGroups derives the distinct parent ids from a forum list.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.model.Forum;
import com.mob.tools.views.PullToRefreshView;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;

/**
 * 论坛版块列表的基类：一个下拉刷新的列表，列表项由子类的适配器生成，头部是子类的内容view。
 * 加载由 refresh(boolean) 开始。
 */
public abstract class ForumForumView extends PullToRefreshView {

    /** 版块点击监听 */
    public interface OnItemClickListener {
        void onItemClick(Forum forum);
    }

    /** 列表的适配器，由 getAdapter() 生成 */
    protected PagedAdapter listView;
    /** 列表头部，由 createContentView() 生成 */
    protected View headerView;
    /** 版块的上级版块id，由 buildGroups 生成 */
    protected ArrayList<Integer> groups;
    protected ArrayList<Forum> forums;
    protected boolean hideTodayPosts;
    protected int defaultForumIcon;
    protected int defaultGroupIcon;
    private OnItemClickListener itemClickListener;

    public ForumForumView(Context context) {
        super(context);
        defaultForumIcon = ResourceLookup.getDrawableId(context, "bbs_ys_forum_def_icon");
        // Groups use the same default icon as forums unless a subclass changes it.
        defaultGroupIcon = defaultForumIcon;
        // The header is created before the adapter, so headerView is already set when getAdapter
        // runs.
        headerView = createContentView();
        listView = getAdapter();
        setAdapter(listView);
    }

    /** 列表头部的view */
    protected abstract View createContentView();

    /** 一个版块的item view */
    protected abstract View createItemView(Forum forum, ViewGroup parent);

    /** 数据加载后调用 */
    protected abstract void loadData();

    public abstract PagedAdapter getAdapter();

    /** 版块的上级版块id，每个只出现一次，按出现的顺序 */
    protected ArrayList<Integer> buildGroups(ArrayList<Forum> forums) {
        ArrayList<Integer> fups = new ArrayList<Integer>();
        for (Forum forum : forums) {
            // Null entries are skipped and duplicates dropped by a linear contains; e.g. fup
            // values 1, 2, 1 give [1, 2].
            if (forum != null && !fups.contains(forum.fup)) {
                fups.add(forum.fup);
            }
        }
        return fups;
    }

    /** 绑定版块的item view：点击时回调监听 */
    protected void bindItemView(final Forum forum, View itemView) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(forum);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
