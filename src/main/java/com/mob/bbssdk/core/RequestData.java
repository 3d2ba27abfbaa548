/*
 * Holds the encoded body and headers that execute passes to HttpClient.sendRequest.
 */
package com.mob.bbssdk.core;

import java.util.Map;

/**
 * 本类用于对网络请求的参数进行封装
 * 
 *
 */
public class RequestData {
    public String body;
    public Map<String,Object> headers;
}
