/*
 * Stand-in for the forum SDK maker's HTTP client (HttpURLConnection): GET with headers, POST of a
 * text body with headers; the response is handed to the callback while the connection is open.
 */
package com.mob.tools.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class HttpRequester {

    /** Timeouts in milliseconds. */
    public static class Timeout {
        /** read */
        public int readTimeout;
        /** connect */
        public int connectTimeout;
    }

    public void get(String url, ArrayList<NameValuePair<String>> headers, HttpResponseHandler callback, Timeout timeout) throws Throwable {
        HttpURLConnection conn = open(url, headers, timeout);
        try {
            conn.setRequestMethod("GET");
            callback.onResponse(new HttpResponse(conn));
        } finally {
            conn.disconnect();
        }
    }

    public void post(String url, ArrayList<NameValuePair<String>> headers, StringBody body, HttpResponseHandler callback, Timeout timeout) throws Throwable {
        HttpURLConnection conn = open(url, headers, timeout);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] data = body.text.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            callback.onResponse(new HttpResponse(conn));
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, ArrayList<NameValuePair<String>> headers, Timeout timeout) throws Throwable {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (timeout != null) {
            conn.setReadTimeout(timeout.readTimeout);
            conn.setConnectTimeout(timeout.connectTimeout);
        }
        conn.setUseCaches(false);
        if (headers != null) {
            for (NameValuePair<String> header : headers) {
                conn.setRequestProperty(header.name, header.value);
            }
        }
        return conn;
    }
}
