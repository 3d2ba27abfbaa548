package com.mob.bbssdk.gui.pages.widgets;

import com.mob.tools.HostedPage;

/**
 * BbsUiFactory 生成的页面。
 */
public class AvatarView extends HostedPage {
}
