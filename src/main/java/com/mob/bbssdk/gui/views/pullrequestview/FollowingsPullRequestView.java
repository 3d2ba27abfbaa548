/*
 * Shows a pull-to-refresh list of SearchFilter records for one user id, loaded page by page
 * through PortalApi.getSubforums, and draws each record as a user row that can be followed.
 * initRequests registers a listener that the base view calls for each page. That listener passes
 * the results, or the failure, back through PagedAdapter.PageCallback. getView binds the avatar,
 * name and follow state, then wires two icon handlers that call the portal API and swap the icons
 * on success, plus a row handler that opens a post page. userId is read when each page is
 * requested, so setUserId must run before loading for the id to apply.
 */
package com.mob.bbssdk.gui.views.pullrequestview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.LoginManager;
import com.mob.bbssdk.gui.utils.ErrorUtils;
import com.mob.bbssdk.gui.pages.user.PostItem;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.gui.views.GlideImageView;
import com.mob.bbssdk.model.SearchFilter;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

import java.util.List;

public class FollowingsPullRequestView extends BasePullRequestView<SearchFilter> {

    /**
     * Stays null until setUserId is called; each page request reads the value current at that
     * moment.
     */
    private Integer userId = null;

    public FollowingsPullRequestView(Context context) {
        super(context);
    }

    public FollowingsPullRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowingsPullRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置用户id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    protected void initRequests() {
        // The base setup runs first, then this listener is attached so the base view can ask for
        // pages.
        super.initRequests();
        setOnRequestListener(new BasePullRequestView.OnRequestListener() {
            @Override
            public void onRequest(int page, final PagedAdapter.PageCallback callback) {
            	PortalApi api = ServiceLocator.getService(PortalApi.class);
                // Passes the requested page number and the inherited pageSize straight through to
                // the API.
                api.getSubforums(userId, page, pageSize, false, new Callback<List<SearchFilter>>() {

                    @Override
                    public void onSuccess(Request req, int last_page, List<SearchFilter> subforums) {
                        // Whether more pages follow is decided from the returned list, not from the
                        // last_page argument.
                        callback.onPageResult(true, hasMore(subforums), subforums);
                    }

                    @Override
                    public void onFailure(Request req, int rspCode, int actCode, Throwable t) {
                        // A failure reports no success, no further pages and a null list, so the
                        // adapter can stop paging.
                        callback.onPageResult(false, false, null);
                    }
                });
            }
        });
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built only when there is no recycled view: ItemViewFactory gets the first
        // chance, and bbs_item_following is inflated only if the factory returns null.
        if (convertView == null) {
            convertView = ItemViewFactory.getInstance().createView(convertView, parent);
            if (convertView == null) {
                convertView = inflater.inflate(ResourceLookup.getLayoutId(getContext(), "bbs_item_following"), parent, false);
            }
        }
        final GlideImageView aivAvatar = (GlideImageView) convertView.findViewById(ResourceLookup.getViewId(getContext(), "aivAvatar"));
        TextView textViewName = (TextView) convertView.findViewById(ResourceLookup.getViewId(getContext(), "textViewName"));
        final ImageView imageViewFollow = (ImageView) convertView.findViewById(ResourceLookup.getViewId(getContext(), "imageViewFollow"));
        final ImageView imageViewUnfollow = (ImageView) convertView.findViewById(ResourceLookup.getViewId(getContext(), "imageViewUnfollow"));

        final SearchFilter item = getItem(position);
        // Clearing first keeps a recycled row from showing the previous item's avatar while the
        // new URL loads.
        aivAvatar.clear();
        aivAvatar.setImageUrl(item.query, null);

        //name
        textViewName.setText(item.order);

        //follow
        if (item.more != null && item.more) {
            // item.more is a Boolean, and null counts as not followed: more=true shows the
            // unfollow icon, while false or null shows the follow icon.
            imageViewUnfollow.setVisibility(View.VISIBLE);
            imageViewFollow.setVisibility(View.GONE);
        } else {
            imageViewUnfollow.setVisibility(View.GONE);
            imageViewFollow.setVisibility(View.VISIBLE);
        }

        //imageViewUnfollow 取消关注监听
        imageViewUnfollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Listeners are set again on every bind, so a recycled row's handlers always use
            	// the current item and its icons.
            	PortalApi api = ServiceLocator.getService(PortalApi.class);
                api.followTag( item.pageIndex, false, new Callback<Boolean>() {

                    @Override
                    public void onSuccess(Request req, int last_page, Boolean followStatus) {
                        // Only the icons are swapped here; item.more keeps its old value, so a
                        // later rebind draws from that value.
                        imageViewUnfollow.setVisibility(View.GONE);
                        imageViewFollow.setVisibility(View.VISIBLE);
                        ToastUtils.show(getContext(), ResourceLookup.getStringId(getContext(), "bbs_unfollow_success"));
                    }

                    @Override
                    public void onFailure(Request req, int rspCode, int actCode, Throwable t) {
                        // Failures go to ErrorUtils with the action code, and the icons are left
                        // as they were.
                        ErrorUtils.handleError(getContext(), actCode, t);
                    }
                });
            }
        });

        //imageViewFollow 关注监听
        imageViewFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile loggedInUser = LoginManager.getLoggedInUser();
                // With no logged-in user the request goes ahead; for example, uid 42 with
                // pageIndex 42 shows a toast and makes no API call.
                if (loggedInUser != null && item.pageIndex == loggedInUser.uid) {
                    ToastUtils.show(getContext(), ResourceLookup.getStringId(getContext(), "bbs_cant_follower_yourself"));
                }else{
                	PortalApi api = ServiceLocator.getService(PortalApi.class);
                    api.followForum(item.pageIndex, false, new Callback<Boolean>() {

                        @Override
                        public void onSuccess(Request req, int last_page, Boolean followStatus) {
                            // Mirrors the unfollow handler: icons flip on success, and item.more
                            // stays unchanged.
                            imageViewUnfollow.setVisibility(View.VISIBLE);
                            imageViewFollow.setVisibility(View.GONE);
                            ToastUtils.show(getContext(), ResourceLookup.getStringId(getContext(), "bbs_follow_success"));
                        }

                        @Override
                        public void onFailure(Request req, int rspCode, int actCode, Throwable t) {
                            ErrorUtils.handleError(getContext(), actCode, t);
                        }
                    });
                }
            }
        });

        // Tapping anywhere else on the row opens a post page for the user id held in
        // item.pageIndex.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItem postItem = BbsUiFactory.getInstance().createPostItem();
                postItem.setUid(item.pageIndex);
                postItem.show(getContext());
            }
        });
        return convertView;
    }

}
