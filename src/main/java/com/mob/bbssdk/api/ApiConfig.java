/*
 * Holds two static settings for the whole process: whether requests go through the proxy plugin
 * endpoint, and the base URL of that endpoint. Both can be changed through the setters.
 */
package com.mob.bbssdk.api;

public class ApiConfig {
    private static boolean proxyEnabled = false;
    private static String baseUrl = "http://203.0.113.1/utf8_x33/plugin.php";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }


    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public static void setProxyEnabled(boolean proxyEnabled) {
        ApiConfig.proxyEnabled = proxyEnabled;
    }
}
