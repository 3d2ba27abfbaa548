/*
 * Stand-in for the forum SDK maker's log-collector settings: the SDK version and the log tag.
 */
package com.mob.core.log;

public abstract class b_2 {

    protected abstract int a();

    protected abstract String b();
}
