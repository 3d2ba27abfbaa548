/*
 * Handles the getThreadList response: ForumParser.parseThreadList turns res.threads into
 * ThreadDetail objects, and the list, which is empty when none came back, is reported as a success
 * when a callback was given.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.ThreadDetail;

import java.util.ArrayList;
import java.util.Map;

class ThreadListCallback extends BaseApi.CallbackAdapter {
	final ThreadApiImpl api;
	final Callback callback;

	ThreadListCallback(ThreadApiImpl api, Callback listener, Callback callback) {
		super(listener);
		this.api = api;
		this.callback = callback;
	}

	@Override
	public void onResponse(Request req, int type, Map<String, Object> res) {
		ArrayList<ThreadDetail> threads = ForumParser.parseThreadList(res);
		if (callback != null) {
			callback.onSuccess(req, type, threads);
		}
	}

}
