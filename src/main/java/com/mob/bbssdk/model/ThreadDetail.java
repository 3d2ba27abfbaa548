/*
 * Serializable model of one thread: identity, author, times, location, owning forum, counters,
 * state flags, content and images. Most flags are ints, while follow is a real boolean. lon and
 * lat are boxed Doubles, so they stay null when no location was set rather than reading as 0.0.
 * attachmentList and images stay null until assigned, and nothing here links the two lists or
 * keeps counters such as replies in step with the content.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主题帖
 */
public class ThreadDetail implements Serializable {

    /**
     * 主题ID
     */
    public long tid;
    
    /**
     * 主题标题
     */
    public String subject;
    
    /**
     * 作者ID
     */
    public long authorId;
    
    /**
     * 作者名称
     */
    public String author;
    
    /**
     * 作者头像
     */
    public String avatar;
    
    /**
     * 建立时间
     */
    public long createdOn;
    
    /**
     * 最后一帖
     */
    public long lastPost;

    /**
     * 主题热度
     */
    public int heatLevel;

    /**
     * 主题帖摘要
     */
    public String summary;
    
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
     * POI地址
     */
    public String address;
    
    /**
     * 主题帖归属板块ID
     */
    public long fid;
    
    /**
     * 主题帖归属板块名称
     */
    public String forumName;

    /**
     * 板块图片
     */
    public String forumPic;
    
    /**
     * 主题帖浏览次数
     */
    public int views;
    
    /**
     * 主题帖回复数
     */
    public int replies;
    
    /**
     * 收藏ID
     */
    public long favid;
    
    /**
     * 当前主题帖的收藏次数
     */
    public int favtimes;
    /**
     * 支持次数
     */
    public int recommends;
    /**
     * 顶次数
     */
    public int recommendadd;
    /**
     * 踩次数
     */
    public int recommendsub;
    /**
     * 主题帖排列顺序
     */
    public int displayOrder;
    /**
     * 主题帖是否已被加精
     */
    public int digest;
    
    /**
     * 是否显示回复
     */
    public int replyShow;

    /**
     * 当前登陆用户是否已经关注当前主题帖
     */
    public boolean follow;

    /**
     * 主题帖图片相关
     */
    public ArrayList<ThreadAttachment> attachmentList;
    /**
     * 主题帖内容
     */
    public String message;

    /**
     * 主题链接
     */
    public String threadurl;
    /**
     * 主题帖设置的是否高亮的状态编码
     */
    public int highlight;

    /**
     * Has no comment of its own. Post documents a field of the same name as the device's name.
     */
    public String deviceName;

    /**
     * A bare list of image strings, kept apart from the fuller ThreadAttachment entries.
     */
    public ArrayList<String> images;
}
