/*
 * Stand-in for the forum SDK maker's name/value pair (HTTP headers).
 */
package com.mob.tools.http;

public class NameValuePair<T> {

    public final String name;
    public final T value;

    public NameValuePair(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
