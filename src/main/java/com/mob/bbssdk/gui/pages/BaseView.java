package com.mob.bbssdk.gui.pages;

import com.mob.tools.a_2;

/**
 * BbsUiFactory 生成的页面的类型。
 */
public class BaseView extends a_2 {
}
