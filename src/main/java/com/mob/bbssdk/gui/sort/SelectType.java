/*
 * Enumerates thread-list filters, each carrying the string sent as the API's selectType.
 */
package com.mob.bbssdk.gui.sort;

/**
 * 帖子列表的筛选：value 是接口的 selectType。
 */
public enum SelectType {

    LATEST("latest");

    private final String value;

    SelectType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
