/*
 * Reads and writes String, boolean and int values in private SharedPreferences files named by
 * spName, using App's application context. Each call locks on the interned concatenation of spName
 * and key, so calls for the same pair run one at a time. Writes use commit, which writes
 * synchronously and returns whether the write succeeded.
 */
package com.lanrero.phone.util;

import android.content.Context;

import com.lanrero.phone.App;

public class SpUtils {

    /**
     * 写入String
     *
     * @param spName - SP名字
     */
    public static boolean putString(String spName, String key, String value) {
        // Interning makes equal strings share one monitor. Because there is no separator,
        // "user"+"id" and "use"+"rid" both lock on "userid".
        synchronized ((spName + key).intern()) {
            // commit blocks until the value is written and returns false if writing fails.
            return App.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    /**
     * 读出String
     *
     * @param spName - SP名字
     */
    public static String getString(String spName, String key, String defaultValue) {
        synchronized ((spName + key).intern()) {
            // defaultValue is returned when the key is absent.
            return App.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue);
        }
    }

    /**
     * 写入Boolean
     *
     * @param spName - SP名字
     */
    public static boolean putBoolean(String spName, String key, boolean value) {
        synchronized ((spName + key).intern()) {
            // Like putString, this locks on the joined name and key and returns the result of
            // commit.
            return App.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * 读出Boolean
     *
     * @param spName - SP名字
     */
    public static boolean getBoolean(String spName, String key, boolean defaultValue) {
        synchronized ((spName + key).intern()) {
            // Returns defaultValue when the key is absent. UpdateChecker relies on this to treat a
            // missing key_check_version as true.
            return App.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
    }

    /**
     * 写入int
     *
     * @param spName - SP名字
     */
    public static boolean putInt(String spName, String key, int value) {
        synchronized ((spName + key).intern()) {
            // Same locking and commit behaviour as the other writers.
            return App.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }
    }

    /**
     * 读出int
     *
     * @param spName - SP名字
     */
    public static int getInt(String spName, String key, int defaultValue) {
        synchronized ((spName + key).intern()) {
            // defaultValue is returned when the key is absent.
            return App.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
    }
}
