package com.mob.bbssdk.model;

import java.io.Serializable;

/**
 * 私信
 */
public class PrivateMessage implements Serializable {

    /**
     * 私信ID
     */
    public long id;

    /**
     * 聊天ID
     */
    public long cid;

    /**
     * ID类型
     */
    public String idtype;

    /**
     * 经度
     */
    public Double lon;

    /**
     * 纬度
     */
    public Double lat;

    /**
     * POI标题
     */
    public String strPOITitle;

    /**
     * 发送者IP
     */
    public String postip;

    /**
     * 消息来源
     */
    public String fromType;

    /**
     * 消息状态
     */
    public int status;

    /**
     * 用户ID
     */
    public long uid;

    /**
     * 用户名称
     */
    public String username;

    /**
     * 头像URI
     */
    public String avatar;

    /**
     * 私信内容
     */
    public String message;

    /**
     * 发送时间
     */
    public long dateline;
}
