package com.mob.bbssdk;

import com.mob.bbssdk.core.ApiFactory;

/**
 * 服务定位器类
 */
public class ServiceLocator {
    private static ApiFactory registry;

    /**
     * 对注册器进行初始化
     */
    public static synchronized void init() {
        if (registry == null) {
            registry = new ApiFactory();
            registry.init();
        }
    }

    /**
     * 根据参数Class，创建、返回一个BaseApi.
     *
     * @param clazz 一个定义BBS相关功能的接口（如ThreadApi）的 Class 对象
     * @param <T>   BaseApi作用的子类
     * @return 对应接口的实现类
     */
    public static <T extends Request> T getService(Class<T> clazz) {
        init();
        return registry.createApi(clazz);
    }

}
