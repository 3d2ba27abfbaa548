/*
 * A bare View subclass with only a context constructor and no drawing of its own.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.view.View;

/**
 * BbsUiFactory 生成的自定义view。
 */
public class CustomView extends View {

    public CustomView(Context context) {
        super(context);
    }
}
