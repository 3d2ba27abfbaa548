/*
 * Runs one network request end to end and delivers its parsed result to callbacks. request and
 * requestUpload both enter doRequest. It either runs execute, parseResponse and dispatchResult on
 * the calling thread, or starts a RequestTask that does the same on a pool thread and then calls
 * takeCallbacks and notifySuccess or notifyError. Async callers that share a non-empty merge key
 * are collected in pendingCallbacks so that one network call serves them all. Subclasses supply
 * the parsing and the first-stage dispatch.
 */
package com.mob.bbssdk.core;

import android.os.Looper;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mob.bbssdk.DeviceInfo;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.net.CryptoCodec;
import com.mob.bbssdk.util.StringUtils;
import com.mob.bbssdk.util.UnicodeUtils;

/**
 * 基础请求抽象类，封装了请求的流程，将具体的请求和请求结果的解析交给不同的具体实现类
 *
 */
public abstract class BaseRequest<R> {
	/**
	 * 记录已经在执行异步请求的的回调，可能有多个相同的请求，这里用集合保存对应的回调，而不只有一个
	 */
	private final ConcurrentHashMap<String, HashSet<ResponseCallback<R>>>
			pendingCallbacks = new ConcurrentHashMap<String, HashSet<ResponseCallback<R>>>();
	private HttpClient httpClient;
	private Codec codec;

	/**
	 * @param http:可空，空的话用默认的实现{@link com.mob.bbssdk.net.HttpClient}来处理，
	 * @param codec:可空，空的话用默认的实现{@link CryptoCodec}来处理，
	 */
	public BaseRequest(HttpClient http, Codec codec) {
		// Null arguments fall back to the default implementations, so httpClient and codec are
		// never null afterwards; the uploader's server is then set from the base URL as it stands
		// when this object is built.
		this.httpClient = http == null ? new com.mob.bbssdk.net.HttpClient() : http;
		this.codec = codec == null ? new CryptoCodec() : codec;
		// 上传地址与论坛接口地址相同
		com.mob.core.upload.FileUploader.setServer(com.mob.bbssdk.api.impl.BaseApi.getBaseUrl());
	}

	/**
	 * 封装 请求
	 *
	 * @param apiType: api的类型
	 * @param apiCode: api请求所属的具体apiCode
	 * @param sync:    是否同步执行
	 * @param mergeKey: 异步请求时用于合并相同请求的key
	 * @param path:    地址
	 * @param headers: 请求头参数
	 * @param data:    请求参数
	 * @param callback: 当前API的回调接口
	 */
	public void request(final Request apiType,
						int apiCode,
						boolean sync,
						String mergeKey,
						String path,
						HashMap<String, Object> headers,
						HashMap<String, Object> data,
						ResponseCallback<R> callback) {
		// Always POST (mode 2) and never an upload, so execute takes the encode-and-send branch.
		doRequest(apiType, apiCode, 2/*POST*/, sync, mergeKey,
				false, null, path, data, headers, callback);
	}
	public void requestUpload(final Request apiType,
							  int apiCode,
							  boolean sync,
							  String mergeKey,
							  String path,
							  int[] zoomWidth,
							  ResponseCallback<R> callback) {
		// Data and headers are null because the upload branch of execute ignores them; path is the
		// local file, and an empty or null zoomWidth selects a single-file upload instead of a
		// multi-size image upload.
		doRequest(apiType, apiCode, 2/*POST*/, sync, mergeKey,
				true, zoomWidth, path, null, null, callback);
	}
	/**
	 * 默认不做任何处理
	 */
	public void reset() {
	}

