package com.mob.bbssdk.core;

import com.mob.bbssdk.Request;

/**
 * 注意：
 * 如果当前请求是异步模式，如果有多个相同的请求（判断依据是TAG是否相同），只会有一个去真正执行请求，其他的都等待同一次的结果，
 *  最终所有的请求回调都会按照各自的方式回调，如果早前未执行成功还会收到error消息
 *
 */
public interface ResponseCallback<R> {

    /**
     * 动作执行成功
     *
     * @param action
     * @param code
     * @param res
     */
    void onResponse(Request action, int code, R res);

    /**
     * 动作执行失败
     *
     * @param action
     * @param code
     * @param status
     * @param t
     */
    void onError(Request action, int code, int status, Throwable t);
}
