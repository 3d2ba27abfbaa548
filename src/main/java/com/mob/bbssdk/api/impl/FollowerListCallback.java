/*
 * Converts the list under res.followers into SearchParams objects, one per entry, and hands the
 * list to the listener if one is set. A missing or empty followers list yields an empty list, not
 * null.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.SearchParams;
import com.mob.bbssdk.util.DataMap;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FollowerListCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    FollowerListCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        // res must be present. Without it, res.get throws NullPointerException.
        Map<String, Object> res = (Map<String, Object>) response_data.get("res");
        List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("followers");
        ArrayList<SearchParams> followers = new ArrayList<SearchParams>();
        if (list != null && !list.isEmpty()) {
            for (Map<String, Object> searchMap : list) {
                DataMap dataMap = new DataMap(searchMap);
                SearchParams follower = new SearchParams();
                // Each key lands in a SearchParams field: uid to startIndex, mutual to endIndex,
                // gender to totalCount, each with 0 as the fallback; avatar goes to keyword and
                // userName to sortBy. For example, {uid:12, mutual:1} gives startIndex 12 and
                // endIndex 1.
                follower.startIndex = ResourceLookup.cast(searchMap.get("uid"), 0);
                follower.endIndex = ResourceLookup.cast(searchMap.get("mutual"), 0);
                follower.totalCount = ResourceLookup.cast(searchMap.get("gender"), 0);
                follower.keyword = (String) searchMap.get("avatar");
                follower.sortBy = (String) searchMap.get("userName");
                // isFollow is read through DataMap rather than cast, and goes into hasMore as a
                // boolean.
                follower.hasMore = dataMap.getBoolean("isFollow");
                followers.add(follower);
            }
        }
        if (listener != null) {
            listener.onSuccess(request, request_code, followers);
        }
    }
}
