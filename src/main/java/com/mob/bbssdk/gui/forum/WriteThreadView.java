/*
 * Sets up the thread-writing page. A plain centered TextView serves as the title, and the content
 * comes from the bbs_page_forum_writethread_ys layout. initViews picks up the title bar's left and
 * right text views and sets the content placeholder. It also hides the provisions checkbox and its
 * text. createTitleView keeps a reference to the title view in titleView.
 */
package com.mob.bbssdk.gui.forum;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.bbssdk.gui.pages.base.ButtonView;
import com.mob.tools.util.ResourceLookup;

public class WriteThreadView extends ButtonView {

    protected TextView titleView;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView provisionsText;
    protected ImageView checkBox;

    @Override
    protected View createTitleView(){
        titleView = createTitleTextView();
        return titleView;
    }

    @Override
    protected View createContentView(Context context){
        return LayoutInflater.from(context).inflate(
                getLayoutId("bbs_page_forum_writethread_ys").intValue(), null);
    }

    @Override
    protected void initViews(View view){
        // super.initViews runs first; titleBar and contentInput are read only after it.
        super.initViews(view);
        leftButton = titleBar.getLeftTextView();
        rightButton = titleBar.getRightTextView();
        checkBox = (ImageView) view.findViewById(getViewId("bbs_writepost_provisions_checked"));
        provisionsText = (TextView) view.findViewById(getViewId("bbs_writepost_provisions_content"));
        contentInput.setPlaceholder("输入内容 1、文明发帖，不要辱骂攻击 2、禁止广告类帖子 3、禁止恶意刷帖");
        // Full alpha in the ARGB value, so the placeholder is an opaque gray.
        contentInput.setPlaceholderTextColor(0xffa1a1a1);
        checkBox.setVisibility(View.GONE);
        provisionsText.setVisibility(View.GONE);

    }

    /**
     * Reads the color and size through rootView's resources, so rootView must already exist when
     * createTitleView calls this.
     */
    private TextView createTitleTextView(){
        //设置标题显示
        Context context = getContext();
        int titleColor = rootView.getResources().getColor(ResourceLookup.getColorId(context, "bbs_title_txt_title"));
        int titleTextSize = rootView.getResources().getDimensionPixelSize(ResourceLookup.getResourceId(context, "dimen", "bbs_title_txt_size"));
        TextView titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setSingleLine();
        titleTextView.setTextColor(titleColor);
        // getDimensionPixelSize already returns pixels, so the size is passed as PX to keep it
        // from being scaled again as sp.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        return titleTextView;
    }


}
