/*
 * Stand-in for the forum SDK maker's HTTP response callback.
 */
package com.mob.tools.network;

public interface HttpResponseCallback {

    void onResponse(HttpResponse response) throws Throwable;
}
