package com.mob.bbssdk.gui.pages.states;

import com.mob.tools.HostedPage;

/**
 * BbsUiFactory 生成的页面。
 */
public class ProgressView extends HostedPage {
}
