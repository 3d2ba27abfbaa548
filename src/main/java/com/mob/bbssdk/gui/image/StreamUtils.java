package com.mob.bbssdk.gui.image;

import java.io.Closeable;

/**
 * Closes any Closeable without throwing: null is skipped and every Throwable from close, Errors
 * included, is swallowed.
 */
public class StreamUtils {

    /** 关闭流，忽略 null 和关闭时的错误 */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                // nothing to do
            }
        }
    }
}
