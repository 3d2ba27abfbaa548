/*
 * Base class for the API implementations: it holds the shared request client and the host URL, and
 * gives helpers for building parameter maps. The host URL is set once when the class loads. Each
 * request method calls getUrl, which resets the client, and then calls requestClient.request with
 * a CallbackAdapter subclass that turns the raw response into a typed Callback result.
 */
package com.mob.bbssdk.api.impl;

import android.content.Context;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.BaseRequest;
import com.mob.bbssdk.core.ResponseCallback;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.util.StringUtils;
import com.mob.tools.util.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有API类的基类
 */
public abstract class BaseApi implements Request {

    /**
     * Must be set through setRequestClient before any request method runs, because getUrl uses it
     * directly.
     */
    protected BaseRequest<Map<String, Object>> requestClient;

    private static String baseUrl;
    static{
        baseUrl = "http://api.forum-sdk.example";
        // Takes the BBS_CONFIG_HOSTURL string resource only if it is non-empty and starts with
        // "http". Any failure, such as a missing context or resource, is swallowed by the catch,
        // and the built-in default stays.
        try {
            Context context = com.mob.SdkContext.getContext();
            if (context != null) {
                String hostUrl = context.getResources().getString(
                        ResourceLookup.getStringId(context, "BBS_CONFIG_HOSTURL"));
                if (!StringUtils.isEmpty(hostUrl)) {
                    if (hostUrl.startsWith("http")) {
                        baseUrl = hostUrl;
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    public void setRequestClient(BaseRequest<Map<String, Object>> requestClient) {
        this.requestClient = requestClient;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 重置请求客户端并返回对应type的请求地址
     *
     * @param type
     * @return
     */
    protected String getUrl(int type) {
        // The reset happens on every URL lookup, so a request method must call getUrl before it
        // hands the next request to the client.
        requestClient.reset();
        return getBaseUrl();
    }

    /**
     * 保存用户令牌
     *
     * @param token 传入系统返回的用户令牌
     */
    protected void saveToken(String token) {
        SessionHolder.getSession().saveToken(token);
    }

    /**
     * 返回+ BaseApi实现方法所使用到的基础参数
     *
     * @return 针对BaseApi的基础参数
     */
    protected HashMap<String, Object> getBaseParams() {
        // Returns null, so subclasses send no base parameters unless they override this method.
        return null;
    }

    /**
     * 创建参数
     *
     * @return 参数体
     */
    protected HashMap<String, Object> createParams() {
        return new HashMap<String, Object>();
    }

    /**
     * 创建带验证的参数
     *
     * @return 参数体
     */
    protected HashMap<String, Object> createParamsWithAuth() {
        return new HashMap<String, Object>();
    }

    /**
     * 保存参数
     *
     * @param data  参数Map
     * @param key   参数key
     * @param value 参数值
     */
    protected void putParam(HashMap<String, Object> data, String key, Object value) {
        // Skips null keys and null values without error, so optional arguments such as a null
        // latitude are left out of the request.
        if (data != null && key != null && value != null)
            data.put(key, value);
    }

    /**
     * 统一的ResponseCallback，将失败回调转发给Callback
     */
    static abstract class CallbackAdapter implements ResponseCallback<Map<String, Object>> {
        private Callback callback;

        public CallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public int hashCode() {
            // Equality and hash follow the wrapped callback, so two adapters around the same
            // Callback count as equal.
            return callback == null ? super.hashCode() : callback.hashCode();
        }


        @Override
        public boolean equals(Object o) {
            return callback == null ? super.equals(o) : callback.equals(((CallbackAdapter) o).callback);
        }

        @Override
        public void onError(Request request, int errorCode, int httpErrorCode, Throwable e) {
            // With no callback, the error is dropped.
            if (callback != null) {
                callback.onFailure(request, errorCode, httpErrorCode, e);
            }
        }
    }

}
