/*
 * Sends JSON POST requests to the API through HttpPostClient, attaching the current login cookie
 * from LoginManager and turning every outcome into an ApiResponse. requestAsync runs the request
 * on TaskExecutor and reports to an optional worker-thread callback and an optional main-thread
 * callback, while requestSync blocks the caller and returns the result. Both paths run
 * checkLoginExpired on server replies, so session-expiry codes clear the login before any callback
 * sees the reply. Failures become locally built bodies with code -1 (no network) or -2 (request
 * error).
 */
package com.lanrero.phone.http;

import android.util.Log;

import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.framework.AppContext;
import com.lanrero.phone.login.session.LoginManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求基类
 */
public class BaseModule {

    /**
     * 给 post 请求增加一层封装：
     * <p>
     * 1. 增加网络判断；
     * 2. 增加超时配置；
     * 3. 网络请求放到后台线程，返回结果在主线程；
     * 4. 增加异常处理，发生异常不会造成宕机；
     */
    protected static void requestAsync(final String url, final RequestParams requestParams, final ResponseCallback handler) {
        // Only the main-thread callback is used here; the background slot is null.
        requestAsync(url, requestParams, null, handler);
    }

    /**
     * 异步发送 post 请求
     *
     * @param backgroundCallback 后台回调
     * @param mainCallback       主线程回调
     */
    @SuppressWarnings("all")
    protected static void requestAsync(final String url, final RequestParams requestParams, final ResponseCallback backgroundCallback, final ResponseCallback mainCallback) {
        // When offline, no request is sent and checkLoginExpired does not run; each callback that
        // is present still gets the code -1 body, each on its own thread.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不可用，请稍后再试");
            final ApiResponse response = networkUnavailableResponse();

            if (backgroundCallback != null) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        backgroundCallback.onResponse(response);
                    }
                });
            }
            if (mainCallback != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mainCallback.onResponse(response);
                    }
                });
            }
        } else {
            // Params and cookie are read on the calling thread before the hand-off, so the request
            // carries the cookie as it was at call time.
            final String params = requestParams == null ? "" : requestParams.toString();
            final String cookie = LoginManager.getInstance().getCookie();

            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ApiResponse response = HttpPostClient.postJson(url, cookie, params);
                        // Runs before either callback, so a 2100–2104 reply has already cleared
                        // the login by the time the callbacks see it.
                        checkLoginExpired(response);
                        // The background callback finishes on this worker thread before the
                        // main-thread callback is posted, so its work is done first.
                        if (backgroundCallback != null) {
                            backgroundCallback.onResponse(response);
                        }
                        if (mainCallback != null) {
                            AppContext.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainCallback.onResponse(response);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // On any exception a toast is shown and both callbacks get the code -2
                        // body, as requestSync returns it.
                        Log.d("HttpPost", "BaseModule exception, e = " + e);
                        if (NetworkUtil.isNetworkAvailable()) {
                            ToastUtil.show("请求失败，msg=" + e.getMessage());
                        } else {
                            ToastUtil.show("网络不可用");
                        }
                        final ApiResponse failed = timeoutResponse();
                        if (backgroundCallback != null) {
                            backgroundCallback.onResponse(failed);
                        }
                        if (mainCallback != null) {
                            AppContext.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainCallback.onResponse(failed);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 同步发送 post 请求，发生 IO 异常时返回超时结果
     */
    protected static ApiResponse requestSync(final String url, final RequestParams requestParams) {
        ApiResponse response;
        // Unlike requestAsync, there is no network check first; an offline call fails inside
        // postJson and lands in the IOException branch. The call blocks the calling thread for up
        // to the client's timeouts.
        final String params = requestParams == null ? "" : requestParams.toString();
        final String cookie = LoginManager.getInstance().getCookie();
        try {
            response = HttpPostClient.postJson(url, cookie, params);
            checkLoginExpired(response);
        } catch (IOException e) {
            Log.d("HttpPost", "BaseModule exception, e = " + e);
            if (NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show("请求失败，msg=" + e.getMessage());
            } else {
                ToastUtil.show("网络不可用");
            }
            response = timeoutResponse();
        }

        return response;
    }

    /**
     * 检查是否登陆失效
     */
    private static void checkLoginExpired(ApiResponse response) {
        int code = response.getCode();
        // Codes 2100 through 2104 inclusive end the session; e.g. 2102 clears the login and shows
        // the toast, while 2105 or 200 pass through unchanged.
        if (code == 2100 || code == 2101 || code == 2102 || code == 2103 || code == 2104) {
            LoginManager.getInstance().clearLogin();
            ToastUtil.show("登陆已失效，请重新登陆");
        }
    }

    /**
     * The body uses "res" rather than "data" and has no cookies, so getData and getSessionCookie
     * yield empty values for it.
     */
    private static ApiResponse networkUnavailableResponse() {
        ApiResponse response = new ApiResponse();
        JSONObject body = new JSONObject();
        try {
            body.put("code", -1);
            body.put("res", "");
            body.put("msg", "网络未连接");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setBody(body.toString());
        response.setCookies(new ArrayList<String>());
        return response;
    }

    /**
     * Used for every request error, not only for timeouts.
     */
    private static ApiResponse timeoutResponse() {
        ApiResponse response = new ApiResponse();
        JSONObject body = new JSONObject();
        try {
            body.put("code", -2);
            body.put("res", "");
            body.put("msg", "请求超时");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setBody(body.toString());
        response.setCookies(new ArrayList<String>());
        return response;
    }
}
