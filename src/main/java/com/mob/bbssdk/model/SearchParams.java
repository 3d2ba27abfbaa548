package com.mob.bbssdk.model;

/**
 * 搜索参数
 */
public class SearchParams {

    /**
     * 开始索引
     */
    public Integer startIndex;

    /**
     * 结束索引
     */
    public Integer endIndex;

    /**
     * 搜索结果总数
     */
    public Integer totalCount;

    /**
     * 是否还有更多结果
     */
    public Boolean hasMore;

    /**
     * 搜索关键字
     */
    public String keyword;

    /**
     * 排序方式
     */
    public String sortBy;
}
