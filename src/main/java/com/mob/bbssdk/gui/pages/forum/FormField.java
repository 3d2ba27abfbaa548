package com.mob.bbssdk.gui.pages.forum;

import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.a_2;

/**
 * 帖子详情页面。
 */
public class FormField extends a_2 {

    public void setThread(ThreadDetail thread) {
    }
}
