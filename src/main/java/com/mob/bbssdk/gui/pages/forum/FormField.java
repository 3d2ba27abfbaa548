/*
 * An empty HostedPage subclass whose setThread takes a thread detail.
 */
package com.mob.bbssdk.gui.pages.forum;

import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.HostedPage;

/**
 * 帖子详情页面。
 */
public class FormField extends HostedPage {

    public void setThread(ThreadDetail thread) {
    }
}
