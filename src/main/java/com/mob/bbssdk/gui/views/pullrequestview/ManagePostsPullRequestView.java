/*
 * Shows a paged list of the signed-in user's threads with a status label, a delete icon and
 * tappable images, and keeps threads the caller has marked for removal out of that list. Each page
 * request loads the user profile, fetches threads by the user's uid and strips any thread whose
 * tid matches one in the items list before passing the page to the adapter callback. addItem adds
 * to that same list and at once strips matching rows already shown, so removed threads also stay
 * hidden on later page loads. Delete and row taps go to caller-set listeners, which may be null.
 */
package com.mob.bbssdk.gui.views.pullrequestview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.R;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.image.DimensionUtils;
import com.mob.bbssdk.gui.pages.forum.DialogView;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ManagePostsPullRequestView extends BasePullRequestView<ThreadDetail> {
    /**
     * Colour applied to each status label in getView; setStatusTvColor replaces it, and rows take
     * the new colour the next time they are bound.
     */
    private int statusTextColor = Color.parseColor("#FF7DA1");
    private OnDelIconClickListener delIconClickListener;
    private OnPostItemClickListener postItemClickListener;
    /**
     * A value of -1 hides the delete icon in getView; any other value is used as the icon's image
     * resource.
     */
    private int delIconRes = R.drawable.bbs_nav_icon_delete_nor;
    /**
     * Threads hidden by tid; grows through addItem and is not cleared here, so every later page is
     * filtered against all of them.
     */
    private ArrayList<ThreadDetail> items = new ArrayList<ThreadDetail>();

    public interface OnDelIconClickListener {
        public void onDelIconClick(ThreadDetail detail);
    }

    public interface OnPostItemClickListener {
        public void onItemClick(ThreadDetail detail);
    }

    public ManagePostsPullRequestView(Context context) {
        super(context);
    }

    @Override
    protected void initRequests() {
        super.initRequests();
        setOnRequestListener(new OnRequestListener() {
            @Override
            public void onRequest(int page, final PagedAdapter.PageCallback callback) {
                // With no profile, the page is reported as failed with no items and no further
                // pages, and no request is sent.
                final UserProfile me = BbsUiFactory.getInstance().loadUserProfile(false);
                if (me == null) {
                    callback.onPageResult(false, false, null);
                } else {
                    ServiceLocator.getService(PortalApi.class).getThreadsByForum(me.uid,
                            page, pageSize, false, new Callback<ArrayList<ThreadDetail>>() {
                                @Override
                                public void onSuccess(Request req, int total, ArrayList<ThreadDetail> threadDetails) {

                                    // Filters the fetched page in place, so the list passed on
                                    // below, and judged by hasMore, is the one without hidden
                                    // tids.
                                    removeItems(threadDetails, items);

                                    callback.onPageResult(true, hasMore(threadDetails), threadDetails);
                                }

                                @Override
                                public void onFailure(Request req, int total, int errCode, Throwable t) {
                                    callback.onPageResult(false, false, null);
                                }
                            });
                }
            }
        });
        // Rows draw their own bottomDivider in getView, so the list's divider is set to zero
        // height.
        adapter.getListView().setDividerHeight(0);
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent) {
        final ThreadDetail thread = getItem(position);
        // getPostView may reuse convertView; the settings below apply only when its tag is a
        // PostViewHolder, and each visibility is set explicitly because a recycled row may carry
        // another row's state.
        convertView = ItemViewFactory.getInstance().getPostView(thread, convertView, parent, null);

        Object tag = convertView.getTag();
        if (tag instanceof ItemViewFactory.PostViewHolder) {
            final ItemViewFactory.PostViewHolder mViewHolder = (ItemViewFactory.PostViewHolder) tag;
            mViewHolder.authorLayout.setVisibility(View.GONE);
            mViewHolder.manageLayout.setVisibility(View.VISIBLE);

            final View.OnClickListener imgOnClickListener;
            ViewGroup.LayoutParams lp = mViewHolder.contentLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                // Only the top margin changes, to 10dp converted to pixels; the other three
                // margins keep their current values.
                mp.setMargins(mp.leftMargin, DimensionUtils.dipToPx(10), mp.rightMargin, mp.bottomMargin);
                mViewHolder.contentLayout.setLayoutParams(mp);
            }
            mViewHolder.bottomDivider.setVisibility(View.VISIBLE);
            mViewHolder.extraDivider.setVisibility(View.GONE);
            // The row at index getRowCount() - 2 gets no bottom divider; with 6 rows that is
            // position 4.
            if (position == adapter.getRowCount() - 2) {
                mViewHolder.bottomDivider.setVisibility(View.GONE);
            }

            imgOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's id picks the starting image: first 0, second 1, third 2;
                    // an id matching none of them falls back to 0.
                    int currentItem = 0;
                    if (v.getId() == mViewHolder.firstImage.getId()) {
                        currentItem = 0;
                    } else if (v.getId() == mViewHolder.secondImage.getId()) {
                        currentItem = 1;
                    } else if (v.getId() == mViewHolder.thirdImage.getId()) {
                        currentItem = 2;
                    }

                    // Reads the row again at click time using the captured position and copies its
                    // image list into an array for the viewer dialog.
                    ThreadDetail data = getItem(position);
                    String[] urls = new String[data.images.size()];
                    for (int i = 0; i < data.images.size(); i++) {
                        urls[i] = data.images.get(i);
                    }
                    DialogView dialogView = BbsUiFactory.getInstance().createDialogView();
                    dialogView.setImages(urls, currentItem);
                    dialogView.show(getContext());
                }
            };
            mViewHolder.firstImage.setOnClickListener(imgOnClickListener);
            mViewHolder.secondImage.setOnClickListener(imgOnClickListener);
            mViewHolder.thirdImage.setOnClickListener(imgOnClickListener);

            mViewHolder.statusText.setVisibility(View.VISIBLE);
            mViewHolder.statusText.setTextColor(statusTextColor);
            // displayOrder of 0 or more shows the approved label, -2 the pending label and -3 the
            // rejected label; -1 and other negatives set no text here.
            if (thread.displayOrder >= 0) {
                mViewHolder.statusText.setText("已通过");
            } else if (thread.displayOrder == -2) {
                mViewHolder.statusText.setText("审核中");
            } else if (thread.displayOrder == -3) {
                mViewHolder.statusText.setText("审核未通过");
            }

            mViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            if (delIconRes == -1) {
                mViewHolder.deleteIcon.setVisibility(View.GONE);
            } else {
                mViewHolder.deleteIcon.setImageResource(delIconRes);
            }
            // The listener captures the thread bound in this getView call, so a tap reports that
            // thread to delIconClickListener if one is set.
            mViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delIconClickListener != null) {
                        delIconClickListener.onDelIconClick(thread);
                    }
                }
            });
        }

        // A row tap goes to postItemClickListener, if set, with the thread bound to this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thread != null) {
                    if (postItemClickListener != null) {
                        postItemClickListener.onItemClick(thread);
                    }
                }
            }
        });
        return convertView;
    }

    public void addItem(ThreadDetail item) {
        // Remembers the item so future pages skip its tid too, then removes matching rows already
        // loaded and tells the adapter to redraw.
        items.add(item);
        removeItems(adapter.getItems(), items);
        adapter.notifyRowsChanged();
    }

    /**
     * 将与item中tid相同的项，从指定list中移除
     */
    private void removeItems(ArrayList<ThreadDetail> list, ArrayList<ThreadDetail> items) {
        // Maps each non-null entry's tid to its index; with duplicate tids the later index wins,
        // so only the last copy is matched. Example: list tids [5, 7, 9] and items tids [7] give
        // map {5:0, 7:1, 9:2}, index 1 is nulled, and the final pass leaves [5, 9].
        Map<Object, Integer> temMap = new HashMap<Object, Integer>();
        Log.d("qrs", "delListFromList: size = " + list.size());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                Log.d("qrs", "delListFromList: tid=" + list.get(i).tid + "  displayOrder=" + list.get(i).displayOrder);
                temMap.put(list.get(i).tid, i);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            Integer index = temMap.get(items.get(i).tid);
            if (index != null) {
                // Marking with null instead of removing keeps the indices stored in the map valid
                // while this loop runs.
                list.set(index, null);
            }
        }

        // Walks backwards so removing an entry does not shift the indices still to be checked;
        // nulls already present in the list are removed as well.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null) {
                list.remove(i);
            }
        }
    }

    public void setStatusTvColor(int color) {
        statusTextColor = color;
    }

    public void setOnDelIconClickListener(OnDelIconClickListener delIconClickListener) {
        this.delIconClickListener = delIconClickListener;
    }

    public void setOnPostItemClickListener(OnPostItemClickListener postItemClickListener) {
        this.postItemClickListener = postItemClickListener;
    }
}
