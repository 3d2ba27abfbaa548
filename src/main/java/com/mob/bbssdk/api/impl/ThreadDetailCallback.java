/*
 * Turns a response map into a ThreadDetail by parsing its "res" entry with ForumParser and handing
 * it to callback's onSuccess with the same request and type.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.model.ThreadDetail;

import java.util.Map;

class ThreadDetailCallback extends BaseApi.CallbackAdapter {
	final ThreadApiImpl api;
	final Callback callback;

	ThreadDetailCallback(ThreadApiImpl api, Callback listener, Callback callback) {
		super(listener);
		this.api = api;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Request req, int type, Map<String, Object> res) {
		Object v = res.get("res");
		ThreadDetail threadDetailInfo = ForumParser.parseThread((Map<String,Object>)v);
		// A null callback discards the parsed thread; the listener passed to super is not called
		// here.
		if (callback != null) {
			callback.onSuccess(req, type, threadDetailInfo);
		}
	}

}
