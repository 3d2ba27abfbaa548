/*
 * Keeps a growing list of items loaded page by page through the subclass's loadPage and feeds them
 * to the pull-to-refresh list. A refresh runs loadFirstPage, which replaces the items; scrolling
 * to the end runs loadNextPage, which appends them. Both callbacks set hasMore, switch load-more
 * on or off, and may append a null footer row, which getRowType and getRowView recognise. The
 * loading flag, set in onRefresh and cleared in the callbacks, stops overlapping refreshes. With
 * the header enabled, a placeholder occupies position 0.
 */
package com.mob.bbssdk.gui.ptrlistview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mob.tools.views.PullToRefreshView;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分页的适配器
 */
public abstract class PagedAdapter<T> extends EmptyStateListView {

	/** 分页加载完成时的回调 */
	public interface PageCallback<T> {
		void onPageResult(boolean success, boolean hasMore, List<T> items);
	}
	/**
	 * Starts at 1. It is reset to 1 on refresh and advances only when a next-page load succeeds
	 * and reports more.
	 */
	private int page;
	/**
	 * Copied from the last callback; false disables load-more and permits the null footer row.
	 */
	private boolean hasMore;
	private boolean footerEnabled, headerEnabled;
	private ArrayList<T> items;
	/**
	 * Set only by onRefresh and cleared by either page callback.
	 */
	private boolean loading;

	public PagedAdapter(PullToRefreshView ptrView) {
		super(ptrView);
		page = 1;
		hasMore = true;
		footerEnabled = true;
		headerEnabled = false;
		items = new ArrayList<T>();
		loading = false;

		Drawable defColor = new ColorDrawable(Color.TRANSPARENT);
		// A transparent selector hides the press highlight; the divider is a 1px line in the named
		// color resource.
		getListView().setSelector(defColor);
		Drawable divider = new ColorDrawable(ptrView.getResources().getColor(
		ResourceLookup.getColorId(getViewContext(), "bbs_list_divider_bg")));
		getListView().setDivider(divider);
		getListView().setDividerHeight(1);
	}
	
	@Override
	protected int getEmptyIconRes() {
		return ResourceLookup.getDrawableId(getViewContext(), "bbs_ic_def_no_data");
	}

	@Override
	protected int getErrorIconRes() {
		return ResourceLookup.getDrawableId(getViewContext(), "bbs_ic_def_no_net");
	}

	@Override
	protected int getEmptyTextRes() {
		return  ResourceLookup.getStringId(getViewContext(), "bbs_empty_view_str");
	}

	@Override
	protected int getErrorTextRes() {
		return  ResourceLookup.getStringId(getViewContext(), "bbs_error_view_str");
	}

	/** 点击错误视图时重新加载第一页 */
	@Override
	protected void onRetry() {
		getRefreshView().refresh(true);
	}

	/** 加载指定页的数据，由子类负责具体的业务实现 */
	protected abstract void loadPage(int page, PageCallback whenDone);

	/** 生成一个item的view，用以作为一个item显示到列表上，这是参照getView方法来的 */
	protected abstract View getContentView(int position, View convertView, ViewGroup parent);

	@Override
	public long getRowId(int position) {
		return position;
	}

	@Override
	public T getRowItem(int position) {
		// Out-of-range positions return null instead of throwing, as does the footer row, whose
		// stored item is null.
		return items == null || position >= items.size() || position < 0 ? null : items.get(position);
	}

	@Override
	public int getRowCount() {
		return items == null ? 0 : items.size();
	}

