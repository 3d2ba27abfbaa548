/*
 * Paged pull-to-refresh list. Each constructor builds a PagedAdapter that forwards page loads to
 * the OnRequestListener and row views to the subclass getView, attaches it, then calls
 * initRequests. A listener must be set before the adapter asks for a page, and hasMore lets
 * callers tell whether a returned page was full.
 */
package com.mob.bbssdk.gui.views.pullrequestview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.tools.views.PullToRefreshView;

import java.util.List;

/**
 * 分页的下拉刷新列表：每一页的数据由 OnRequestListener 提供，每一项的view由子类的 getView 生成。
 * 构造时调用 initRequests()，子类在其中设置监听。
 */
public abstract class BasePullRequestView<T> extends PullToRefreshView {

    /** 请求一页数据，结果交给 callback */
    public interface OnRequestListener {
        void onRequest(int page, PagedAdapter.PageCallback callback);
    }

    protected int pageSize = 10;
    protected LayoutInflater inflater;
    protected PagedAdapter<T> adapter;
    private OnRequestListener requestListener;

    public BasePullRequestView(Context context) {
        super(context);
        init();
    }

    public BasePullRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePullRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        // PagedAdapter keeps the page numbers and row bookkeeping; this view only relays its loads
        // and row views.
        adapter = new PagedAdapter<T>(this) {
            @Override
            protected void loadPage(int page, PageCallback whenDone) {
                requestListener.onRequest(page, whenDone);
            }

            @Override
            protected View getContentView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }
        };
        setAdapter(adapter);
        // Since this runs inside the base constructor, a subclass override of initRequests runs
        // before the subclass's own field initialisers.
        initRequests();
    }

    /** 子类在这里设置请求监听 */
    protected void initRequests() {
    }

    public void setOnRequestListener(OnRequestListener listener) {
        requestListener = listener;
    }

    /** 满一页时认为还有下一页 */
    protected boolean hasMore(List list) {
        // A full page means more may follow. With pageSize 10, a list of 10 items gives true,
        // while 9 items or null give false.
        return list != null && list.size() >= pageSize;
    }

    public T getItem(int position) {
        // Positions follow the adapter's row indexing through getRowItem.
        return adapter.getRowItem(position);
    }

    protected abstract View getView(int position, View convertView, ViewGroup parent);
}
