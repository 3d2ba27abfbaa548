package com.mob.bbssdk.model;

import java.io.Serializable;

/** 
 * Represents a post. 
 */
public class Post implements Serializable {

    /**
     * 此帖子所属的主题帖
     */
    public long tid;
    
    /**
     * 板块ID
     */
    public long fid;
    
    /**
     * 帖子ID
     */
    public long pid;
    
    /**
     * 发表者ID
     */
    public long authorId;
    
    /**
     * 发表者名称
     */
    public String author;
    
    /**
     * 发表时间
     */
    public long createdOn;
    
    /**
     * 楼层
     */
    public int position;
    
    /**
     * 帖子内容
     */
    public String message;
    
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
     * 头像
     */
    public String avatar;
    
    /**
     * 设备名称，如"iPhone 6"，"Android"
     */
    public String deviceName;
    
    /**
     * 此帖的上一帖
     */
    public Post prePost;
}
