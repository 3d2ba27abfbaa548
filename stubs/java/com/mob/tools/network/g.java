/*
 * Stand-in for the forum SDK maker's HTTP response callback.
 */
package com.mob.tools.network;

public interface g {

    void a(e response) throws Throwable;
}
