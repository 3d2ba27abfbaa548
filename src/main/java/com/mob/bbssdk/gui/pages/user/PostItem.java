package com.mob.bbssdk.gui.pages.user;

import com.mob.tools.a_2;

/**
 * 用户主页。
 */
public class PostItem extends a_2 {

    public void setUid(int uid) {
    }
}
