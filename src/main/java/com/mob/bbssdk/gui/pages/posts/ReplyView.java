package com.mob.bbssdk.gui.pages.posts;

import com.mob.bbssdk.gui.pages.BaseView;

/**
 * BbsUiFactory 生成的回复列表页面。
 */
public class ReplyView extends BaseView {
}
