/*
 * Resource IDs for SDK icons, colours and backgrounds, held as public mutable fields on a
 * singleton created at class load. Assigning a field changes what every later caller of
 * getInstance() reads.
 */
package com.lanrero.sdk.config;

import com.lanrero.dependency.SdkConfig;
import com.lanrero.sdk.R;

/**
 * SDK资源配置
 */

public class ThemeResources
{
    private static ThemeResources instance = new ThemeResources();

    public static ThemeResources getInstance()
    {
        return instance;
    }

    private ThemeResources()
    {

    }

    //行为返回按钮
    public int backIcon = R.mipmap.ys_ic_back;
    //图标：回退首页
    public int homeIcon = R.mipmap.ys_ic_home;
    //图标：阅读记录
    public int recordIcon = R.mipmap.ys_ic_record;

    //顶部背景图片
    public int topBackground = R.drawable.ys_bg_common_top;
    //标题文字颜色
    public int topTextColor = R.color.top_text_color;

    public int loadingColor = R.color.common_loading_color;

    public int tabSelectedColor = R.color.main_tab_selected_color;

    public int checkSelectedIcon = R.mipmap.ys_ic_check_selected;

    public int checkNormalIcon = R.mipmap.ys_ic_check_normal;

    /**
     * Unlike the other fields, it has no default and stays null until assigned.
     */
    public SdkConfig.ShareParams shareParams;
}