	private void doRequest(final Request apiType,
						   int apiCode,
						   int mode, boolean sync, String mergeKey,
						   boolean upload, int[] zoomWidth,
						   String path,
						   HashMap<String, Object> data,
						   HashMap<String, Object> headers,
						   ResponseCallback<R> callback) {
		// 判断当前是否可以执行
		if (sync && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			// Thrown before any work or callback, so a sync call from the main looper's thread
			// never reaches the network.
			throw new IllegalStateException("Can't use main thread to do sync net request!");
		}
		// 如果是同步的，直接在当前线程执行
		if (sync) {
			try {
				// A failure here, in parsing or in dispatch lands in the catch below, where a
				// SocketTimeoutException maps to status 90000 and anything else to 90001.
				ResponseData res = execute(apiType, apiCode, mode, path, data, headers, upload, zoomWidth);
				// 执行完毕解析
				R r = this.parseResponse(apiType, apiCode,  res.body);
				// Sync requests never merge, so the set holds only this callback; delivery on this
				// path goes through dispatchResult alone, whose return value is not checked, and
				// notifySuccess is not called.
				HashSet<ResponseCallback<R>> cbs = null;
				if (callback != null) {
					cbs = new HashSet<ResponseCallback<R>>();
					cbs.add(callback);
				}
				// 分发结果
				dispatchResult(apiType, apiCode,  sync, r, cbs);

			} catch (Throwable t) {
				// The callback is wrapped the same way so notifyError delivers on this thread;
				// with a null callback it only logs.
				HashSet<ResponseCallback<R>> cbs = null;
				if (callback != null) {
					cbs = new HashSet<ResponseCallback<R>>();
					cbs.add(callback);
				}
				// 执行失败，将失败的回调传递
				if (t instanceof SocketTimeoutException) {
					// 执行超时
					notifyError(apiType, apiCode, sync,
							90000, t,cbs);
				} else {
					// 未知错误
					notifyError(apiType, apiCode, sync,
							90001, t,cbs);
				}
			}
		} else {

			// Requests with the same non-empty mergeKey share one network call: the first caller
			// starts it, later callers only join the waiting set. The lock keeps joining and
			// takeCallbacks apart.
			if (!StringUtils.isEmpty(mergeKey) && (callback != null)) {
				synchronized (pendingCallbacks) {
					HashSet<ResponseCallback<R>> pendings = pendingCallbacks.get(mergeKey);
					// No entry yet means this caller leads and starts the task; an existing but
					// empty set falls through the same way and also starts a call.
					if (pendings == null) {
						pendings = new HashSet<ResponseCallback<R>>();
					} else if (pendings.size() > 0) {
						// 如果当前已经添加了
						pendings.add(callback);
						// The joining caller starts no task and is notified when the leader's
						// RequestTask calls takeCallbacks; because this is a HashSet, passing the
						// same callback object twice notifies it once.
						return;
					}
					pendings.add(callback);
					pendingCallbacks.put(mergeKey, pendings);
				}
			}

			// mergeKey is passed both as the runner tag and as the merge key.
			RequestTask task = new RequestTask(this, mergeKey,
					apiType, apiCode,
					mode, path, data,headers, upload, zoomWidth, mergeKey, callback, sync);
			// Requests with no mergeKey or no callback skip the map and always get their own task;
			// if the executor rejects it, start reports through onError with status 90001.
			task.start();
		}
	}

	/**
	 * 取出id对应的请求回调，这里处理了可能没有设置key的请求，而没有缓存
	 * @param mergeKey:请求回调对应的缓存key
	 * @param callback:当前的回调
	 * @return
	 */
	final HashSet<ResponseCallback<R>> takeCallbacks(String mergeKey, ResponseCallback<R> callback) {
		// Removing the set here lets the next request with the same mergeKey start a fresh call.
		HashSet<ResponseCallback<R>> cbs = null;
		// A null callback never registered in pendingCallbacks, so null is returned and the notify
		// methods skip delivery.
		if (callback != null) {
			if(!StringUtils.isEmpty(mergeKey)){
				synchronized (pendingCallbacks) {
					cbs = pendingCallbacks.remove(mergeKey);
				}
			}
			// 没有对应的缓存回调时，只通知当前回调
			if (cbs == null){
				cbs = new HashSet<ResponseCallback<R>>();
				cbs.add(callback);
			}
		}
		return cbs;
	}

