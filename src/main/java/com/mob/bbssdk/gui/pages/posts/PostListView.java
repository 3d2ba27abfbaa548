package com.mob.bbssdk.gui.pages.posts;

import com.mob.tools.a_2;

/**
 * BbsUiFactory 生成的页面。
 */
public class PostListView extends a_2 {
}
