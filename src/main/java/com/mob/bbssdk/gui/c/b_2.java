package com.mob.bbssdk.gui.c;

/**
 * 帖子列表的筛选：value 是接口的 selectType。
 */
public enum b_2 {

    LATEST("latest");

    private final String value;

    b_2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
