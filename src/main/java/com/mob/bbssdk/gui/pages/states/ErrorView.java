package com.mob.bbssdk.gui.pages.states;

import com.mob.tools.a_2;

/**
 * BbsUiFactory 生成的页面。
 */
public class ErrorView extends a_2 {
}
