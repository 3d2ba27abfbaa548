package com.mob.bbssdk.core;

/**
 * 网络请求客户端
 */
public interface HttpClient {

    /**
     * 发起网络请求，发送请求并接收返回
     *
     * @param mode 请求方法，1为GET，其他为POST
     * @param path 请求地址
     * @param data 请求数据
     * @return 网络请求的响应数据对象
     */
    ResponseData sendRequest(int mode, String path, RequestData data);
}