	/** 设置是否显示页脚，默认为true */
	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
	}

	/** 设置是否显示Header, 默认为false */
	public void setHeaderEnabled(boolean enabled) {
		headerEnabled = enabled;
	}

	/** 是否启用Header */
	public boolean isHeaderEnabled() {
		return headerEnabled;
	}

	/** 内容头部的view，未启用Header时抛出异常 */
	public View createHeaderView(ViewGroup parent, View convertView) {
		// Returns null when the header is enabled and throws when it is disabled.
		if (headerEnabled) {
			return null;
		} else {
			throw new IllegalStateException("Don't have Content Header.");
		}
		
	}

	/** 正在加载时不再重复加载 */
	@Override
	public void onRefresh() {
		if (!loading) {
			loading = true;
			super.onRefresh();
		}
	}

	/** 加载第一页 */
	@Override
	protected void loadFirstPage() {
		page = 1;
		hasMore = true;
		loadPage(page, new PageCallback<T>() {
			@Override
			public void onPageResult(boolean success, boolean hasMore, List<T> items) {
				PagedAdapter.this.hasMore = hasMore;
				// The list is cleared before success is checked, so a failed refresh leaves no
				// rows and the error overlay shows.
				PagedAdapter.this.items.clear();
				if (success) {
					if (items != null) {
						// The placeholder shifts content by one: with the header on, the first
						// loaded item sits at position 1.
						if (headerEnabled){
							// 占位的Header项
							PagedAdapter.this.items.add((T) new Object());
						}
						PagedAdapter.this.items.addAll(items);
					}

					if (hasMore) {
						getRefreshView().enableLoadMore();
					} else {
						// The footer is skipped on an empty result so the row count stays 0 and
						// the empty overlay shows; with 3 items and no more pages, the list
						// becomes 4 rows ending in null.
						if (PagedAdapter.this.items.size() > 0 && footerEnabled) {
							PagedAdapter.this.items.add(null);
						}
						getRefreshView().disableLoadMore();
					}
					notifyRowsChanged();
				} else {
					// Failure skips notifyRowsChanged; onRefreshed(false) then shows the error
					// overlay.
					getRefreshView().disableLoadMore();
					notifyRefreshFailed();
				}
				loading = false;
				onRefreshed(success);
			}
		});
	}

	/** 加载下一页 */
	@Override
	protected void loadNextPage() {
		// Requests page + 1, but page itself moves only in the callback.
		loadPage(page + 1, new PageCallback<T>() {
			@Override
			public void onPageResult(boolean success, boolean hasMore, List<T> items) {
				PagedAdapter.this.hasMore = hasMore;
				if (success) {
					if (items != null) {
						PagedAdapter.this.items.addAll(items);
					}
				}
				if (hasMore) {
					getRefreshView().enableLoadMore();
					// The counter advances only when the page came in and more pages remain, so it
					// stays on the last page once loading is done and a failed page is asked again.
					if (success) {
						PagedAdapter.this.page = PagedAdapter.this.page + 1;
					}
				} else {
					// Unlike the first page, this footer is added even when the page failed or
					// brought no items.
					if (footerEnabled) {
						PagedAdapter.this.items.add(null);
					}
					getRefreshView().disableLoadMore();
				}
				notifyRowsChanged();
				loading = false;
			}
		});
	}

	/** 当此次是拉取下一页，并且没有更多了的时候，占位item */
	@Override
	public int getRowType(int position) {
		// Type 1 only for a trailing null after the last page; for example, items [a, b, null]
		// with hasMore false give type 1 at position 2 and 0 elsewhere.
		return footerEnabled && items.size() > 0 && !hasMore && position == items.size() - 1
				&& items.get(position) == null ? 1 : 0;
	}

	/** 是否正在加载中，用以避免重复提交 */
	public boolean isLoading() {
		return loading;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	/** item类型的数量 */
	@Override
	public int getRowTypeCount() {
		// Matches the two values getRowType() can return: 0 for content and 1 for the footer.
		return 2;
	}

	/** 内容的view */
	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		// Footer rows are inflated fresh each time; other rows go to the subclass with the
		// recycled view.
		return getRowType(position) == 1 /* footer */?
			LayoutInflater.from(getViewContext()).inflate(ResourceLookup.getLayoutId(getViewContext(), "bbs_pageitem_footer"), parent, false) :
			getContentView(position, convertView, parent);
	}

}
