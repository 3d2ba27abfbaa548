/*
 * Implements the thread operations of the forum SDK: listing boards, listing threads in a forum,
 * reading one thread, creating a thread, replying and uploading an image. Each call hands the
 * shared requestClient a response handler built with the caller's callback in both its listener
 * and callback slots. The handlers parse the result and report it. Board listing, thread creation
 * and replies start from createParamsWithAuth, while thread listing and thread reads start from
 * createParams. The sync flag is passed through unchanged.
 */
package com.mob.bbssdk.api.impl;

import android.os.Build;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.ThreadApi;
import com.mob.bbssdk.model.Forum;
import com.mob.bbssdk.model.Post;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method builds a params map, picks its endpoint through getUrl with a request type number,
 * and passes that same number, a cache key and a callback to requestClient. The number given to
 * getUrl and to request must match.
 */
public class ThreadApiImpl extends BaseApi implements ThreadApi {

	@Override
	public void getBoards(long fup, boolean sync, Callback<ArrayList<Forum>> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "fup", fup);
		String url = getUrl(1);
		requestClient.request(this, 1, 
		  sync,
		  "getForumList" + fup,
		  url,
		  getBaseParams(),
		  data,
		  new ForumListCallback(this, callback, callback));
	}



	@Override
	public void getThreadList(long fid, String selectType, String orderType,
			int pageIndex, int pageSize, boolean sync,
			Callback<ArrayList<ThreadDetail>> callback) {
		// Only displayOrder, digest and heats pass through as selectType; empty or other values
		// become "latest". Likewise only lastPost survives as orderType, and anything else becomes
		// "createdOn".
		if (StringUtils.isEmpty(selectType)
				|| (!selectType.equals("displayOrder")
						&& !selectType.equals("digest") && !selectType
							.equals("heats"))) {
			selectType = "latest";
		}
		if (StringUtils.isEmpty(orderType)
				|| !orderType.equals("lastPost")) {
			orderType = "createdOn";
		}
		// Page size is capped at 20, so 50 is sent as 20; values at or below 20 pass unchanged.
		if (pageSize > 20) {
			pageSize = 20;
		}
		HashMap<String, Object> data = createParams();
		putParam(data, "fid", fid);
		putParam(data, "selectType", selectType);
		putParam(data, "orderType", orderType);
		putParam(data, "pageIndex", pageIndex);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(2);
		// The cache key is built from the normalised values plus sync, so calls that normalise to
		// the same parameters share a key.
		requestClient.request(this, 2, 
		  sync,
		  "getThreadListByForumId" + fid + selectType 
			+ orderType + pageSize + pageIndex + sync,
		  url,
		  getBaseParams(),
		  data,
		  new ThreadListCallback(this, callback, callback));
	}



	@Override
	public void getThread(long fid, long tid, boolean sync, Callback<ThreadDetail> callback) {
		HashMap<String, Object> data = createParams();
		putParam(data, "fid", fid);
		putParam(data, "tid", tid);
		String url = getUrl(3);
		requestClient.request(this, 3, 
		  sync, 
		  "getThreadDetailsByThreadId" + fid + tid + sync,
		  url,
		  getBaseParams(),
		  data,
		  new ThreadDetailCallback(this, callback, callback));
	}



	@Override
	public void createThread(long fid, String subject, String message,
			int isAnonymous, int hiddenReplies, String strPOITitle,
			String address, Double lat, Double lon, boolean sync,
			Callback<ThreadDetail> callback) {
		// The device model is sent as deviceName and also handed to PostSubmitCallback, together
		// with fid, subject and message.
		String deviceName = Build.MODEL;
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "fid", fid);
		putParam(data, "subject", subject);
		putParam(data, "message", message);
		putParam(data, "isanonymous", isAnonymous);
		putParam(data, "hiddenreplies", hiddenReplies);
		putParam(data, "POITitle", strPOITitle);
		putParam(data, "address", address);
		// Coordinates are sent only as a pair; if either one is null, neither is sent.
		if (lat != null && lon != null) {
			putParam(data, "lat", lat);
			putParam(data, "lon", lon);
		}
		putParam(data, "deviceName", deviceName);
		String url = getUrl(5);
		requestClient.request(this, 5, 
		  sync,
		  "createThread" + fid,
		  url,
		  getBaseParams(),
		  data,
		  new PostSubmitCallback(this, callback, fid, subject, deviceName, message, callback));
	}



	@Override
	public void postReply(long fid, long tid, Post replyTo, String message,
			String strPOITitle, String address, Double lat, Double lon,
			boolean sync, Callback<Post> callback) {
		// The device model is sent with the reply and passed to PostReplyCallback along with tid
		// and fid.
		String deviceName = Build.MODEL;
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "fid", fid);
		putParam(data, "tid", tid);
		// A null replyTo sends null instead of dereferencing it.
		putParam(data, "reppid", replyTo == null ? null : replyTo.pid);
		putParam(data, "message", message);
		putParam(data, "deviceName", deviceName);
		putParam(data, "POITitle", strPOITitle);
		putParam(data, "address", address);
		if (lat != null && lon != null) {
			putParam(data, "lat", lat);
			putParam(data, "lon", lon);
		}
		String url = getUrl(6);
		requestClient.request(this, 6,
		  sync, 
		  "createPost" + fid + tid,
		  url,
		  getBaseParams(),
		  data,
		  new PostReplyCallback(this, callback, tid, fid, deviceName, callback));
	}



	@Override
	public void uploadImage(String imageFile, boolean sync,
			Callback<String> callback) {
		// Uploads go through requestUpload with type 7 and no extra params; getUrl below has no
		// branch for 7 and returns the superclass URL for it.
		requestClient.requestUpload(this, 7, 
		  sync,
		  "uploadImage" + imageFile, 
		  imageFile,
		  null,
		  new ImageUploadCallback(this, callback, callback));
	}




	// Maps a request type to its endpoint, either the direct API or the plugin proxy.
	@Override
	protected String getUrl(int reqType) {
		// The superclass URL is the fallback for any type without a branch below.
		String url = super.getUrl(reqType);
		if (reqType == 1) {
			// Direct mode appends a versioned REST path to this API's getBaseUrl. Proxy mode uses
			// ApiConfig.getBaseUrl with id, mod and action query parameters.
			if (!ApiConfig.isProxyEnabled()) {
				url = getBaseUrl() + "/v2/forum/forums";
			} else {
				url = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=menu&action=list";
			}
		} else if (reqType == 2) {
			if (!ApiConfig.isProxyEnabled()) {
				url = getBaseUrl() + "/v2/forum/threads";
			} else {
				url = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=forum&action=list";
			}
		} else if (reqType == 3) {
			if (!ApiConfig.isProxyEnabled()) {
				url = getBaseUrl() + "/v2/forum/thread/detail";
			} else {
				url = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=forum&action=detail";
			}
		} else if (reqType == 4) {
			if (!ApiConfig.isProxyEnabled()) {
				url = getBaseUrl() + "/v2/forum/posts";
			} else {
				url = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=comment&action=list";
			}
		} else if (reqType == 5) {
			if (!ApiConfig.isProxyEnabled()) {
				url = getBaseUrl() + "/v2/forum/thread/add";
			} else {
				url = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=forum&action=item";
			}
		} else if (reqType == 6) {
			if (!ApiConfig.isProxyEnabled()) {
				url = getBaseUrl() + "/v2/forum/post/add";
			} else {
				url = ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=Comment&action=item";
			}
		}
		return url;
	}


}