	/**
	 * 执行具体请求
	 *
	 * @param apiType  Api类型
	 * @param apiCode  请求的类型
	 * @param mode     请求的方式
	 * @param path     请求的地址
	 * @param data     请求的参数
	 * @param headers  请求头参数
	 * @param upload   是否是上传
	 * @param zoomWidth 上传图片时需要的缩放宽度
	 * @return 返回具体的请求结果封装对象{@link ResponseData}
	 * @throws Throwable :执行过程中可能抛出的异常
	 */
	public ResponseData execute(Request apiType, int apiCode, int mode,
								String path, HashMap<String, Object> data,HashMap<String, Object> headers,
								boolean upload, int[] zoomWidth) throws Throwable {
		ResponseData res;
		if (upload) {
			if (zoomWidth == null || zoomWidth.length == 0) {
				res = uploadFile(apiType, apiCode, path);
			} else {
				res = uploadImages(apiType, apiCode, path, zoomWidth);
			}
		} else {
			// Common parameters and identity headers are added only on this non-upload branch, and
			// the returned maps are what gets encoded.
			data = DeviceInfo.addCommonParams(data);
			headers= DeviceInfo.addIdentityParams(headers);

			//编码请求参数
			LoggerHolder.getLogger().info("--->>> request " +
					(mode == 1 ? "GET" : "POST") + " : " + path);
			// transParam is created fresh per call and handed to encodeBody, encodeHeaders,
			// decodeHeaders and decodeResponse in that order, so whatever the codec records while
			// encoding is available when it decodes this same reply.
			RequestData reqD = new RequestData();
			// 用于传递的key-data对
			HashMap<String,Object> transParam = new HashMap<String, Object>();
			// data编码
			reqD.body = codec.encodeBody(apiType, apiCode, data, transParam);

			LoggerHolder.getLogger().info("--->>> request body after encode: " + reqD.body);
			// 请求头部编码
			reqD.headers = codec.encodeHeaders(apiType,apiCode,headers,transParam);
			LoggerHolder.getLogger().info("--->>> request header : " + reqD.headers);
			// 发起请求
			res =  httpClient.sendRequest(mode, path, reqD );
			//解析解密返回头部参数
			res.headers = codec.decodeHeaders(apiType, apiCode, res, transParam);
			LoggerHolder.getLogger().info("<<<--- response header : " + res.headers);
			//如果不是Json则解密数据
			LoggerHolder.getLogger().info("<<<--- response before decoding: " + res.body);
			// A body that already parses as a JSON object or array only has its unicode escapes
			// decoded; anything else goes through the codec, and errors from either are logged and
			// rethrown to the caller.
			if (!isJson(res.body)) {
				try {
					res.body = codec.decodeResponse(apiType, apiCode, res, transParam);
				} catch (Throwable t) {
					LoggerHolder.getLogger().info("<<<--- response decoding error!!!");
					t.printStackTrace();
					throw t;
				}
			} else {
				try {
					res.body = UnicodeUtils.decodeUnicode(res.body);
				} catch (Throwable t) {
					LoggerHolder.getLogger().info("<<<--- response decoding unicode in json error!!!");
					t.printStackTrace();
					throw t;
				}
			}
			//是否加速
			if(ApiConfig.isProxyEnabled()){
				// With the proxy enabled the body is unicode-decoded again only for this log line;
				// res.body is unchanged and a failure here is swallowed.
				try{
					String temp= UnicodeUtils.decodeUnicode(res.body);
					LoggerHolder.getLogger().info("<<<--- response : " + temp);
				}catch (Throwable t){
					t.printStackTrace();
				}
			}else{
				LoggerHolder.getLogger().info("<<<--- response : " + res.body);
			}
		}
		return res;
	}

	/**
	 * Tries a JSON object first, then an array: {"a":1} and [1,2] give true, while ok gives false.
	 * Only JSONException is caught, so other exceptions from the parsers propagate.
	 */
	public boolean isJson(String json) {
		boolean result;
		try {
			JSONObject object = new JSONObject(json);
			result = true;
		} catch (JSONException e) {
			try {
				JSONArray array = new JSONArray(json);
				result = true;
			} catch (JSONException e2) {
				result = false;
			}
		}

		return result;
	}

	// 上传文件
	private ResponseData uploadFile(Request apiType, int apiCode, String path)throws Throwable {
		LoggerHolder.getLogger().info("--->>> upload filePath : " + path);
		com.mob.core.upload.FileUploader.UploadResult uploadResult = null;
		// PortalApi with apiCode 5 goes through the avatar upload; every other type and code uses
		// the image upload.
		if (apiType instanceof PortalApi && apiCode == 5) {
			uploadResult = com.mob.core.upload.FileUploader.uploadAvatar(new com.mob.core.Product(), path, true);
		} else {
			uploadResult = com.mob.core.upload.FileUploader.uploadImage(new com.mob.core.Product(), path, true);
		}
		//截取
		String url = null;
		if (uploadResult != null) {
			url = uploadResult.url;
		}

		// The result is wrapped as a success reply so parseResponse can read it like server JSON:
		// url p/a.png gives {"status": 200, "res": "p/a.png"}, and a missing or empty url gives
		// "res": "" with status still 200.
		String pic = StringUtils.isEmpty(url) ? "\"\"" : "\"" + url + "\"";
		String res = "{\"status\": 200, \"res\": " + pic + "}";
		ResponseData r = new ResponseData();
		r.body = res;
		LoggerHolder.getLogger().info("<<<--- upload response : " + res);
		return r;
	}

