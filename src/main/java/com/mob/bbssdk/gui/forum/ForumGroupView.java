/*
 * Shows forum boards as collapsible groups in a pull-to-refresh list. GroupAdapter.loadPage
 * fetches the boards through ThreadApi.getBoards and attaches or detaches the list header
 * depending on whether any came back. It then hands the adapter rows built by groupByForum, one
 * list of forums per fup. groupByForum also resets expandStates to one expanded flag per group,
 * and getContentView reads that flag by row position, so grouping must happen before rows are
 * bound.
 */
package com.mob.bbssdk.gui.forum;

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

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.gui.R;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.gui.views.ForumForumView;
import com.mob.bbssdk.gui.views.GlideImageView;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.util.StringUtils;
import com.mob.tools.views.PullToRefreshView;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForumGroupView extends ForumForumView{
    /**
     * One flag per group row, indexed by row position; true gives the group's item container its
     * full summed height, false collapses it to zero.
     */
    private ArrayList<Boolean> expandStates = new ArrayList<Boolean>();
    public ForumGroupView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(){
        return LayoutInflater.from(getContext()).inflate(
                ResourceLookup.getLayoutId(getContext(), "bbs_ys_forumforum"), null);
    }

    @Override
    protected View createItemView(Forum forum,ViewGroup parent){
        return LayoutInflater.from(getContext()).inflate(
                ResourceLookup.getLayoutId(getContext(), "bbs_ys_subject_list_item"),parent, false);
    }

    /**
     * getContentView falls back to inflating this same layout if an override returns null.
     */
    protected View createGroupView(ViewGroup parent){
        return LayoutInflater.from(getContext()).inflate(
                ResourceLookup.getLayoutId(getContext(), "bbs_ys_subject_group_list_item"),parent, false);
    }

    /**
     * The rows are already in the adapter once loadPage has delivered them, so this only asks the
     * list to redraw its rows.
     */
    @Override
    protected void loadData(){
        listView.notifyRowsChanged();
    }

    @Override
    public PagedAdapter getAdapter() {
        // A new adapter is created on each call, with this view as its pull-to-refresh host.
        return new GroupAdapter(this);
    }

    private class GroupAdapter extends PagedAdapter<List<Forum>> {

        private GroupAdapter(PullToRefreshView ptrView) {
            super(ptrView);
        }

        /**
         * The empty view is hidden only when groups has at least one entry; otherwise this method
         * leaves its visibility alone.
         */
        @Override
        public void onRefreshed(boolean success) {
            super.onRefreshed(success);
            if (groups != null && groups.size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void loadPage(int page, PageCallback callback) {
            // The page number is ignored and the request always uses 0L and false, so every load
            // fetches the full board list as one result.
            ServiceLocator.getService(ThreadApi.class).getBoards(0L, false, new Callback<ArrayList<Forum>>() {
                @Override
                public void onSuccess(Request request, int statusCode, ArrayList<Forum> forums) {
                    if (forums == null || forums.isEmpty()) {
                        // Before API 19 a ListView accepts header views only before setAdapter, so
                        // older versions keep the header attached and toggle its visibility
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Checking the header count avoids removing a header when none is
                            // attached, and the matching check below avoids adding it twice.
                            if (listView.getListView().getHeaderViewsCount() > 0) {
                                listView.getListView().removeHeaderView(headerView);
                            }
                        } else {
                            headerView.setVisibility(View.GONE);
                        }
                        // An empty or null board list is still reported with true, but with no row
                        // data.
                        callback.onPageResult(true, false, null);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (listView.getListView().getHeaderViewsCount() == 0) {
                                listView.getListView().addHeaderView(headerView);
                            }
                        } else {
                            headerView.setVisibility(View.VISIBLE);
                        }
                        // groupByForum runs while the arguments for onPageResult are built, so
                        // expandStates already holds one flag per group before any row is bound.
                        groups = buildGroups(forums);
                        ForumGroupView.this.forums = forums;
                        callback.onPageResult(true, false, groupByForum(forums));
                        loadData();
                    }
                }

                @Override
                public void onFailure(Request request, int errorCode, int statusCode, Throwable t) {
                    // Failure detaches or hides the header the same way an empty result does, then
                    // reports false with no data.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (listView.getListView().getHeaderViewsCount() > 0) {
                            listView.getListView().removeHeaderView(headerView);
                        }
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                    callback.onPageResult(false, false, null);
                }
            });
        }

        @Override
        public View getContentView(final int position, View convertView, ViewGroup parent){
            // Each row item is one group: the forums that share a fup, kept in the order getBoards
            // returned them.
            List<Forum> forums = getRowItem(position);
            // convertView is never reused, so each call inflates a new group view, and item views
            // cannot pile up in a recycled container.
            View groupView = createGroupView(parent);
            if (groupView == null) {
                groupView = LayoutInflater.from(getContext()).inflate(
                        ResourceLookup.getLayoutId(getContext(), "bbs_ys_subject_group_list_item"), parent, false);
            }

            LinearLayout root = (LinearLayout) groupView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_theme0_itemContainer"));
            TextView tvGroup = (TextView) groupView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_theme0_groupName"));
            ImageView groupIcon = (ImageView) groupView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_theme0_groupIcon"));
             /*循环绑定forum子版块*/
            if (forums != null) {
                // Sums ResourceLookup.dpToPx(context, 65) once per non-null forum. The total becomes the
                // container height when the group is expanded.
                int height = 0;
                for (int i = 0; i < forums.size(); i++) {
                    Forum forum = forums.get(i);
                    if (forum != null) {
                        // createItemView ignores its forum argument, so null is passed; the
                        // forum's data is bound into the returned view below.
                        View itemView = createItemView(null, parent);
                        height += ResourceLookup.dpToPx(getContext(), 65);
                        root.addView(itemView);
                        GlideImageView ivForum = (GlideImageView) itemView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_subject_listitem_asyImageView"));
                        TextView tvTitle = (TextView) itemView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_subject_listitem_textViewTitle"));
                        TextView tvFollow = (TextView) itemView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_subject_listitem_textViewLabel"));
                        TextView tvSubtitle = (TextView) itemView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_subject_listitem_textViewDes"));
                        View divider = itemView.findViewById(ResourceLookup.getViewId(getContext(), "bbs_subject_listitem_viewDivider"));
                        // The divider is hidden only at the last index of the group list, so the
                        // final item has no trailing separator.
                        if (i == forums.size() - 1) {
                            divider.setVisibility(View.GONE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }

                        // The today label is visible only when hideTodayPosts is off and the count
                        // is nonzero; its text is set either way.
                        if (!hideTodayPosts && forum.todayposts != 0) {
                            tvFollow.setVisibility(View.VISIBLE);
                        } else {
                            tvFollow.setVisibility(View.GONE);
                        }
                        tvFollow.setText(String.format(Locale.getDefault(),"今日：%d",forum.todayposts));

                        // Every forum with a non-empty groupName rewrites the group title and
                        // icon, so the last such forum in the group decides them. The one named
                        // group gets the star icon and round forum images; any other name gets the
                        // hot icon.
                        if (!TextUtils.isEmpty(forum.groupName)) {
                            tvGroup.setText(forum.groupName);
                            if (TextUtils.equals(forum.groupName, "明星讨论区")) {
                                groupIcon.setImageResource(R.drawable.bbs_ys_group_icon_star);
                                ivForum.setCircle();
                            } else {
                                groupIcon.setImageResource(R.drawable.bbs_ys_group_icon_hot);
                            }
                        }


                        if (!TextUtils.isEmpty(forum.forumPic)) {
                            ivForum.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        // A forum with fid 0 gets defaultGroupIcon as its placeholder; any other
                        // fid gets defaultForumIcon.
                        ivForum.setImageUrl(forum.forumPic, forum.fid == 0L ? defaultGroupIcon : defaultForumIcon);
                        tvTitle.setText(forum.name);
                        // An empty description is set to "" on the forum model itself before
                        // Html.fromHtml renders it.
                        if (StringUtils.isEmpty(forum.description)) {
                            forum.description = "";
                        }
                        tvSubtitle.setText(Html.fromHtml(forum.description));
                        ForumGroupView.this.bindItemView(forum, itemView);
                    }
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
                // 设置展开收缩时Layout的高度
                if (expandStates.get(position)) {
                    lp.height = height;
                } else {
                    lp.height = 0;
                }
                root.setLayoutParams(lp);
            }
            return groupView;
        }
    }

    /**
     * Groups forums by fup, in order of first appearance. Example: fups [5,5,7,5] give groups
     * [[0,1,3],[2]] and expandStates [true,true]. With no forums, the result is empty and
     * expandStates is left unchanged.
     */
    private ArrayList<ArrayList<Forum>> groupByForum(ArrayList<Forum> forums) {
        ArrayList<ArrayList<Forum>> gs = new ArrayList<ArrayList<Forum>>();

        if (forums != null && forums.size() > 0) {

            ArrayList<Forum> g = new ArrayList<Forum>();
            g.add(forums.get(0));
            gs.add(g);
            expandStates.clear();
            expandStates.add(true);

            for (int i = 1; i < forums.size(); i++) {
                Forum forum = forums.get(i);
                for (int j = 0; j < gs.size(); j++) {
                    List<Forum> tmpGroup = gs.get(j);
                    // Only the group's first member is compared, which is enough because every
                    // member of a group shares that fup.
                    if (tmpGroup.get(0).fup == forum.fup) {
                        tmpGroup.add(forum);
                        break;
                    } else if (j == gs.size() - 1) {
                        g = new ArrayList<Forum>();
                        g.add(forum);
                        gs.add(g);
                        expandStates.add(true);
                        break;
                    }
                }
            }
        }
        return gs;

    }


}
