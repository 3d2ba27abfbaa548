package com.mob.bbssdk.gui.pages.posts;

import com.mob.tools.HostedPage;

/**
 * BbsUiFactory 生成的页面。
 */
public class PostListView extends HostedPage {
}
