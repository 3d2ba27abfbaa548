package com.mob.bbssdk.gui.pages.items;

import com.mob.tools.HostedPage;

/**
 * BbsUiFactory 生成的页面。
 */
public class ForumListItem extends HostedPage {
}
