/*
 * Shows the threads of one forum as a pull-to-refresh list. initRequests creates listCache and
 * installs the request listener. Page 1 fetches the whole list for forumId through
 * ForumApi.getThreadList and stores it in listCache under the current orderType; any later page is
 * answered at once with an empty list. setQuery sets forumId, orderType, orderField and pageSize.
 * getView builds each row with ItemViewFactory, trims the holder's extra views, colours the row by
 * read state and marks a thread read when it is tapped.
 */
package com.lanrero.phone.ysbbs.forum2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.ReadStateStore;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.gui.sort.SortType;
import com.mob.bbssdk.gui.views.ThreadListType;
import com.mob.bbssdk.gui.views.pullrequestview.BasePullRequestView;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子列表
 */
public class ThreadListView extends BasePullRequestView<ThreadDetail> {

    /**
     * Receives the row position and thread on tap; rows do nothing when tapped while it is null.
     */
    protected com.mob.bbssdk.gui.views.ForumThreadListView.OnItemClickListener itemClickListener;
    /**
     * Holds the latest page-1 result for each SelectType, stored under the orderType that is
     * current when the response arrives.
     */
    protected HashMap<com.mob.bbssdk.gui.sort.SelectType, ArrayList<ThreadDetail>> listCache;

    /**
     * Capped at 20 by setQuery. A page-1 response with exactly this many threads sets the second
     * onPageResult flag.
     */
    protected Integer pageSize = 10;
    private Long forumId = 0L;
    protected SortType orderField = SortType.CREATE_ON;
    private com.mob.bbssdk.gui.sort.SelectType orderType = com.mob.bbssdk.gui.sort.SelectType.LATEST;
    private ThreadListType listType = ThreadListType.FORUM_MAIN;
    private boolean summaryEnabled = false;

    /**
     * initRequests() runs here, so the cache and request listener exist as soon as the view is constructed.
     */
    public ThreadListView(Context context) {
        super(context);
        initRequests();
    }

    public void setType(ThreadListType type) {
        // A null type keeps the previous listType.
        if (type != null) {
            listType = type;
        }
    }

    public void setItemReadState(View view, boolean isRead) {
        // Read rows get the bbs_postitem_titleclicked colour and unread rows get
        // bbs_postitem_title. The colour goes on the title and, only when summaryEnabled is set,
        // on the summary. A null view or a missing TextView is skipped.
        if (view != null) {
            Context ctx = view.getContext();
            TextView tvTitle = (TextView) view.findViewById(ResourceLookup.getViewId(ctx,
                    "bbs_item_forumpost_textViewTitle"));
            if (!isRead) {
                if (tvTitle != null) {
                    tvTitle.setTextColor(ctx.getResources().getColor(
                            ResourceLookup.getColorId(ctx, "bbs_postitem_title")));
                }
            } else {
                int color = ctx.getResources().getColor(
                        ResourceLookup.getColorId(ctx, "bbs_postitem_titleclicked"));
                if (tvTitle != null) {
                    tvTitle.setTextColor(color);
                }
            }

            if (summaryEnabled) {
                TextView tvSummary = (TextView) view.findViewById(ResourceLookup.getViewId(ctx,
                        "bbs_item_forumpost_textViewSummary"));
                if (!isRead) {
                    if (tvSummary != null) {
                        tvSummary.setTextColor(ctx.getResources().getColor(
                                ResourceLookup.getColorId(ctx, "bbs_postitem_title")));
                    }
                } else {
                    int color = ctx.getResources().getColor(
                            ResourceLookup.getColorId(ctx, "bbs_postitem_titleclicked"));
                    if (tvSummary != null) {
                        tvSummary.setTextColor(color);
                    }
                }
            }
        }
    }

