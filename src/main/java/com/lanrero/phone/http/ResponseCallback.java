package com.lanrero.phone.http;

/**
 * Api Call Response
 *
 */

public interface ResponseCallback {

    /**
     * 请求响应结果
     */
    void onResponse(ApiResponse response);
}
