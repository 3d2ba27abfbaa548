/*
 * Plain model of one board's summary: identity, images, location, counters, times, status and
 * authors. It has no behavior and is filled field by field.
 */
package com.mob.bbssdk.model;

import java.util.ArrayList;

/**
 * Unlike most models here it is not marked Serializable. lat and lon are boxed Doubles that stay
 * null when unset, while the counters and times default to zero.
 */
public class BoardOverview {

    /**
     * 版块Id
     */
    public long forumId;

    /**
     * 版块名
     */
    public String forumName;

    /**
     * 版块图片
     */
    public String forumPic;

    /**
     * 版块图标URL
     */
    public String iconUrl;

    /**
     * 标题
     */
    public String title;

    /**
     * 摘要
     */
    public String summary;

    /**
     * 热度
     */
    public int heatLevel;

    /**
     * 图片URL
     */
    public ArrayList<String> imageUrls;

    /**
     * 纬度
     */
    public Double lat;

    /**
     * 经度
     */
    public Double lon;

    /**
     * 排列顺序
     */
    public int displayOrder;

    /**
     * 评论数
     */
    public int replyCount;

    /**
     * 点赞数
     */
    public int recommendCount;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 过期时间
     */
    public long expiry;

    /**
     * 当前状态
     */
    public int status;

    /**
     * 版块创建人昵称
     */
    public String startAuthor;

    /**
     * 最新回复人昵称
     */
    public String lastAuthor;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * 最新回复人的回复时间
     */
    public long lastPostTime;

    /**
     * 创建时间
     */
    public long createdOn;

    /**
     * 版块帖子数
     */
    public long threadCount;

    /**
     * 版块收藏数
     */
    public long favoriteCount;
}
