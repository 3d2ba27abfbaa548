package com.mob.bbssdk.model;

import java.io.Serializable;

/**
 * 板块分类
 */
public class ForumCategory implements Serializable {

    /**
     * 目录ID
     */
    public long catid;

    /**
     * 目录名称
     */
    public String catname;

    /**
     * 目录分组ID
     */
    public long upid;

    /**
     * 显示顺序
     */
    public int displayorder;

    /**
     * 是否允许提交评论
     */
    public int allowcomment;

    /**
     * 是否关闭
     */
    public int closed;

    /**
     * 是否允许提交信息
     */
    public int disallowpublish;

}
