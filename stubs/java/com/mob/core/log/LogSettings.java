/*
 * Stand-in for the forum SDK maker's log-collector settings: the SDK version and the log tag.
 */
package com.mob.core.log;

public abstract class LogSettings {

    protected abstract int getSdkVersion();

    protected abstract String getTag();
}
