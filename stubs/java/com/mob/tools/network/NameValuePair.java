/*
 * Stand-in for the forum SDK maker's name/value pair (HTTP headers).
 */
package com.mob.tools.network;

public class NameValuePair<T> {

    public final String a;
    public final T b;

    public NameValuePair(String name, T value) {
        this.a = name;
        this.b = value;
    }
}
