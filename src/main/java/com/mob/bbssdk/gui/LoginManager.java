/*
 * Both methods call BbsUiFactory.loadUserProfile and differ only in the flag: true from showLogin,
 * false from getLoggedInUser.
 */
package com.mob.bbssdk.gui;

import com.mob.bbssdk.model.UserProfile;

/**
 * 论坛界面里的当前用户。
 */
public class LoginManager {

    /** 没有登录时打开登录 */
    public static void showLogin() {
        BbsUiFactory.getInstance().loadUserProfile(true);
    }

    /** 当前用户，没有登录时为 null */
    public static UserProfile getLoggedInUser() {
        return BbsUiFactory.getInstance().loadUserProfile(false);
    }
}
