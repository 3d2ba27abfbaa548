/*
 * Performs blocking GET requests with OkHttp and returns the response body as text, or "" when the
 * HTTP status is not successful. get delegates to getWithParams with no parameters. getWithParams
 * appends any parameters as a query string, sends the cookie header and logs the exchange with the
 * cookie masked.
 */
package com.lanrero.phone.http;

import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 封装 HttpClient
 */
public class HttpGetClient {

    /**
     * Shared by all calls: 3 s to connect, 11 s per read or write, at most one idle pooled
     * connection kept for 9 s, and no automatic retry after a connection failure.
     */
    static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3000L, TimeUnit.MILLISECONDS)
            .readTimeout(11000L, TimeUnit.MILLISECONDS)
            .writeTimeout(11000L, TimeUnit.MILLISECONDS)
            .connectionPool(new ConnectionPool(1, 9000L, TimeUnit.MILLISECONDS))
            .retryOnConnectionFailure(false)
            .build();


    public static String get(String url, String cookie) throws IOException {
        return getWithParams(url, null, TextUtils.isEmpty(cookie) ? "" : cookie);
    }

    public static String getWithParams(String url, LinkedHashMap<String, String> params, String cookie) throws IOException {
        String realCookie = TextUtils.isEmpty(cookie) ? "" : cookie;
        Log.d("HttpPost", "HttpGet.get, cookie = " + (realCookie.isEmpty() ? "" : "***"));
        Log.d("HttpPost", "url = " + url);

        if (params != null) {
            Log.d("HttpPost", "param = " + params.toString());

            // Builds "?k1=v1&k2=v2" in the map's insertion order; e.g. {a=1, b=2} gives
            // url?a=1&b=2. Keys and values are appended verbatim, and an empty map leaves the URL
            // unchanged because paramsStr stays null.
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            StringBuffer paramsStr = null;
            while (it.hasNext()) {
                if (paramsStr == null) {
                    paramsStr = new StringBuffer();
                    paramsStr.append('?');
                } else {
                    paramsStr.append('&');
                }
                Map.Entry<String, String> entry = it.next();
                paramsStr.append(entry.getKey());
                paramsStr.append('=');
                paramsStr.append(entry.getValue());
            }

            if (paramsStr != null) {
                url = url + paramsStr.toString();
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .header("cookie", realCookie)
                .build();

        // Network errors and timeouts reach the caller as IOException.
        Response response = client.newCall(request).execute();
        String body = response.body().string();
        Log.d("HttpPost", "body = " + body);

        // The body is read and logged even when response.isSuccessful() is false; in that case "" is
        // returned.
        return response.isSuccessful() ? body : "";
    }
}
