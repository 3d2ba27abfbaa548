package com.mob.bbssdk.gui.pages;

import com.mob.tools.HostedPage;

/**
 * BbsUiFactory 生成的页面的类型。
 */
public class BaseView extends HostedPage {
}
