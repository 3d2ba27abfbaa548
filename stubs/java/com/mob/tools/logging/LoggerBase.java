/*
 * Stand-in for the forum SDK maker's logger base: writes to android.util.Log under the tag the
 * subclass names; messages with arguments are formatted with String.format.
 */
package com.mob.tools.logging;

import android.util.Log;

public abstract class LoggerBase {

    private String tag;

    /** Sets the tag and the collector settings. */
    public void setup(String tag, com.mob.core.log.LogSettings config) {
        this.tag = tag;
    }

    protected abstract String getDefaultTag();

    private String tag() {
        return tag != null ? tag : getDefaultTag();
    }

    private static String text(Object message, Object... args) {
        String text = String.valueOf(message);
        if (args != null && args.length > 0) {
            try {
                return String.format(text, args);
            } catch (RuntimeException e) {
                return text;
            }
        }
        return text;
    }

    public int error(Throwable t) {
        return Log.e(tag(), String.valueOf(t), t);
    }

    public int warn(Object message, Object... args) {
        return Log.w(tag(), text(message, args));
    }

    public int info(Object message, Object... args) {
        return Log.i(tag(), text(message, args));
    }

    public int debug(Object message, Object... args) {
        return Log.d(tag(), text(message, args));
    }
}
