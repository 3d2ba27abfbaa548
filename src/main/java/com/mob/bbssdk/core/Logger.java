package com.mob.bbssdk.core;

/**
 * 日志输出接口
 */
public interface Logger {

    /**
     * Error级别的日志打印
     */
    int error(Throwable tr);

    /**
     * Warn级别的日志打印
     */
    int warn(Object message, Object... tags);

    /**
     * Info级别的日志打印
     */
    int info(Object message, Object... tags);

    /**
     * Debug级别的日志打印
     */
    int debug(Object message, Object... tags);
}
