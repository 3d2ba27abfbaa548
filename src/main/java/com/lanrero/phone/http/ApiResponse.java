/*
 * Holds one API reply as its raw body text and its Set-Cookie headers, filled through the
 * package-private setters by HttpPostClient and BaseModule, and reads fields out of that body on
 * demand. Every getter parses the body anew as a JSON object, so nothing is cached, and a body
 * that is not a JSON object gives the fallback value instead of an exception. The nested CookieMap
 * turns the header list into name/value pairs for getSessionCookie.
 */
package com.lanrero.phone.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api请求响应结果
 */
@SuppressWarnings("all")
public class ApiResponse {

    /**
     * One entry per Set-Cookie header, in the order the server sent them; empty for the locally
     * built failure replies.
     */
    private List<String> cookies;
    private String body;

    void setCookies(List<String> cookies) {
        // Copies into a new list so that later changes to the caller's list are not seen here.
        this.cookies = new ArrayList<>();
        this.cookies.addAll(cookies);
    }

    void setBody(String body) {
        this.body = body;
    }

    /**
     * 本次请求是否成功，code = 200 表示请求成功
     */
    public boolean isSuccess() {
        try {
            JSONObject response = new JSONObject(body);
            // optInt gives 0 when "code" is missing or not a number, so such a body also counts as
            // a failure.
            int code = response.optInt("code");
            return code == 200;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCode() {
        // -1 is returned only when the body does not parse, since a parsed body without "code"
        // gives 0; the locally built no-network reply also carries -1, so these two cases share a
        // value.
        int code = -1;
        try {
            JSONObject response = new JSONObject(body);
            code = response.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public String getMsg() {
        try {
            JSONObject response = new JSONObject(body);
            return response.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getData() {
        try {
            JSONObject response = new JSONObject(body);
            // A nested object or array comes back as its JSON text; the locally built failure
            // replies use "res" rather than "data", so they yield "".
            return response.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 响应返回的 uid、devid、sid Cookie，JSON 格式
     */
    public String getSessionCookie() {
        try {
            // If no cookies were set, or one of these three names is absent, that field holds ""
            // in the returned JSON.
            CookieMap cookieMap = new CookieMap(cookies);
            JSONObject json = new JSONObject();
            json.put("uid", cookieMap.get("uid"));
            json.put("devid", cookieMap.get("devid"));
            json.put("sid", cookieMap.get("sid"));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static class CookieMap implements Cloneable {

        /**
         * Only filled by clone, from toCookieString.
         */
        private String cookieString;
        private HashMap<String, String> cookieMap = new HashMap<>();

        CookieMap() {
        }

        /**
         * All headers are joined with ';' and split again, so "uid=5; Path=/" yields uid→5 and
         * Path→/. Keys are trimmed, values are not. Each part splits at its first '=', so "sid=YQ=="
         * yields sid→YQ== and "a=" yields a→"". Parts without '=' are skipped, and a repeated key
         * keeps its last value.
         */
        public CookieMap(List<String> cookies) {
            if (cookies != null && cookies.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < cookies.size(); i++) {
                    sb.append(cookies.get(i));
                    sb.append(";");
                }
                String cookieStr = sb.toString();

                String[] splits = cookieStr.split(";");
                for (String split : splits) {
                    String[] kv = split.split("=", 2);
                    if (kv.length != 2) {
                        continue;
                    }

                    cookieMap.put(kv[0].trim(), kv[1]);
                }
            }
        }

        String get(String key) {
            // Absent names read as "" rather than null, which keeps getSessionCookie's JSON values
            // as strings.
            return cookieMap.containsKey(key) ? cookieMap.get(key) : "";
        }

        public String toCookieString() {
            StringBuilder ret = new StringBuilder();

            // Entries come in HashMap order, so the output need not follow the header order; e.g.
            // {uid=5} gives "uid=5;" with a trailing ';'.
            Iterator<Map.Entry<String, String>> iterator = cookieMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> kv = iterator.next();
                String key = kv.getKey();
                String value = kv.getValue();

                ret.append(key);
                ret.append("=");
                ret.append(value);
                ret.append(";");
            }

            return ret.toString();
        }

        @Override
        protected Object clone() {
            // Built with the empty constructor and filled entry by entry, so the copy has its own
            // map and later puts on either map do not affect the other.
            CookieMap copy = new CookieMap();
            Iterator<Map.Entry<String, String>> iterator = cookieMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                copy.cookieMap.put(entry.getKey(), entry.getValue());
            }
            copy.cookieString = copy.toCookieString();
            return copy;
        }
    }
}
