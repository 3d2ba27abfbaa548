/*
 * Turns the SDK's pull-to-refresh list into a manage view of the current forum user's own threads.
 * initRequests fetches each page from PortalApi by the profile's uid, the adapter's total and
 * pageSize, and filters it before handing it to the page callback. getView reshapes the SDK post
 * row, hiding author, counts and comment views, and wires thumbnail, delete-icon and row clicks to
 * the image dialog and the two listeners. removePost and the page callback share removedPosts, so
 * one removal filters both the loaded rows and every later page.
 */
package com.lanrero.phone.bbs.postlist;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrero.phone.R;
import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.image.DimensionUtils;
import com.mob.bbssdk.gui.pages.forum.DialogView;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.gui.views.pullrequestview.BasePullRequestView;
import com.mob.bbssdk.gui.views.pullrequestview.ManagePostsPullRequestView;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post list whose rows show a review status, a delete icon and the post images. Posts passed to
 * removePost are kept out of the shown data.
 */
public class PostListView extends BasePullRequestView<ThreadDetail> {

    private String uid;
    private String token;
    /**
     * Read in getView, so a colour set through setStatusTvColor applies only to rows bound after
     * the call.
     */
    private int statusTextColor = Color.parseColor("#FF7DA1");
    private ManagePostsPullRequestView.OnDelIconClickListener delIconListener;
    private ManagePostsPullRequestView.OnPostItemClickListener onPostListener;
    /**
     * A value of -1 hides the delete icon on every row; any other value is used as a drawable
     * resource.
     */
    private int deleteIconRes = R.drawable.bbs_nav_icon_delete_nor;
    /**
     * Shared by removePost and the page callback, so a removed thread stays out when a refresh or
     * a later page returns it again.
     */
    private ArrayList<ThreadDetail> removedPosts = new ArrayList<>();

    public PostListView(Context context) {
        super(context);
    }

    @Override
    protected void initRequests() {
        super.initRequests();
        // Each page holds the current forum user's threads; posts passed to removePost stay out.
        setOnRequestListener(new OnRequestListener() {
            @Override
            public void onRequest(int total, final PagedAdapter.PageCallback pageCallback) {
                UserProfile me = BbsUiFactory.getInstance().loadUserProfile(false);
                // Without a loaded profile there is no uid to query, so the page is reported as a
                // success with no more pages and null data.
                if (me == null) {
                    pageCallback.onPageResult(true, false, null);
                    return;
                }
                ServiceLocator.getService(PortalApi.class).getThreadsByForum(me.uid, total, pageSize, false,
                        new Callback<ArrayList<ThreadDetail>>() {
                            @Override
                            public void onSuccess(Request req, int code, ArrayList<ThreadDetail> threads) {
                                // removeItems edits threads in place, so both hasMore and the page
                                // callback see the filtered list.
                                removeItems(threads, removedPosts);
                                pageCallback.onPageResult(true, hasMore(threads), threads);
                            }

                            @Override
                            public void onFailure(Request req, int code, int errCode, Throwable t) {
                                // A failed request reports false with no more pages and null data.
                                pageCallback.onPageResult(false, false, null);
                            }
                        });
            }
        });
        // Rows show their own bottomDivider (see getView), so the list divider height is set to 0.
        adapter.getListView().setDividerHeight(0);
    }

