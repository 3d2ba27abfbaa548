package com.mob.bbssdk.gui.pages.items;

import com.mob.tools.a_2;

/**
 * BbsUiFactory 生成的页面。
 */
public class UserListItem extends a_2 {
}
