/*
 * Turns a millisecond play position into a zero-padded clock string, using a US locale so the
 * digits are always ASCII.
 */
package com.lanrero.framework.util;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public class TimeFormatter {

    /**
     * 3,725,000 ms gives 01:02:05; under an hour only mm:ss.
     */
    public static String format(long ms) {
        // Integer division drops leftover milliseconds, so 59,999 ms shows as 00:59; hours are not
        // wrapped at 24.
        long sec = ms / 1000;
        long second = sec % 60;
        long minute = (sec / 60) % 60;
        long hour = sec / 3600;
        return hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
