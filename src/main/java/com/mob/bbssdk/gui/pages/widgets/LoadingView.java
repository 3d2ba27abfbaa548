package com.mob.bbssdk.gui.pages.widgets;

import com.mob.tools.a_2;

/**
 * BbsUiFactory 生成的页面。
 */
public class LoadingView extends a_2 {
}
