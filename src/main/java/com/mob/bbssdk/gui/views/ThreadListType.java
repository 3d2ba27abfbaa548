package com.mob.bbssdk.gui.views;

/**
 * 帖子列表的类型。
 */
public enum ThreadListType {
    /** 版块的帖子列表 */
    FORUM_MAIN
}