	// 上传图片
	private ResponseData uploadImages(Request apiType, int apiCode, String path, int[] zoomWidth)
			throws Throwable {
		LoggerHolder.getLogger().info("--->>> upload filePath : " + path + ", zoomWidth = " + zoomWidth);
		com.mob.core.upload.FileUploader.UploadResult uploadResult = null;
		if (apiType instanceof PortalApi && apiCode == 5) {
			uploadResult = com.mob.core.upload.FileUploader.uploadAvatar(new com.mob.core.Product(), path, true,zoomWidth);
		} else {
			uploadResult = com.mob.core.upload.FileUploader.uploadImage(new com.mob.core.Product(), path, true,zoomWidth);
		}
		HashMap<String, String> imageArr = null;
		//截取
		if (uploadResult != null) {
			imageArr = uploadResult.urls;
		}
		ResponseData r = new ResponseData();
		// 拼接Json
		StringBuilder json_array = new StringBuilder();
		json_array.append("[");
		// URLs are kept only when the uploader returned exactly one entry per requested width.
		// They are looked up by the width as a string, emitted in zoomWidth order, and empty ones
		// are skipped. For zoomWidth {200, 800} and urls {"200": "a", "800": "b"} the body is
		// {"status": 200, "res": ["a","b"]}; a count mismatch gives "res": [].
		if (imageArr != null && imageArr.size() == zoomWidth.length) {
			for (int i =0;i<zoomWidth.length;i++) {
				int width = zoomWidth[i];
				String url =  imageArr.get(String.valueOf(width));
				if(!TextUtils.isEmpty(url)){
					json_array.append('"');
					json_array.append(url);
					json_array.append('"');
					json_array.append(',');
				}

			}
			// Strip only when a URL was written; a lone "[" has length 1 and must keep its
			// bracket.
			if(json_array.length()>1){
				//去掉末尾的逗号
				json_array.deleteCharAt(json_array.length()-1);
			}
		}
		json_array.append("]");
		String res = "{\"status\": 200, \"res\": " + json_array.toString() + "}";
		r.body = res;
		LoggerHolder.getLogger().info("<<<--- upload response : " + res);
		return r;
	}

	/**
	 * 成功回调
	 *
	 * @param apiType  api类型
	 * @param code    业务码
	 * @param r        业务结果
	 * @param hashSet: 对应的回调集合
	 */
	protected void notifySuccess(Request apiType, int code,
								 boolean sync, R r, HashSet<ResponseCallback<R>> hashSet) {
		// Nothing is delivered for a null or empty set, which is what takeCallbacks returns for a
		// null callback.
		if (hashSet == null || hashSet.size() < 1) {
			return;
		}
		// Sync delivery runs on the current thread; async delivery is posted through MainHandler,
		// where SuccessHandler walks the same set.
		if (sync) {
			for (ResponseCallback<R> cb : hashSet) {
				try {
					cb.onResponse(apiType, code, r);
				} catch (Exception e) {
					// An exception from onResponse becomes onError with status 0 on the same
					// callback, so one failing callback does not stop the rest.
					cb.onError(apiType, code, 0, new Throwable("parsing the response coming from server fail!", e));
					e.printStackTrace();
				}

			}
		} else {
			//异步的通过Handler回调
			com.mob.tools.util.MainHandler.sendEmptyMessage(0,
					new SuccessHandler(
							this, hashSet, apiType, code, r) );
		}

	}

	/**
	 * 失败回调
	 *  @param apiType  api类型
	 * @param code    业务码
	 * @param status  状态码
	 * @param t
	 * @param hashSet
	 */
	protected void notifyError(Request apiType, int code, boolean sync, final int status, final Throwable t, final HashSet<ResponseCallback<R>> hashSet) {
		// Logged before the empty check, so failures are recorded even when no callback is
		// waiting.
		LoggerHolder.getLogger().error( t);
		if (hashSet == null || hashSet.size() < 1) {
			return;
		}

		if (sync) {
			// Exceptions from onError are printed and skipped so that every callback in the set is
			// still called.
			for (ResponseCallback<R> cb : hashSet) {
				try {
					cb.onError(apiType, code, status, t);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			// 异步的通过Handler回调
			com.mob.tools.util.MainHandler.sendEmptyMessage(0,
					new FailureHandler(
							this,
							hashSet,
							apiType,
							code,
							status,
							t));

		}
	}

	/**
	 * 调用客户端对返回结果进行解析
	 *
	 * @param res:   返回值
	 * @param apiType:api类型
	 * @param code:  返回码
	 */
	protected abstract R parseResponse(Request apiType, int code, String res);

	/**
	 * 调用客户端对返回值进行初步分发，返回true表示已经处理了
	 *
	 * @param apiType  api类型
	 * @param code    api请求类型
	 * @param sync	是否同步
	 * @param r       返回的结果对象
	 * @param hashSet 回调结果集合对象
	 * @return 返回Boolean值，true表示已经处理了
	 */
	protected abstract boolean dispatchResult(Request apiType, int code, boolean sync, R r, HashSet<ResponseCallback<R>> hashSet);
}
