/*
 * Stand-in for the forum SDK maker's HTTP response callback.
 */
package com.mob.tools.http;

public interface HttpResponseHandler {

    void onResponse(HttpResponse response) throws Throwable;
}
