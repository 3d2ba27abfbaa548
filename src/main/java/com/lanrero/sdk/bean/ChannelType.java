/*
 * Describes the channel an album belongs to by numeric code, name, tp value and cover style.
 * Equality depends only on typeCode.
 */
package com.lanrero.sdk.bean;

import java.io.Serializable;

/**
 * The channel type an album belongs to.
 */
public class ChannelType extends BaseBean implements Serializable
{
    public static final int TP_HOME_FOCUS = 1;
    public static final int TP_COMPREHENSIVE = 2;
    public static final int TP_CUSTOM = 3;

    /**
     * -1 marks an unset code. Because equals compares only this field, two unset instances compare
     * equal.
     */
    private int typeCode = -1;
    private String typeName;
    private int tp;
    private int coverStyle;

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getCoverStyle() {
        return coverStyle;
    }

    public void setCoverStyle(int coverStyle) {
        this.coverStyle = coverStyle;
    }

    /**
     * The name, tp and coverStyle fields play no part in the comparison.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof ChannelType && ((ChannelType) object).typeCode == typeCode;
    }
}
