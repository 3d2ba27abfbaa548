/*
 * Runs a paged keyword search and shows mixed results, so items are typed as Object and each row's
 * view is chosen by ItemViewFactory.getSearchResultView. The keywords are read at each page
 * request, so setKeywords takes effect on the next page load. An empty keyword shows a message and
 * stops paging without sending a request.
 */
package com.mob.bbssdk.gui.views.pullrequestview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.gui.builders.ItemViewFactory;
import com.mob.bbssdk.gui.image.ToastUtils;
import com.mob.bbssdk.gui.ptrlistview.PagedAdapter;
import com.mob.bbssdk.util.StringUtils;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class SearchPullToRequestView extends BasePullRequestView<Object> {

    /**
     * Starts empty, so a request made before setKeywords shows the empty-key toast instead of
     * searching.
     */
    private String keywords = "";

    public SearchPullToRequestView(Context context) {
        super(context);
    }

    public SearchPullToRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPullToRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    protected void initRequests() {
        super.initRequests();
        setOnRequestListener(new OnRequestListener() {
            @Override
            public void onRequest(int page, final PagedAdapter.PageCallback callback) {

                if (StringUtils.isEmpty(keywords)) {
                    ToastUtils.show(getContext(), ResourceLookup.getStringId(getContext(), "bbs_searchkey_empty"));
                    // Reported as a successful page with no items and no further pages, so paging
                    // stops without a failure state; the toast tells the user why.
                    callback.onPageResult(true, false, null);
                } else {

                    PortalApi portalApi = ServiceLocator.getService(PortalApi.class);
                    // Searches threads only, unless the session's search mode is 1 or a proxy is
                    // enabled, in which case all content types are requested.
                    PortalApi.ContentType type = PortalApi.ContentType.THREAD;
                    if (SessionHolder.getSession().getSearchMode() == 1 || ApiConfig.isProxyEnabled()) {
                        type = PortalApi.ContentType.ALL;
                    }

                    portalApi.getContentList(keywords,
                            type, page, pageSize, false, new Callback<ArrayList<Object>>() {
                                @Override
                                public void onSuccess(Request req, int total, ArrayList<Object> t) {
                                    // Result items may be of different model types; hasMore
                                    // decides from the returned list whether another page is
                                    // requested.
                                    callback.onPageResult(true, hasMore(t), t);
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
        return ItemViewFactory.getInstance().getSearchResultView(this.getItem(position), convertView, parent);
    }


}
