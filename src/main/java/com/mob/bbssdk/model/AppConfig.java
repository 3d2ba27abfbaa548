package com.mob.bbssdk.model;

import java.io.Serializable;

/**
 * 应用配置
 */
public class AppConfig implements Serializable {
    
    /**
     * 当前应用使用BBS SDK的appKey
     */
    public String appkey;
    
    /**
     * 当前应用的appKey对应的appSecret
     */
    public String appSecret;
    
    /**
     * 接口地址
     */
    public String address;
    
    /**
     * 站点类型
     */
    public int portal;

    /**
     * BBS SDK客户端版本
     */
    public String bbssdkversion;
    
    /**
     * 防洪限制时间
     */
    public long floodctrl;
    
    /**
     * 是否已成功加载
     */
    public boolean loadedsuccessfully = false;
}
