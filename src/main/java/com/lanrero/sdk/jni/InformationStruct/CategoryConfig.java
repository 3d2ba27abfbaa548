/*
 * Category entry returned in arrays by InformationManager.getCategoryConfigs, with zero and
 * empty-string defaults.
 */
package com.lanrero.sdk.jni.InformationStruct;

public class CategoryConfig {
    public long     id              = 0;    /* 查询分类时的编号 */
    public String   category        = "";   /* 分类名称 */
    public int      tp              = 0;    /* 图标类别 */
    public int      cover_style     = 0;    /* 展示类型，0为横向封面，1为纵向封面 */
}
