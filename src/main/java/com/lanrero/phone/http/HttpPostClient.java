/*
 * Sends blocking POST requests with OkHttp. postJson sends a JSON body with the login cookie and
 * wraps the reply in an ApiResponse; postForm sends a form body without cookies and returns the
 * body text. Both share one client with the same limits as HttpGetClient's but with a separate
 * connection pool. Transport failures propagate as IOException, while non-2xx statuses are handled
 * inside each method.
 */
package com.lanrero.phone.http;

import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装HttpClient
 */
@SuppressWarnings("all")
public class HttpPostClient {

    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3000L, TimeUnit.MILLISECONDS)
            .readTimeout(11000L, TimeUnit.MILLISECONDS)
            .writeTimeout(11000L, TimeUnit.MILLISECONDS)
            .connectionPool(new ConnectionPool(1, 9000L, TimeUnit.MILLISECONDS))
            .retryOnConnectionFailure(false)
            .build();

    private static final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * 通过 post 请求 api 接口
     */
    public static ApiResponse postJson(String url, String cookie, String param) throws IOException {
        String realCookie = TextUtils.isEmpty(cookie) ? "" : cookie;
        // param must be non-null, and BaseModule passes "" when there are no parameters.
        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
        // declared media type.
        RequestBody body = RequestBody.create(jsonMediaType, param.getBytes());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Cookie", realCookie)
                .build();

        Response response = client.newCall(request).execute();
        ApiResponse result;
        if (response.isSuccessful()) {
            // OkHttp returns an empty list when no Set-Cookie header is present, so
            // getSessionCookie then yields empty fields.
            List<String> cookies = response.headers("Set-Cookie");
            // string() reads the whole body and closes the response.
            String responseBody = response.body().string();
            result = new ApiResponse();
            result.setCookies(cookies);
            result.setBody(responseBody);

            Log.d("HttpPost", "http success: url=" + url + "\n cookie=" + (realCookie.isEmpty() ? "" : "***") + "\n param=" + param + "\n responseCookie=***" + "\n responseBody=" + responseBody);
        } else {
            int code = response.code();
            String msg = response.message();
            // The body is not read on this path, so the response is closed here to release the
            // connection.
            response.close();

            Log.d("HttpPost", "http failed: " + " url=" + url + "\n cookie=" + (realCookie.isEmpty() ? "" : "***") + "\n param=" + param + "\n  response code = " + code + "  msg = " + msg);

            // The failure is turned into a body of the same shape as a server reply, with
            // response.code() as "code", so getCode and checkLoginExpired read it like any other
            // reply.
            JSONObject error = new JSONObject();
            try {
                // For example, a 503 with message "Service Unavailable" becomes
                // {"code":503,"msg":"Service Unavailable","res":""}, which isSuccess reports as
                // false.
                error.put("code", code);
                error.put("msg", msg);
                error.put("res", "");
                result = new ApiResponse();
                result.setCookies(new ArrayList<String>());
                result.setBody(error.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                result = new ApiResponse();
            }
        }

        return result;
    }

    /**
     * 以表单方式 post 请求，失败时返回空字符串
     */
    public static String postForm(String url, String param) throws IOException {
        // param must already be form-encoded text such as a=1&b=2; it is sent as-is, with no
        // cookie.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), param.getBytes());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .build();

        Response response = client.newCall(request).execute();
        String result;
        if (response.isSuccessful()) {
            result = response.body().string();
            Log.d("HttpPost", "http success: url=" + url + "\n param=" + param + "\n responseBody=" + result);
        } else {
            Log.d("HttpPost", "http failed: " + " url=" + url + "\n  response code = " + response.code() + "  msg = " + response.message());
            response.close();
            // An HTTP error and an empty successful body both give "" to the caller.
            result = "";
        }

        return result;
    }
}
