/*
 * Lists the threads of one forum page by page, asking the thread service for each page the
 * pull-request base class requests. initRequests installs a request listener that reads fid,
 * selectType, orderType and pageSize when each request is made, so setQuery changes take effect
 * from the next request. getView asks ItemViewFactory for a summary or plain row, colors its title
 * from the read store, and on click notifies the listener, marks the thread read and grays the
 * title in place.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.ReadStateStore;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.gui.sort.SelectType;
import com.mob.bbssdk.gui.sort.SortType;
import com.mob.bbssdk.gui.views.pullrequestview.BasePullRequestView;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;

/**
 * 一个版块的帖子列表，分页从论坛接口加载；读过的帖子标题变灰，点击时回调监听。
 */
public class ForumThreadListView extends BasePullRequestView<ThreadDetail> {

    /** 帖子点击监听 */
    public interface OnItemClickListener {
        void onItemClick(int position, ThreadDetail thread);
    }

    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0 until setQuery supplies a forum id.
     */
    private long fid;
    private SelectType selectType = SelectType.LATEST;
    private SortType orderType = SortType.CREATE_ON;
    private boolean summaryEnabled;

    public ForumThreadListView(Context context) {
        super(context);
    }

    @Override
    protected void initRequests() {
        setOnRequestListener(new OnRequestListener() {
            @Override
            public void onRequest(int page, final PagedAdapter.PageCallback callback) {
                ServiceLocator.getService(ThreadApi.class).getThreadList(fid, selectType.getValue(),
                        orderType.getValue(), page, pageSize, false, new Callback<ArrayList<ThreadDetail>>() {
                            @Override
                            public void onSuccess(Request request, int code, ArrayList<ThreadDetail> threads) {
                                // hasMore(threads) sets the more-pages flag passed back with this
                                // page.
                                callback.onPageResult(true, hasMore(threads), threads);
                            }

                            @Override
                            public void onFailure(Request request, int code, int errorCode, Throwable t) {
                                // A failed page gives the callback no data and no further pages.
                                callback.onPageResult(false, false, null);
                            }
                        });
            }
        });
    }

    /** 显示摘要 */
    public void enableSummary() {
        summaryEnabled = true;
    }

    /** 列表只有一种类型（版块的帖子列表） */
    public void setType(ThreadListType type) {
    }

    /** 查询条件；null 的条件不变 */
    public void setQuery(Long fid, SelectType selectType, SortType orderType, Integer pageSize) {
        // Each null argument keeps the current value; e.g. setQuery(5L, null, null, 50) sets fid 5
        // and pageSize min(50, 20) = 20, leaving filter and order unchanged.
        if (fid != null) {
            this.fid = fid;
        }
        if (selectType != null) {
            this.selectType = selectType;
        }
        if (orderType != null) {
            this.orderType = orderType;
        }
        if (pageSize != null) {
            // Page size is capped at 20; smaller values, including 0 or negatives, pass through
            // unchanged.
            this.pageSize = Math.min(pageSize, 20);
        }
    }

    /** 重新加载 */
    public void refresh() {
        refresh(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent) {
        final ThreadDetail thread = getItem(position);
        // summaryEnabled is read on each bind, so enableSummary affects rows bound after it is
        // called.
        final View view = summaryEnabled
                ? ItemViewFactory.getInstance().getSummaryView(thread, convertView, parent)
                : ItemViewFactory.getInstance().getPostView(thread, convertView, parent, null);
        // The color is set on every bind because a recycled row may come from a thread with a
        // different read state.
        setReadState(view, ReadStateStore.getInstance().isRead(thread));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with no thread, or a click with no listener, does nothing and marks
                // nothing read.
                if (thread != null && itemClickListener != null) {
                    itemClickListener.onItemClick(position, thread);
                    ReadStateStore.getInstance().markRead(thread);
                    // The clicked view is regrayed directly, so no adapter refresh is needed to
                    // show the change.
                    setReadState(view, true);
                }
            }
        });
        return view;
    }

    private void setReadState(View view, boolean read) {
        Context context = view.getContext();
        // Both row kinds from ItemViewFactory must contain a TextView named
        // bbs_item_forumpost_textViewTitle for this lookup and cast.
        int color = context.getResources().getColor(ResourceLookup.getColorId(context, read ? "bbs_postitem_titleclicked" : "bbs_postitem_title"));
        ((TextView) view.findViewById(ResourceLookup.getViewId(context, "bbs_item_forumpost_textViewTitle"))).setTextColor(color);
    }
}
