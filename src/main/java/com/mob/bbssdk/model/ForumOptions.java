/*
 * Serializable holder of the forum's basic settings as public fields. Most values are kept as
 * strings and portalstatus as an int, and loadedsuccessfully starts false, so a fresh instance
 * reads as not loaded.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;

/**
 * 论坛基本配置
 */
public class ForumOptions implements Serializable {

    /**
     * 新用户名审核
     */
    public String censoruser;

    /**
     * 防灌水时间
     */
    public String floodctrl;

    /**
     * 注册是否需要邮箱
     */
    public String needemail;

    /**
     * 注册是否需要头像
     */
    public String needavatar;

    /**
     * 注册验证方式
     */
    public String regverify;

    /**
     * 论坛字符集
     */
    public String charset;

    /**
     * 门户状态
     */
    public int portalstatus;

    public String bbssdkinit;

    public String bbssdkversion;

    /**
     * 签到地址
     */
    public String signurl;

    /**
     * 是否已成功加载
     */
    public boolean loadedsuccessfully = false;
}
