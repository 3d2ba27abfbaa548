/*
 * Builds one SearchFilter for each entry in the list under the "firends" key of res. The resulting
 * list, possibly empty but never null, goes to the listener when one is set.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.SearchFilter;
import com.mob.bbssdk.util.DataMap;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FriendListCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    FriendListCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        Map<String, Object> res = (Map<String, Object>) response_data.get("res");
        // The key is read exactly as written here. If it is absent, the loop is skipped and an
        // empty list is delivered.
        List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("firends");
        ArrayList<SearchFilter> friends = new ArrayList<SearchFilter>();
        if (list != null && !list.isEmpty()) {
            for (Map<String, Object> searchMap : list) {
                DataMap dataMap = new DataMap(searchMap);
                SearchFilter friend = new SearchFilter();
                // uid, mutual and gender go to pageIndex, pageSize and total, with 0 as the
                // fallback. avatar and userName are cast to String into query and order, so a
                // non-string value throws ClassCastException.
                friend.pageIndex = ResourceLookup.cast(searchMap.get("uid"), 0);
                friend.pageSize = ResourceLookup.cast(searchMap.get("mutual"), 0);
                friend.total = ResourceLookup.cast(searchMap.get("gender"), 0);
                friend.query = (String) searchMap.get("avatar");
                friend.order = (String) searchMap.get("userName");
                friend.more = dataMap.getBoolean("isFollow");
                friends.add(friend);
            }
        }
        if (listener != null) {
            listener.onSuccess(request, request_code, friends);
        }
    }
}
