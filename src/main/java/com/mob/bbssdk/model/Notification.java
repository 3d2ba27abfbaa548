/*
 * Plain model of one notification message. Its string typeKey can be mapped to a NotificationType
 * through getType.
 */
package com.mob.bbssdk.model;

import com.mob.bbssdk.util.StringUtils;

/**
 * 消息通知
 */
public class Notification {
    /**
     * 消息ID
     */
    public int typeId;

    /**
     * 消息类型
     */
    public String typeKey;

    /**
     * 是否已读
     */
    public int read;
    
    /**
     * 消息标题
     */
    public String title;
    
    /**
     * 头像URL
     */
    public String avatar;
    
    /**
     * 发送方
     */
    public String sender;

    /**
     * 消息内容
     */
    public String content;
    
    /**
     * 相关URL
     */
    public String url;
    
    /**
     * 记录时间
     */
    public long time;
    
    /**
     * 级别
     */
    public int level;

    /**
     * 聚合消息条数
     */
    public int count;
    
    public Notification() {}

    /**
     * Scans each NotificationType in declaration order and returns the first whose key equals
     * typeKey exactly, case included. For example, "post" maps to COMMENT, while an empty or
     * unknown key yields null.
     */
    public NotificationType getType() {
        NotificationType type = null;
        if (!StringUtils.isEmpty(typeKey)) {
            for (NotificationType type2 : NotificationType.values()) {
                if (type2.strKey.equals(typeKey)) {
                    type = type2;
                    break;
                } 
            }
        }
        
        return type;
    }
    
    /**
     * Each constant carries the key that getType compares with typeKey. If two constants shared a
     * key, the one declared first would always win.
     */
    public enum NotificationType {
        MOB_LIKE("mob_like"),
        MOB_FOLLOW("mob_follow"),
        MOB_NOTICE("mob_notice"),
        SYSTEM("system"),
        COMMENT("post");
        
        private String strKey;
        private NotificationType(String key) {
            strKey = key;
        }
    }
}
