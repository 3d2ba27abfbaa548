/*
 * Two sort orders, each paired with the string that getValue returns.
 */
package com.mob.bbssdk.gui.sort;

public enum SortType {

    CREATE_ON("createOn"),
    LAST_POST("lastPost");

    private String value;

    SortType(String type){
        this.value = type;
    }

    public String getValue() {
        return value;
    }
}
