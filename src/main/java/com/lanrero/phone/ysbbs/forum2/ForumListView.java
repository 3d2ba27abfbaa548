/*
 * Shows forum sections as grouped cards in a pull-to-refresh list. GroupAdapter fetches the whole
 * forum list in one request, and groupByForum splits it into groups of forums that share the same
 * fup value. Each group becomes one list row whose container holds one child view per forum.
 * groupByForum also refills groupExpanded with one flag per group, and getContentView reads the
 * flag at the row's position to give the container either its full height or zero. The header view
 * is attached when forums arrive and detached when the list comes back empty or the request fails.
 */
package com.lanrero.phone.ysbbs.forum2;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.phone.R;
import com.lanrero.phone.ysbbs.forum.ForumApi;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.gui.views.ForumForumView;
import com.mob.bbssdk.gui.views.GlideImageView;
import com.mob.bbssdk.util.StringUtils;
import com.mob.tools.views.PullToRefreshView;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 论坛板块列表
 */
public class ForumListView extends ForumForumView {

    public ForumListView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate((ResourceLookup.getLayoutId(getContext(), "bbs_ys_forumforum")), null);
    }

    @Override
    protected View createItemView(Forum forum, ViewGroup parent) {
        // getContentView calls this once per forum with a null Forum and adds the result to the
        // group container itself, which is why the view is inflated against parent without
        // attaching.
        return LayoutInflater.from(getContext()).inflate(ResourceLookup.getLayoutId(getContext(), "bbs_ys_subject_list_item"), parent, false);
    }

    /**
     * getContentView calls this for every row and inflates the same layout itself if an override
     * returns null.
     */
    protected View newGroupView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(ResourceLookup.getLayoutId(getContext(), "bbs_ys_subject_group_list_item"), parent, false);
    }

    @Override
    protected void loadData() {
        // Only asks the list to redraw its rows; groups, forums and the adapter rows are already
        // set in loadPage before this runs.
        listView.notifyRowsChanged();
    }

    @Override
    public PagedAdapter getAdapter() {
        return new GroupAdapter(this);
    }

    /**
     * One expanded flag per group row, indexed by row position. groupByForum clears it and refills
     * it with true for every group, so after each load all groups start expanded.
     */
    private ArrayList<Boolean> groupExpanded = new ArrayList<>();

    private class GroupAdapter extends PagedAdapter<List<Forum>> {

        private GroupAdapter(PullToRefreshView listPage) {
            super(listPage);
        }

        @Override
        public void onRefreshed(boolean isLoad) {
            super.onRefreshed(isLoad);
            // After the base handling, emptyView becomes INVISIBLE (keeping its space) whenever
            // groups holds at least one entry.
            if (null != ForumListView.this.groups && ForumListView.this.groups.size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void loadPage(int page, final PageCallback callback) {
            // The page number is not passed on: every request fetches the full forum list and
            // reports false for the second onPageResult flag.
            ForumApi.getForumList(new ForumApi.ForumListCallback() {
                @Override
                public void onResult(boolean success, ArrayList<Forum> forumList) {
                    if (success) {
                        if (forumList != null && !forumList.isEmpty()) {
                            // Adds the header only when none is attached, so repeated refreshes do
                            // not stack copies of headerView. This assumes it is the only header.
                            if (ForumListView.this.listView.getListView().getHeaderViewsCount() == 0) {
                                ForumListView.this.listView.getListView().addHeaderView(ForumListView.this.headerView);
                            }
                            // groupByForum runs as the callback argument, so groupExpanded is
                            // refilled before the adapter receives the grouped rows and before
                            // loadData redraws them.
                            ForumListView.this.groups = ForumListView.this.buildGroups(forumList);
                            ForumListView.this.forums = forumList;
                            callback.onPageResult(true, false, groupByForum(forumList));
                            ForumListView.this.loadData();
                        } else {
                            // A null or empty list detaches the header if one is attached and
                            // hands null rows to the callback with success true.
                            if (ForumListView.this.listView.getListView().getHeaderViewsCount() > 0) {
                                ForumListView.this.listView.getListView().removeHeaderView(ForumListView.this.headerView);
                            }
                            callback.onPageResult(true, false, null);
                        }
                    } else {
                        // On failure the header is detached on API 19 and above but only hidden
                        // with GONE below it; either way the callback gets success false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (ForumListView.this.listView.getListView().getHeaderViewsCount() > 0) {
                                ForumListView.this.listView.getListView().removeHeaderView(ForumListView.this.headerView);
                            }
                        } else {
                            ForumListView.this.headerView.setVisibility(GONE);
                        }
                        callback.onPageResult(false, false, null);
                    }

                }
            });
        }


        @Override
        public View getContentView(final int position, View convertView, ViewGroup parent) {
            final List<Forum> list = getRowItem(position);
            // A fresh group view is inflated on every call, so the item container starts empty
            // before the forums below are added to it.
            View view = newGroupView(parent);
            if (view == null) {
                view = LayoutInflater.from(getViewContext()).inflate(ResourceLookup.getLayoutId(getViewContext(), "bbs_ys_subject_group_list_item"), parent, false);
            }

            LinearLayout itemContainer = (LinearLayout) view.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_theme0_itemContainer"));
            TextView tvGroupName = (TextView) view.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_theme0_groupName"));
            ImageView ivGroupIcon = (ImageView) view.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_theme0_groupIcon"));


            // A null group list leaves the inflated view unfilled, with the container height taken
            // from the layout.
            if (list != null) {
                int containerHeight = 0;
                for (int index = 0; index < list.size(); index++) {

                    Forum forum = list.get(index);

                    // Null entries add no child and no height, but they still count in index,
                    // which the divider check below compares with list.size().
                    if (null == forum) {
                        continue;
                    }

                    View itemView = ForumListView.this.createItemView(null, parent);
                    // Each child adds ResourceLookup.dpToPx(getViewContext(), 65) to the container height. For
                    // example, three forums give three times that value.
                    containerHeight += ResourceLookup.dpToPx(getViewContext(), 65);
                    itemContainer.addView(itemView);


                    GlideImageView asyImageView = (GlideImageView) itemView.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_subject_listitem_asyImageView"));
                    TextView tvTitle = (TextView) itemView.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_subject_listitem_textViewTitle"));
                    TextView tvLabel = (TextView) itemView.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_subject_listitem_textViewLabel"));
                    TextView tvDes = (TextView) itemView.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_subject_listitem_textViewDes"));
                    View divider = itemView.findViewById(ResourceLookup.getViewId(getViewContext(), "bbs_subject_listitem_viewDivider"));

                    // Only the last entry hides its divider; with three forums, indexes 0 and 1
                    // show one and index 2 does not.
                    if (index == list.size() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }

                    // The today label is hidden when the base view's hideTodayPosts is set or the
                    // count is zero, but its text is filled in either way.
                    if (ForumListView.this.hideTodayPosts || forum.todayposts == 0) {
                        tvLabel.setVisibility(View.GONE);
                    } else {
                        tvLabel.setVisibility(View.VISIBLE);
                    }
                    tvLabel.setText(String.format(Locale.getDefault(), "今日：%d", forum.todayposts));

                    // Title and icon belong to the whole row, so each forum with a non-empty
                    // groupName overwrites them and the last such forum wins; only the exact name
                    // 明星讨论区 picks the star icon and makes that forum's image circular.
                    if (!TextUtils.isEmpty(forum.groupName)) {
                        tvGroupName.setText(forum.groupName);
                        if (TextUtils.equals(forum.groupName, "明星讨论区")) {
                            ivGroupIcon.setImageResource(R.drawable.bbs_ys_group_icon_star);
                            asyImageView.setCircle();
                        } else {
                            ivGroupIcon.setImageResource(R.drawable.bbs_ys_group_icon_hot);
                        }
                    }

                    // CENTER_CROP is set only when a picture URL exists. The second setImageUrl
                    // argument is defaultGroupIcon when fid is 0 and defaultForumIcon otherwise.
                    if (!TextUtils.isEmpty(forum.forumPic)) {
                        asyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    asyImageView.setImageUrl(forum.forumPic, forum.fid == 0 ? ForumListView.this.defaultGroupIcon : ForumListView.this.defaultForumIcon);
                    tvTitle.setText(forum.name);
                    // A null or empty description is replaced with an empty string on the Forum
                    // object itself, so the model keeps that value after this row is bound.
                    if (StringUtils.isEmpty(forum.description)) {
                        forum.description = "";
                    }
                    tvDes.setText(Html.fromHtml(forum.description));
                    ForumListView.this.bindItemView(forum, itemView);

                }

                //动态计算container的高度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
                // Needs an entry in groupExpanded at this position, which groupByForum supplies
                // for each group it returns. An expanded group gets the summed height, and a
                // collapsed one gets 0, so its forums take no space.
                boolean isExpanded = groupExpanded.get(position);
                if (isExpanded) {
                    layoutParams.height = containerHeight;
                } else {
                    layoutParams.height = 0;
                }
                itemContainer.setLayoutParams(layoutParams);
            }

            return view;
        }
    }

    /**
     * 对Forum进行分组
     */
    private ArrayList<ArrayList<Forum>> groupByForum(ArrayList<Forum> list) {
        // Groups forums by the fup of each group's first member, keeping groups in order of first
        // appearance and forums in input order. For example, fup values 1, 2, 1, 3 give groups
        // [1st, 3rd], [2nd], [4th] and three true flags. A null or empty list returns an empty
        // result and leaves groupExpanded untouched.
        ArrayList<ArrayList<Forum>> result = new ArrayList<ArrayList<Forum>>();
        if (list == null || list.isEmpty()) {
            return result;
        }

        ArrayList<Forum> sublist = new ArrayList<Forum>();
        sublist.add(list.get(0));
        result.add(sublist);

        groupExpanded.clear();
        groupExpanded.add(true);

        // Each later forum joins the first group whose head has the same fup. Only after the last
        // group fails to match does it start a new group, and a true flag is added with it so
        // groupExpanded stays aligned with the result indexes.
        for (int i = 1; i < list.size(); i++) {
            Forum item = list.get(i);
            for (int j = 0; j < result.size(); j++) {
                List<Forum> curlist = result.get(j);
                if (curlist.get(0).fup == item.fup) {
                    curlist.add(item);
                    break;
                } else if (j == result.size() - 1) {
                    sublist = new ArrayList<Forum>();
                    sublist.add(item);
                    result.add(sublist);
                    groupExpanded.add(true);
                    break;
                }
            }
        }

        int count = 0;
        for (int i = 0; i < result.size(); i++) {
            count += result.get(i).size();
        }
        return result;
    }

}
