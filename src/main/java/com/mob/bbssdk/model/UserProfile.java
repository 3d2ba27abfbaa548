package com.mob.bbssdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户详细信息
 */
public class UserProfile implements Serializable {

    /**
     * 用户ID
     */
    public int uid;

    /**
     * 错误码
     */
    public int errorCode = 200;

    /**
     * 用户所属组ID
     */
    public int groupId;

    /**
     * 用户所属组名称
     */
    public String groupName;
    
    /**
     * 用户名
     */
    public String userName;
    
    /**
     * 昵称
     */
    public String nickName;
    
    /**
     * 用户邮箱
     */
    public String email;

    /**
     * 头像URL
     */
    public String avatar;

    /**
     * 是否允许新增主题帖
     */
    public int allowPost;

    /**
     * 是否允许回复
     */
    public int allowReply;

    /**
     * 是否允许匿名
     */
    public int allowAnonymous;

    /**
     * 是否允许查看
     */
    public int readAccess;

    /**
     * 头像状态
     */
    public int avatarStatus;

    /**
     * 邮箱状态
     */
    public int emailStatus;

    /**
     * 性别
     */
    public int gender;

    /**
     * 居住城市
     */
    public String residecity;

    /**
     * 居住区县
     */
    public String residedist;

    /**
     * 生日-日
     */
    public int birthday;

    /**
     * 生日-月
     */
    public int birthmonth;

    /**
     * 生日-年
     */
    public int birthyear;

    /**
     * 居住省份
     */
    public String resideprovince;

    /**
     * 居住社区
     */
    public String residecommunity;

    /**
     * 居住地址-寓所
     */
    public String residesuite;

    /**
     * 个性签名
     */
    public String sightml;

    /**
     * 用户注册时间
     */
    public long regDate;

    /**
     * 用户安全问题列表
     */
    public transient ArrayList<SecurityQuestion> questionList;

    /**
     * 当前用户是否已经关注该用户
     */
    public boolean follow;
}
