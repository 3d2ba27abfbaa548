/*
 * Carries a reply from HttpClient.sendRequest; execute replaces body and headers with their
 * decoded forms in place.
 */
package com.mob.bbssdk.core;

import java.util.Map;

/**
 * 本类用于对网络请求的响应进行封装
 * 
 *
 */
public class ResponseData  {
    public String body;
    public Map headers;
    public int statusCode;
}
