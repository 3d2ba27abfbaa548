/*
 * An empty HostedPage subclass whose setUid takes an int user id.
 */
package com.mob.bbssdk.gui.pages.user;

import com.mob.tools.HostedPage;

/**
 * 用户主页。
 */
public class PostItem extends HostedPage {

    public void setUid(int uid) {
    }
}