    @Override
    protected View getView(final int position, View view, ViewGroup parent) {
        final ThreadDetail thread = getItem(position);
        // The SDK factory builds or reuses the row; the customisation below runs only when its tag
        // is a PostViewHolder, otherwise the stock row is returned with just the row click
        // listener.
        View convertView = ItemViewFactory.getInstance().getPostView(thread, view, parent, null);
        Object tag = convertView.getTag();
        if (tag instanceof ItemViewFactory.PostViewHolder) {
            final ItemViewFactory.PostViewHolder viewHolder = (ItemViewFactory.PostViewHolder) tag;
            viewHolder.authorLayout.setVisibility(GONE);
            viewHolder.manageLayout.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = viewHolder.contentLayout.getLayoutParams();
            // Only MarginLayoutParams carry margins; the top margin becomes 10dp and the other
            // three are kept.
            if (params instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.setMargins(marginParams.leftMargin, DimensionUtils.dipToPx(10), marginParams.rightMargin, marginParams.bottomMargin);
                viewHolder.contentLayout.setLayoutParams(marginParams);
            }

            viewHolder.bottomDivider.setVisibility(VISIBLE);
            viewHolder.extraDivider.setVisibility(GONE);
            // One listener serves all three thumbnails and works out from the clicked view's id
            // where the dialog should start.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0, 1 or 2 matches firstImage, secondImage or thirdImage, and any other view falls back to 0.
                    int clickedImgIdx = 0;
                    if (v.getId() == viewHolder.firstImage.getId()) {
                        clickedImgIdx = 0;
                    } else if (v.getId() == viewHolder.secondImage.getId()) {
                        clickedImgIdx = 1;
                    } else if (v.getId() == viewHolder.thirdImage.getId()) {
                        clickedImgIdx = 2;
                    }
                    // The item is looked up again by position at click time, and all its image
                    // URLs are copied into an array so the dialog can page through every image,
                    // starting at the clicked one.
                    List<String> data = getItem(position).images;
                    String[] images = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        images[i] = data.get(i);
                    }
                    DialogView dialogView = BbsUiFactory.getInstance().createDialogView();
                    dialogView.setImages(images, clickedImgIdx);
                    dialogView.show(getContext());
                }
            };
            viewHolder.firstImage.setOnClickListener(listener);
            viewHolder.secondImage.setOnClickListener(listener);
            viewHolder.thirdImage.setOnClickListener(listener);
            viewHolder.statusText.setVisibility(VISIBLE);
            viewHolder.statusText.setTextColor(statusTextColor);
            // Status comes from displayOrder: 0 or more shows 已通过, -2 shows 审核中, -1 or -3 shows
            // 审核未通过; any other value leaves the text as it was.
            if (thread.displayOrder >= 0) {
                viewHolder.statusText.setText("已通过");
            } else if (thread.displayOrder == -2) {
                viewHolder.statusText.setText("审核中");
            } else if(thread.displayOrder == -3 || thread.displayOrder == -1) {
                viewHolder.statusText.setText("审核未通过");
            }
            viewHolder.deleteIcon.setVisibility(VISIBLE);
            if (deleteIconRes == -1) {
                viewHolder.deleteIcon.setVisibility(GONE);
            } else {
                viewHolder.deleteIcon.setImageResource(deleteIconRes);
            }
            // The listener captures this row's thread, so each bind replaces it and a reused view
            // reports the item it currently shows.
            viewHolder.deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delIconListener != null) {
                        delIconListener.onDelIconClick(thread);
                    }
                }
            });
            viewHolder.timeText.setText(thread.strPOITitle);
            viewHolder.manageLayout.setText(thread.strPOITitle);

            viewHolder.imagesLayout.setVisibility(GONE);
            viewHolder.replyCountText.setVisibility(GONE);
            viewHolder.likeCountText.setVisibility(GONE);
            convertView.findViewById(R.id.bbs_item_forumpost_layoutCommentView)
                    .setVisibility(GONE);
        }
        // This is set on every row, with or without the holder, and clicks do nothing without a
        // listener.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thread != null) {
                    if (onPostListener != null) {
                        onPostListener.onItemClick(thread);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * removedPosts is never cleared, so each call removes from the list data every post added so
     * far, matched by tid.
     */
    public void removePost(ThreadDetail post) {
        removedPosts.add(post);
        // Filters the list returned by adapter.getItems() against every removal so far, then
        // notifyRowsChanged redraws the rows.
        removeItems(adapter.getItems(), removedPosts);
        adapter.notifyRowsChanged();
    }

    /**
     * Removes in place every item of dataList whose tid matches a tid in findData: first map each
     * non-null item's tid to its index, then set matched slots to null, then drop the nulls. Null
     * entries already in dataList are dropped too. If dataList holds a tid twice, the map keeps
     * only the last index, so the earlier copy stays. Example: tids [5, 7, 9] with findData tids
     * [7] gives index 1 set to null, leaving [5, 9].
     */
    private void removeItems(ArrayList<ThreadDetail> dataList, ArrayList<ThreadDetail> findData) {
        Map<Object, Integer> positionInData = new HashMap<>();
        Log.d("PostListView", "delListFromList: size = " + dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                Log.d("PostListView", "delListFromList: tid=" + dataList.get(i).tid + "  displayOrder=" + dataList.get(i).displayOrder);
                positionInData.put(dataList.get(i).tid, i);
            }
        }
        for (int i = 0; i < findData.size(); i++) {
            Integer position = positionInData.get(findData.get(i).tid);
            if (position != null) {
                dataList.set(position, null);
            }
        }
        // Walking backwards keeps the indexes still to be checked valid while each remove shifts
        // later items left.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (dataList.get(i) == null) {
                dataList.remove(i);
            }
        }
    }


    public void setUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public void setStatusTvColor(int color) {
        statusTextColor = color;
    }

    /**
     * 设置删除小图标的listener
     */
    public void setOnDelIconClickListener(ManagePostsPullRequestView.OnDelIconClickListener onIconListener) {
        this.delIconListener = onIconListener;
    }

    public void setOnPostItemClickListener(ManagePostsPullRequestView.OnPostItemClickListener onPostListener) {
        this.onPostListener = onPostListener;
    }

}
