/*
 * Handles the getBoards response: reads the forum array from the response, builds one Forum per
 * entry with fixed defaults for missing values, and reports the list as a success. The api field
 * is stored but not read in this class.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.Forum;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses res.forums into Forum objects and always passes a list, possibly empty, to callback.
 * ThreadApiImpl passes the same instance as both listener and callback.
 */
class ForumListCallback extends BaseApi.CallbackAdapter {
	final ThreadApiImpl api;
	final Callback callback;

	ForumListCallback(ThreadApiImpl api, Callback listener, Callback callback) {
		super(listener);
		this.api = api;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Request req, int type, Map<String, Object> res) {
		// The response must hold a map under "res", and its "forums" value is cast unchecked to a
		// list of maps.
		Object v = ((Map<String, Object>)res.get("res")).get("forums");
		ArrayList<Forum> result = new ArrayList<Forum>();
		if (v != null) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) v;
			if (!list.isEmpty()) {
				for (Map<String, Object> map : list) {
					Forum forum = new Forum();
					// Numeric fields pass 0 as the fallback and groupName passes an empty string,
					// while the other string fields use the single-argument cast.
					forum.fid = ResourceLookup.cast(map.get("fid"), 0L);
					forum.type = ResourceLookup.cast(map.get("type"));
					forum.name = ResourceLookup.cast(map.get("name"));
					forum.displayOrder = ResourceLookup.cast(map.get("displayOrder"), 0);
					forum.description = ResourceLookup.cast(map.get("description"));
					forum.forumPic = ResourceLookup.cast(map.get("forumPic"));
					forum.forumBigPic = ResourceLookup.cast(map.get("forumBigPic"));
					forum.allowAnonymous = ResourceLookup.cast(map.get("allowAnonymous"), 0);
					forum.fup = ResourceLookup.cast(map.get("fup"), 0);
					forum.groupName = ResourceLookup.cast(map.get("groupName"), "");
					forum.todayposts = ResourceLookup.cast(map.get("todayposts"), 0);
					result.add(forum);
				}
			}
		}
		// With a null callback the parsed list is built and then dropped.
		if (callback != null) {
			callback.onSuccess(req, type, result);
		}
	}
}
