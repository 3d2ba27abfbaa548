/*
 * Lists the signed-in user's threads page by page and opens a thread's detail form when a row is
 * tapped. Each page request loads the user profile, asks the portal service for threads keyed by
 * the user's uid and passes the result with hasMore's verdict to the adapter callback; a missing
 * profile or a failed request ends paging with no items. Rows are built from a thread item layout
 * with author and reply information hidden and owner information shown.
 */
package com.mob.bbssdk.gui.views.pullrequestview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.gui.BbsUiFactory;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.pages.forum.FormField;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class PostsPullRequestView extends BasePullRequestView<ThreadDetail> {

    public PostsPullRequestView(Context context) {
        super(context);
    }

    public PostsPullRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostsPullRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initRequests() {
        super.initRequests();
        setOnRequestListener(new OnRequestListener() {
            @Override
            public void onRequest(int page, final PagedAdapter.PageCallback callback) {
                // A null profile is reported as a failed page with no more to load, so no request
                // is sent.
                final UserProfile me = BbsUiFactory.getInstance().loadUserProfile(true);
                if (me == null) {
                    callback.onPageResult(false, false, null);
                } else {
                    ServiceLocator.getService(PortalApi.class).getThreadsByForum(me.uid,
                            page, pageSize, false, new Callback<ArrayList<ThreadDetail>>() {
                                @Override
                                public void onSuccess(Request req, int total, ArrayList<ThreadDetail> threadDetails) {
                                    // hasMore decides from the returned list whether the adapter
                                    // will ask for another page.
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
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the layout resource looked up by name at run time; getThreadView may
        // reuse convertView.
        final View itemView = ItemViewFactory.getInstance().getThreadView(getItem(position), convertView, parent,
                ResourceLookup.getLayoutId(parent.getContext(), "bbs_item_defaultmythread"));
        Object tag = itemView.getTag();
        // Visibility changes apply only when the view carries a ThreadViewHolder tag, and each is
        // set explicitly because rows are recycled.
        if (tag instanceof ItemViewFactory.ThreadViewHolder) {
            ItemViewFactory.ThreadViewHolder mViewHolder = (ItemViewFactory.ThreadViewHolder) tag;
            mViewHolder.authorLayout.setVisibility(View.GONE);
            mViewHolder.replyInfoLayout.setVisibility(View.GONE);
            mViewHolder.ownerInfoLayout.setVisibility(View.VISIBLE);
        }

        final ThreadDetail thread = getItem(position);
        // Each tap creates a new FormField, loads it with this row's thread and shows it in the
        // row's context.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thread != null) {
                    final FormField formField = BbsUiFactory.getInstance().createFormField();
                    formField.setThread(thread);
                    formField.show(itemView.getContext());
                }
            }
        });
        return itemView;
    }

}
