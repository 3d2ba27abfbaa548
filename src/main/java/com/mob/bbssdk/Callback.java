package com.mob.bbssdk;

/**
 * BBSSDK 请求结果的统一回调接口
 */
public interface Callback<R> {

    /**
     *
     *  接口请求成功的回调
     * @param request 接口实体类
     * @param code 返回码
     * @param result  回调内容
     */
    void onSuccess(Request request, int code, R result);

    /**
     *
     * 接口请求失败的回调
     * @param request 接口实体类
     * @param errorCode 返回码
     * @param httpErrorCode 错误码
     * @param t 异常捕获信息
     */
    void onFailure(Request request, int errorCode, int httpErrorCode, Throwable t);
}
