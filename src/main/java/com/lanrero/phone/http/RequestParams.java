/*
 * Collects request parameters in insertion order through chainable add calls and serialises them
 * to a JSON object in toString, which BaseModule sends as the POST body.
 */
package com.lanrero.phone.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * 参数集合，加此类主要是方便增加链式调用。
 */

@SuppressWarnings("all")
public class RequestParams extends LinkedHashMap {

    public RequestParams() {
        super();
    }

    /**
     * Each add calls put, so a repeated key replaces its value but keeps its first position.
     */
    public RequestParams add(String key, String value) {
        this.put(key, value);
        return this;
    }

    public RequestParams add(String key, int value) {
        this.put(key, value);
        return this;
    }

    public RequestParams add(String key, boolean value) {
        this.put(key, value);
        return this;
    }

    public RequestParams add(String key, double value) {
        this.put(key, value);
        return this;
    }

    public RequestParams add(String key, long value) {
        this.put(key, value);
        return this;
    }

    public RequestParams add(String key, Object value) {
        this.put(key, value);
        return this;
    }

    /**
     * For example, add("phone","1").add("type",2) gives {"phone":"1","type":2}, and an empty
     * instance gives {}.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
