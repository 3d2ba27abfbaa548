package com.mob.bbssdk.model;

import java.io.Serializable;

/**
 * 板块
 */
public class Forum implements Serializable {
    
    /**
     * Forum ID
     */
    public long fid;
    
    /**
     * Forum Type
     */
    public String type;
    
    /**
     * Forum Name
     */
    public String name;
    
    /**
     * Display order
     */
    public int displayOrder;
    
    /**
     * Forum description
     */
    public String description;

    /**
     * Forum pic
     */
    public String forumPic;

    /*
     * 大版块头图
     */
    public String forumBigPic;
    
    /**
     * Allow anonymous
     */
    public int allowAnonymous;
    
    /**
     * Parent forum ID
     */
    public int fup;
    
    /**
     * User group name
     */
    public String groupName;
    
    /**
     * Today posts numbers
     */
    public int todayposts;
    
    public Forum() {
    }
    
    /**
     * Builds a new Forum from the fields assigned below. Strings are shared with the source, not
     * duplicated. forum must not be null.
     */
    public Forum(Forum forum) {
        this.fid = forum.fid;
        this.type = forum.type;
        this.name = forum.name;
        this.displayOrder = forum.displayOrder;
        this.description = forum.description;
        this.forumPic = forum.forumPic;
        this.allowAnonymous = forum.allowAnonymous;
        this.fup = forum.fup;
        this.groupName = forum.groupName;
        this.todayposts = forum.todayposts;
    }
}
