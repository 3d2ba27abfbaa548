/*
 * Abstract page source for MobViewPager: subclasses give the page count and build each page's
 * view, while the view pager, scroll and screen-change hooks do nothing unless overridden.
 */
package com.mob.bbssdk.gui.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * MobViewPager 的页面适配器。
 */
public abstract class PageAdapter {

    public void setViewPager(MobViewPager viewPager) {
    }

    public abstract int getCount();

    public abstract View getView(int index, View convertView, ViewGroup parent);

    /** 滑动中，value 为滑过的页数 */
    public void onScrolled(float value) {
    }

    public void onScreenChanged(int currentScreen, int lastScreen) {
    }
}
