/*
 * Maps each entry under res.notifications to a Notification and gives the listener the list, which
 * is empty rather than null when the entries are missing. res itself must be present, or res.get
 * throws NullPointerException.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.Notification;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NotificationListCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    NotificationListCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        Map<String, Object> res = (Map<String, Object>) response_data.get("res");
        List<Map<String, Object>> list = (List<Map<String, Object>>) res.get("notifications");
        ArrayList<Notification> notificationList = new ArrayList<Notification>();
        if (list != null && !list.isEmpty()) {
            for (Map<String, Object> notificationMap : list) {
                Notification notification = new Notification();
                // Numeric keys use 0 as the fallback: fid goes to typeId, authorid to count, tid
                // to read and isnew to level. dateline uses 0L, so time is read as a long.
                notification.typeId = ResourceLookup.cast(notificationMap.get("fid"), 0);
                notification.title = (String) notificationMap.get("title");
                // String keys go to fields with other names: noid to content, avatar to sender,
                // author to url and note to avatar, while title and type go to title and typeKey.
                // Each is a plain String cast, so a non-string value throws ClassCastException.
                notification.content = (String) notificationMap.get("noid");
                notification.count = ResourceLookup.cast(notificationMap.get("authorid"), 0);
                notification.time = ResourceLookup.cast(notificationMap.get("dateline"), 0L);
                notification.read = ResourceLookup.cast(notificationMap.get("tid"), 0);
                notification.level = ResourceLookup.cast(notificationMap.get("isnew"), 0);
                notification.typeKey = (String)notificationMap.get("type");
                notification.sender = (String)notificationMap.get("avatar");
                notification.url = (String)notificationMap.get("author");
                notification.avatar = (String)notificationMap.get("note");
                notificationList.add(notification);
            }
        }
        if (listener != null) {
            listener.onSuccess(request, request_code, notificationList);
        }
    }
}
