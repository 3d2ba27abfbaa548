/*
 * Keeps the single Logger for static access; getLogger throws until setLogger runs, which
 * ApiFactory.init does.
 */
package com.mob.bbssdk.core;

public class LoggerHolder {

    protected static Logger logger;

    public static void setLogger(Logger lr) {
        logger = lr;
    }

    public static Logger getLogger() {
        if (logger == null)
            throw new RuntimeException("Please invoke init before");
        return logger;
    }
}
