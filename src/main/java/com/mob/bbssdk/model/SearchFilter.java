package com.mob.bbssdk.model;

/**
 * 文章搜索过滤器
 */
public class SearchFilter {
    
    /**
     * 结果总数
     */
    public Integer total;

    /**
     * 页码索引
     */
    public Integer pageIndex;
    
    /**
     * 每页条数
     */
    public Integer pageSize;
    
    /**
     * 是否有下一页
     */
    public Boolean more;
    
    /**
     * 搜索查询
     */
    public String query;
    
    /**
     * 排序
     */
    public String order;
}
