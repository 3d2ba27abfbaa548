/*
 * Wraps a pull-to-refresh list so that an overlay appears when there are no rows or the first load
 * fails. The constructor puts the list and a centered EmptyView into one ListContainer, which
 * getBody hands to the refresh view. notifyRowsChanged toggles the overlay from the row count,
 * onRefreshed switches it to the error state on failure, and tapping retry calls the subclass's
 * onRetry. Subclasses supply the icon and text for both states.
 */
package com.mob.bbssdk.gui.ptrlistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mob.bbssdk.gui.views.EmptyView;
import com.mob.tools.views.PullToRefreshListAdapter;
import com.mob.tools.views.PullToRefreshView;
import com.mob.tools.views.PullToRefreshBody;

/**
 * 一个有空数据的状态view的封装
 *
 */
public abstract class EmptyStateListView extends PullToRefreshListAdapter {

	/** 一个用以添加到 AdapterView 的View类型tag的存根类  */
	public static class ViewHolder {
		private View root;
		private SparseArray<View> views;

		public ViewHolder(View root) {
			this.root = root;
			views = new SparseArray<View>();
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T findView(int id) {
			// Caches each lookup by id so findViewById runs once per id; a lookup that returned
			// null is stored as null, reads as absent, and is searched again on the next call.
			View subView = views.get(id);
			if (subView == null) {
				subView = root.findViewById(id);
				views.put(id, subView);
			}
			return (T) subView;
		}
	}

	/** 空view */
	protected EmptyView emptyView;

	/** 转载内容view的容器 */
	private ListContainer container;

	public EmptyStateListView(PullToRefreshView ptrView) {
		super(ptrView);

		container = new ListContainer(ptrView.getContext());
		// The list fills the container; the empty view is added after it, so it is drawn on top.
		container.addView(getListView(), new RelativeLayout.LayoutParams(-1, -1));

		emptyView = new EmptyView(ptrView.getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(emptyView, lp);
		// Hidden until notifyRowsChanged() finds no items. INVISIBLE keeps it in the layout.
		emptyView.setVisibility(View.INVISIBLE);
		// These abstract getters run inside the superclass constructor, before subclass fields are
		// assigned, so implementations must not depend on them.
		emptyView.setImageRes(getEmptyIconRes(), getErrorIconRes());
		emptyView.setTextRes(getEmptyTextRes(), getErrorTextRes());
		emptyView.setOnRetryClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRetry();
			}
		});
	}

	/** 返回空视图的所需要的文字资源 */
	protected abstract int getEmptyTextRes();

	/** 返回错误视图所需要的文字资源 */
	protected abstract int getErrorTextRes();

	/** 返回空视图所需要的图标资源 */
	protected abstract int getEmptyIconRes();

	/** 返回错误视图所需要的图标资源 */
	protected abstract int getErrorIconRes();

	/** 点击错误资源视图的回调，用以加载 */
	protected abstract void onRetry();

	@Override
	public PullToRefreshBody getBody() {
		return container;
	}

	@Override
	public void notifyRowsChanged() {
		// With items the empty view is hidden. With none it shows the plain empty state, not the
		// no-network one, before the base notifyRowsChanged() runs.
		if (emptyView != null) {
			if (getRowCount() > 0) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				showEmptyState(false);
			}
		}
		super.notifyRowsChanged();
	}

	/** 第一页加载完成后的回调；失败时显示错误视图，点击可重试 */
	public void onRefreshed(boolean success) {
		// A successful load needs nothing here, because notifyRowsChanged already set the overlay
		// from the row count.
		if (!success) {
			showEmptyState(true);
		}
	}

	/**
	 * Shows the overlay; noNet true picks the error state, false the plain empty state.
	 */
	public void showEmptyState(boolean noNet) {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setEmpty(noNet);
	}

	/** 设置 Item Click监听 */
	public void setOnItemClickListener2(AdapterView.OnItemClickListener listener) {
		getListView().setOnItemClickListener(listener);
	}

}
