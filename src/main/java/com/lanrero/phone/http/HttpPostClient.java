package com.lanrero.phone.http;

import a.aa;
import a.j;
import a.u;
import a.v;
import a.y;
import a.z;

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

    /**
     * Separate from the client in HttpGetClient, but built with the same settings.
     */
    private static v client = new v.a_2()
            .a(3000L, TimeUnit.MILLISECONDS)
            .b(11000L, TimeUnit.MILLISECONDS)
            .c(11000L, TimeUnit.MILLISECONDS)
            .a(new j(1, 9000L, TimeUnit.MILLISECONDS))
            .c(false)
            .a();

    private static final u jsonMediaType =
            u.b("application/json; charset=utf-8");

    /**
     * 通过 post 请求 api 接口
     */
    public static ApiResponse postJson(String url, String cookie, String param) throws IOException {
        // A null or empty cookie is sent as "".
        String realCookie = TextUtils.isEmpty(cookie) ? "" : cookie;
        // param must not be null; BaseModule passes "" when there are no parameters.
        z body = z.create(jsonMediaType, param.getBytes());
        y request = new y.a_2()
                .a(url)
                .a(body)
                .b("Cookie", realCookie)
                .d();

        aa response = client.a(request).a();
        ApiResponse result;
        if (response.c()) {
            // Only this branch keeps the response cookies, which getSessionCookie reads.
            List<String> cookies = response.a("Set-Cookie");
            String responseBody = response.g().string();
            result = new ApiResponse();
            result.setCookies(cookies);
            result.setBody(responseBody);

            Log.d("HttpPost", "http success: url=" + url + "\n cookie=" + (realCookie.isEmpty() ? "" : "***") + "\n param=" + param + "\n responseCookie=***" + "\n responseBody=" + responseBody);
        } else {
            int code = response.b();
            String msg = response.d();

            Log.d("HttpPost", "http failed: " + " url=" + url + "\n cookie=" + (realCookie.isEmpty() ? "" : "***") + "\n param=" + param + "\n  response code = " + code + "  msg = " + msg);

            // The failure is turned into a body of the same shape as a server reply, with
            // response.b() as "code", so getCode and checkLoginExpired read it like any other
            // reply.
            JSONObject error = new JSONObject();
            try {
                error.put("code", code);
                error.put("msg", msg);
                error.put("res", "");
                result = new ApiResponse();
                result.setCookies(new ArrayList<String>());
                result.setBody(error.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the body fails, this result has neither body nor cookies set.
                result = new ApiResponse();
            }
        }

        return result;
    }

    /**
     * 以表单方式 post 请求，失败时返回空字符串
     */
    public static String postForm(String url, String param) throws IOException {
        // No cookie is sent with a form post.
        z body = z.create(u.b("application/x-www-form-urlencoded; charset=utf-8"), param.getBytes());

        y request = new y.a_2()
                .a(url)
                .a(body)
                .b("Content-Type", "application/x-www-form-urlencoded")
                .d();

        aa response = client.a(request).a();
        String result;
        if (response.c()) {
            result = response.g().string();
            Log.d("HttpPost", "http success: url=" + url + "\n param=" + param + "\n responseBody=" + result);
        } else {
            Log.d("HttpPost", "http failed: " + " url=" + url + "\n  response code = " + response.b() + "  msg = " + response.d());
            // An empty string stands for failure, so it can't be told apart from an empty
            // successful body.
            result = "";
        }

        return result;
    }
}