    @Override
    protected View getView(final int position, View convertView,
                     ViewGroup parent) {
        View v = null;
        // After enableSummary(), rows come from ItemViewFactory's summary view instead of its post
        // view.
        if (summaryEnabled) {
            v = ItemViewFactory.getInstance().getSummaryView(getItem(position),
                    convertView, parent);
        } else {
            v = ItemViewFactory.getInstance().getPostView(getItem(position),
                    convertView, parent, null);
        }


        final ThreadDetail thread = getItem(position);
        Object tag = v.getTag();
        // The holder changes apply only when the row's tag is a PostViewHolder. Images are always
        // hidden, the like count always shows 0, and the reply count comes from thread.replies.
        if (tag instanceof ItemViewFactory.PostViewHolder) {
            ItemViewFactory.PostViewHolder holder = (ItemViewFactory.PostViewHolder) tag;
            holder.bottomDivider.setVisibility(View.GONE);
            holder.extraDivider.setVisibility(View.VISIBLE);

            // The extra divider is hidden on the row at getRowCount() - 2, e.g. position 8 when
            // the adapter reports 10 rows.
            if (position == adapter.getRowCount() - 2) {
                holder.extraDivider.setVisibility(View.GONE);
            }

            holder.imagesLayout.setVisibility(View.GONE);
            holder.firstImage.setVisibility(View.GONE);
            holder.secondImage.setVisibility(View.GONE);
            holder.thirdImage.setVisibility(View.GONE);

            holder.likeCountText.setText("0");
            holder.replyCountText.setText(thread.replies + "");
        }

        final View clickedView = v;
        // The result of ReadStateStore.isRead(thread) decides the initial read colouring.
        setItemReadState(v, ReadStateStore.getInstance().isRead(thread));

        // A tap notifies the listener first, then stores the read state and recolours this same
        // row view.
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thread != null && itemClickListener != null) {
                    itemClickListener.onItemClick(position, thread);
                    ReadStateStore.getInstance().markRead(thread);
                    setItemReadState(clickedView, true);
                }
            }
        });
        return v;
    }

    public void enableSummary() {
        summaryEnabled = true;
    }

    @Override
    protected void initRequests() {
        super.initRequests();
        listCache = new HashMap<com.mob.bbssdk.gui.sort.SelectType, ArrayList<ThreadDetail>>();
        setOnRequestListener(new OnRequestListener() {

            @Override
            public void onRequest(final int page, final PagedAdapter.PageCallback callback) {
                // Only page 1 goes to the server; page 2 and above get success with an empty list.
                if (page != 1) {
                    ArrayList<ThreadDetail> empty = new ArrayList<ThreadDetail>();
                    callback.onPageResult(true, false, empty);
                } else {
                    ForumApi.getThreadList(String.valueOf(forumId), new ForumApi.ThreadListCallback() {
                        @Override
                        public void onResult(boolean success, ArrayList<ThreadDetail> threadList) {
                            if (!success) {
                                // On failure the cached list for the current orderType is emptied,
                                // or created empty if it is missing (page is always 1 here), and
                                // the callback gets null rows.
                                ArrayList<ThreadDetail> cache = listCache.get(orderType);
                                if (cache == null) {
                                    cache = new ArrayList<ThreadDetail>();
                                } else if (page <= 1) {
                                    cache.clear();
                                }
                                listCache.put(orderType, cache);
                                callback.onPageResult(false, false, null);
                            } else {
                                ArrayList<ThreadDetail> cache = listCache.get(orderType);
                                if (cache == null) {
                                    cache = new ArrayList<ThreadDetail>();
                                } else if (page <= 1) {
                                    cache.clear();
                                }
                                if (null != threadList) {
                                    cache.addAll(threadList);
                                }
                                listCache.put(orderType, cache);
                                // New threads replace the cached list. The second flag is true
                                // only for a full page: with pageSize 10, 10 threads give true and
                                // 7 give false.
                                callback.onPageResult(true,
                                        threadList != null && threadList.size() == pageSize, threadList);
                            }
                        }
                    });
                }
            }
        });
        // With the list divider at 0, rows are separated only by the item views' own dividers set
        // in getView.
        adapter.getListView().setDividerHeight(0);
    }

    public void setOnItemClickListener(
            com.mob.bbssdk.gui.views.ForumThreadListView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setQuery(Long forumId, com.mob.bbssdk.gui.sort.SelectType orderType,
                         SortType orderField, Integer pageSize) {
        // The current pageSize is clamped first, and then a non-null argument replaces it with at
        // most 20. Null arguments keep the old values. For example, setQuery(5L, null, null, 50)
        // sets forumId 5 and pageSize 20 and leaves orderType and orderField unchanged.
        if (this.pageSize > 20) {
            this.pageSize = 20;
        }
        if (forumId != null) {
            this.forumId = forumId;
        }
        if (orderType != null) {
            this.orderType = orderType;
        }
        if (orderField != null) {
            this.orderField = orderField;
        }
        if (pageSize != null) {
            this.pageSize = Math.min(pageSize, 20);
        }
    }

    public void refresh() {
        refresh(true);
    }

    public Integer getPostItemLayoutId() {
        return null;
    }
}
